/*
 * Small UI and logging helpers: every debug log goes under the single tag "giant", toasts use the
 * long duration, and the alert has one confirm button whose null listener just dismisses it.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ZTGiantCommonUtils {

    public static class ZTLog {
        public static void d(String msg) {
            Log.d("giant", msg);
        }
    }

    public static class ZTToast {
        public static void showLong(Context context, String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showDialogAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
