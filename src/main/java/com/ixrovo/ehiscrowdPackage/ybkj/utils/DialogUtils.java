/*
 * Shows framework AlertDialogs and one reusable toast at the top of the screen, attached to the
 * activity AppManager reports as current when they are built. The alert overloads funnel into the
 * seven-argument version and pass null for button texts and listeners they don't take. The
 * one-argument alert is separate and has a single confirm button. The toast is built on first use,
 * and later calls only change its text.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.ui.AppManager;

public class DialogUtils {

    /**
     * Created once and reused, so repeated calls replace the text instead of queueing new toasts;
     * it keeps the activity it was first built with.
     */
    private static Toast mToast;

    public static Dialog alert(String msg) {
        Activity context = AppManager.getAppManager().currentActivity();
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确认", null).create();
        // Only outside touches are blocked; back still closes this dialog, unlike the
        // seven-argument alert.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        return alertDialog;
    }

    public static Dialog alert(String msg, DialogInterface.OnClickListener listener) {
        // No cancel listener is set, so the cancel button just closes the dialog.
        return alert(msg, null, listener);
    }

    public static Dialog alert(String msg, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener listener) {
        return alert(msg, "取消", "确认", cancelListener, listener);
    }

    public static Dialog alert(String msg, String cancelText, String promptText, String confirmText, DialogInterface.OnClickListener listener) {
        // Only the confirm button gets a listener; the cancel and neutral buttons just close the
        // dialog.
        return alert(msg, cancelText, promptText, confirmText, null, null, listener);
    }

    public static Dialog alert(String msg, String cancelText, String confirmText, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener listener) {
        // A null neutral text leaves the neutral button out, giving a two-button dialog.
        return alert(msg, cancelText, null, confirmText, cancelListener, null, listener);
    }

    public static Dialog alert(String msg, String cancelText, String promptText, String confirmText, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener promptListener, DialogInterface.OnClickListener listener) {
        Activity context = AppManager.getAppManager().currentActivity();
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton(cancelText, cancelListener)
                .setNeutralButton(promptText, promptListener)
                .setPositiveButton(confirmText, listener)
                .create();
        // Neither back nor an outside touch dismisses it, so one of the buttons must close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        return alertDialog;
    }

    public static void toast(String s) {
        // The layout, sizes and gravity are set only on first use, and later calls reuse them.
        if (mToast == null) {
            mToast = new Toast(AppManager.getAppManager().currentActivity());
            LinearLayout view = (LinearLayout) LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.toast_dialog, null);
            int margin = 10;
            // The first child is as wide as the screen minus 30dp and has a 10dp top margin; e.g.
            // if dip2px(30) returns 90 on a 1080-pixel screen, it is 990 pixels wide.
            int width = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(margin * 3);
            LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsTV.topMargin = DeviceUtil.dip2px(margin);
            view.getChildAt(0).setLayoutParams(paramsTV);
            mToast.setView(view);
            mToast.setGravity(Gravity.TOP, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        // Each call replaces the text and calls show again on the same toast.
        mToast.setText(s);
        mToast.show();
    }
}
