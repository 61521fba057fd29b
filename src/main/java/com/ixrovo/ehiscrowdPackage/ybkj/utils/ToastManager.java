/*
 * Shows short text messages through one Toast object kept in a static field and reused by every
 * method, so a new message replaces the text of the shared toast instead of creating another. The
 * success, fail and warning methods all route to the same plain toast, and null or empty messages
 * are ignored everywhere.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;

public class ToastManager {

    public static void showSuccessToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(context, msg);

        }
    }

    public static void showFailToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {

            showToast(context, msg);
        }
    }


    public static void showWarningToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(context, msg);
        }
    }


    public static Toast toast;


    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The toast is built only once, so its duration comes from whichever method creates it
            // first: short from here, long from showCenterToast.
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.setText(msg);
            toast.show();
        }
    }

    public static void showCenterToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(AppApplication.Companion.getContext(), msg, Toast.LENGTH_LONG);
            }
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Uses the application context, so it can be called without an activity.
     */
    public static void showToast(String msg) {
        showToast(AppApplication.Companion.getContext(), msg);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
