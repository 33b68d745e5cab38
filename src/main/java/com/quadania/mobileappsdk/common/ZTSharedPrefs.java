/*
 * Keeps strings and ints in a private preferences file named after the app package; each put
 * commits synchronously before returning, and getString gives an empty string for a missing key.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ZTSharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void putPair(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putPair(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
