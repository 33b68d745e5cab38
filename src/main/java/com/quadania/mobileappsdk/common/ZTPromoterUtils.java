/*
 * Resolves a promoter id and keeps it in a static field for getPromoterId. init tries its sources
 * in order and stops at the first non-empty one: a META-INF marker entry in the installed APK, the
 * "config.promoterid" user-info entry, the "promoterid" preference, then a file on external
 * storage. An id from the APK or user info is copied to both the preference and the file, and one
 * read from the file is copied to the preference. The field ends as "" rather than null when no
 * source has an id.
 */
package com.quadania.mobileappsdk.common;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZTPromoterUtils {

	private static ZTPromoterUtils mInstance = null;

	private static String promoterid = "";
	private static final String PROMOTEID_SHAREDPREF = "promoterid";
	private static final String PROMOTEID_FILE_NAME = "promoterid.txt";
	private static final String PROMOTEID_STOREAGE_PATH = "/giant/config/";
	private static final String PROMOTEID_start_flag = "META-INF/proid_";

	public static ZTPromoterUtils init() {


		promoterid = getPromoteridFromMetaINF();

		if (TextUtils.isEmpty(promoterid)) {

			promoterid = IZTLibBase.getUserInfo().get("config.promoterid");

			if (TextUtils.isEmpty(promoterid)) {

				promoterid = ZTSharedPrefs.getString(IZTLibBase.getInstance()
						.getContext(), PROMOTEID_SHAREDPREF);

				if (TextUtils.isEmpty(promoterid)) {

					promoterid = ZTGiantTools
							.readFromSDCard(PROMOTEID_STOREAGE_PATH
									+ PROMOTEID_FILE_NAME);

					// Runs even when the file read gives nothing, so an empty value can be stored
					// in the preference.
					ZTSharedPrefs.putPair(IZTLibBase.getInstance()
							.getContext(), PROMOTEID_SHAREDPREF, promoterid);

				}

			} else {

				ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
						PROMOTEID_SHAREDPREF, promoterid);

				ZTGiantTools.writeTOSDCard(PROMOTEID_STOREAGE_PATH,
						PROMOTEID_FILE_NAME, promoterid);

			}
		} else {

			ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),
					PROMOTEID_SHAREDPREF, promoterid);

			ZTGiantTools.writeTOSDCard(PROMOTEID_STOREAGE_PATH,
					PROMOTEID_FILE_NAME, promoterid);

		}
		if (TextUtils.isEmpty(promoterid)) {
			promoterid = "";
		}
		// Returns mInstance as it stands; only getInstance creates it.
		return mInstance;

	}

	public static ZTPromoterUtils getInstance() {

		if (mInstance == null) {

			mInstance = new ZTPromoterUtils();

		}

		return mInstance;

	}

	


	public static String getPromoterId() {

		return promoterid;

	}

	public static String getPromoteridFromMetaINF() {

		// 如果已经取过的话，直接返回
		if (!TextUtils.isEmpty(promoterid)) {

			return promoterid;

		}

		// Scans the entries of the installed APK; the first name containing "META-INF/proid_"
		// gives the id with that marker removed, so "META-INF/proid_1024" yields "1024".
		ApplicationInfo appinfo = IZTLibBase.getInstance().getContext().getApplicationInfo();

		String sourceDir = appinfo.sourceDir;

		ZipFile zipfile = null;

		try {

			zipfile = new ZipFile(sourceDir);

			Enumeration<? extends ZipEntry> entries = zipfile.entries();

			while (entries.hasMoreElements()) {

				ZipEntry entry = entries.nextElement();

				String entryName = entry.getName();

				// 判断是否有以proid_开头的文件名
				if (entryName.contains(PROMOTEID_start_flag)) {
					promoterid = entryName.replace(PROMOTEID_start_flag, "");

					System.out.println("promoterid = " + promoterid);

					break;

				}

			}

		} catch (IOException e) {

			// A failure to open or read the archive leaves the id empty.
			promoterid = "";
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {

					// A failure to close the archive discards an id already found.
					promoterid = "";
				}
			}
		}

		if (TextUtils.isEmpty(promoterid)) {
			promoterid = "";
		}

		return promoterid;

	}

}
