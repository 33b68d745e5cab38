/*
 * Reads the subscriber id and the Wi-Fi MAC. Each getter returns an empty string rather than null
 * when the value is absent or when the system lookup throws.
 */
package com.quadania.websdk.payment.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return nonNull(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return nonNull(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
