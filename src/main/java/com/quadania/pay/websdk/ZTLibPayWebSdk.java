/*
 * Adapts the base SDK class to a web payment library. Init and login report success at once, and a
 * pay request starts the library with order fields read from the pay info's JSON extra. The
 * library's result status is turned into an errcode sent as a QUADANIA_PAY message, and any error
 * while building the order is sent the same way with errcode -1. Role callbacks only pass to the
 * base class and log, and isLog scans the installed APK for a marker entry.
 */
package com.quadania.pay.websdk;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.websdk.payment.common.CommonCallback;
import com.quadania.websdk.payment.common.LibPlatform;
import com.quadania.websdk.payment.common.PayCallbackInfo;
import com.quadania.websdk.payment.common.SDKLibPlatform;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ZTLibPayWebSdk extends IZTLibBase {
	public ZTLibPayWebSdk() {

	}

	@Override
	public int getPlatform() {

		return 1;
	}

	@Override
	public String getFrameworkVersion() {

		return "1.2.1";
	}

	@Override
	public void initQuadaNia(String gameId, String appName, boolean isLandScape,
			IZTListener listener) {
		super.initQuadaNia(gameId, appName, isLandScape, listener);
		ZTGiantCommonUtils.ZTLog.d("initQuadaNia:gameId=" + gameId + ",appName=" + appName + "isLandScape=" + isLandScape);

		// Reports init success with errcode 0 as soon as the base class returns, with no further
		// setup here.
		ZTMessage message = new ZTMessage();
		message.errcode = 0;
		sendMessage(ZTConsts.QUADANIA_INIT, message);

	}

	@Override
	public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
		super.loginQuadaNia(zoneId, zoneName, isAutoLogin);

		// Login also succeeds at once with errcode 0; this class checks no credentials.
		ZTMessage message = new ZTMessage();
		message.errcode = 0;
		sendMessage(ZTConsts.QUADANIA_LOGIN, message);

	}

	@Override
	public String getAdapter() {

		return "mztgame";
	}

	/**
	 * Returns true at the first APK entry whose name starts with "META-INF" and ends with "log".
	 * It returns false when there is no such entry or the archive cannot be opened or read,
	 * because those IOExceptions are dropped.
	 */
	public boolean isLog() {

		boolean isLog = false;
		try {

			ApplicationInfo appinfo = IZTLibBase.getInstance().getContext().getApplicationInfo();

			String sourceDir = appinfo.sourceDir;

			ZipFile zipfile = null;

			try {

				zipfile = new ZipFile(sourceDir);

				Enumeration<? extends ZipEntry> entries = zipfile.entries();

				while (entries.hasMoreElements()) {

					ZipEntry entry = entries.nextElement();

					String entryName = entry.getName();

					if (entryName.startsWith("META-INF")
							&& entryName.endsWith("log")) {

						isLog = true;

						break;

					}

				}

			} catch (IOException e) {

			} finally {
				if (zipfile != null) {
					try {
						zipfile.close();
					} catch (IOException e) {

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isLog;

	}

	@Override
	protected void postPayQuadaNia() {

		// The payment library is started with mActivity on every pay request, before any order
		// field is read.
		SDKLibPlatform.getInstance().initSDK(mActivity, false);

		ZTPayInfo payInfo = getPayInfo();

		try {
			// appid, pid, timestamp, notify, uid, fee, order3rd, viewtype, v and sign are all
			// required: getString or getInt throws when one is missing, and a null pay info or
			// JSON extra throws as well. The catch below turns each of these into errcode -1.
			JSONObject jsonObject = payInfo.getJsonExtra();

			String appid = jsonObject.getString("appid");
			Log.d("giant", "The apppid is" + appid);

			String pid = jsonObject.getString("pid");

			String timestamp = jsonObject.getString("timestamp");

			// Never read from the JSON; LibPlatform always gets null here.
			String key = null;

			String notify = jsonObject.getString("notify");

			String uid = jsonObject.getString("uid");

			String fee = jsonObject.getString("fee");

			String order3rd = jsonObject.getString("order3rd");

			// Read as a number and turned back into text, so 1 becomes "1".
			String viewtype = String.valueOf(jsonObject.getInt("viewtype"));

			String v = jsonObject.getString("v");

			String sign = jsonObject.getString("sign");

			LibPlatform libPlatform = new LibPlatform(appid, pid, timestamp, key,
					notify, uid, fee, order3rd, viewtype, v, sign);

			// subject and paypeople are optional and set only when present.
			if (jsonObject.has("subject")) {

				String subject = jsonObject.getString("subject");

				libPlatform.setSubject(subject);

			}

			if (jsonObject.has("paypeople")) {

				String paypeople = jsonObject.getString("paypeople");

				libPlatform.setPaypeople(paypeople);

			}

			SDKLibPlatform.getInstance().pay(libPlatform, new CommonCallback() {

				// SUCCESS maps to errcode 0, REPLACE_RECHARGE to 2 and WEIXIN_CALLBACK to 3; any
				// other status gives -1, and every case is sent as QUADANIA_PAY.
				@Override
				public void callback(int status, PayCallbackInfo backInfo) {

					// 按支付结果状态码转换为回调错误码
					if (CommonCallback.SUCCESS == status) {

						ZTMessage message = new ZTMessage();

						message.errcode = 0;

						sendMessage(ZTConsts.QUADANIA_PAY, message);

					} else if (CommonCallback.REPLACE_RECHARGE == status) {

						ZTMessage message = new ZTMessage();

						message.errcode = 2;

						sendMessage(ZTConsts.QUADANIA_PAY, message);

					} else if (CommonCallback.WEIXIN_CALLBACK == status) {

						ZTMessage message = new ZTMessage();

						message.errcode = 3;

						sendMessage(ZTConsts.QUADANIA_PAY, message);

					} else {

						ZTMessage message = new ZTMessage();

						message.errcode = -1;

						sendMessage(ZTConsts.QUADANIA_PAY, message);

					}

				}
			});

		} catch (Exception e) {

			e.printStackTrace();

			ZTMessage message = new ZTMessage();

			message.errcode = -1;

			sendMessage(ZTConsts.QUADANIA_PAY, message);

		}

	}

	/**
	 * This callback and the two role callbacks after it pass straight to the base class and add
	 * only a debug log line.
	 */
	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {

		super.loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);
		
		ZTGiantCommonUtils.ZTLog.d("roleLevelUpQuadaNia:roleId=" + roleId + ",roleName=" + roleName + ",roleLevel=" + roleLevel + ",zoneId=" + zoneId + ",zoneName=" + zoneName);

	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {

		super.createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);

		ZTGiantCommonUtils.ZTLog.d("roleLevelUpQuadaNia:roleId=" + roleId + ",roleName=" + roleName + ",roleLevel=" + roleLevel + ",zoneId=" + zoneId + ",zoneName=" + zoneName);

	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName,
			String zoneId, String zoneName, int roleLevel) {
		super.roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, roleLevel);

		ZTGiantCommonUtils.ZTLog.d("roleLevelUpQuadaNia:roleId=" + roleId + ",roleName=" + roleName + ",roleLevel=" + roleLevel + ",zoneId=" + zoneId + ",zoneName=" + zoneName);

	}

}
