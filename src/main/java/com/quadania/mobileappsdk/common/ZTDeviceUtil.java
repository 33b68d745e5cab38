/*
 * Fills the shared ZTDeviceInfo from an activity: model and OS release from Build, a device id,
 * the first non-loopback IPv4 address, the Wi-Fi MAC and the app's version name. The MAC and
 * version-name lookups are each wrapped in a try, so a failure only logs and leaves that field at
 * its previous value. nonNull turns null results into empty strings, so readers get "" rather than
 * null for those fields.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class ZTDeviceUtil {

    public static void initDeviceInfo(Activity activity) {
        ZTDeviceInfo info = ZTDeviceInfo.getInstance();
        info.deviceModel = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.deviceId = nonNull(getDeviceId(activity));
        info.appIp = getIp();
        try {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info.appMac = nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d("no wifi mac: " + e);
        }
        try {
            info.appVersionName = nonNull(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d("no version name: " + e);
        }
    }

    /**
     * Prefers the telephony device id; a null or empty id, or an exception from the lookup, falls
     * through to the ANDROID_ID secure setting.
     */
    private static String getDeviceId(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d("no device id: " + e);
        }
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback, skipping IPv6 ones; no match or an exception gives an empty string.
     */
    private static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d("no ip: " + e);
        }
        return "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
