package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;

import java.util.UUID;

/**
 * Screen sizes from the application's resources, network state, and a device id that is made
 * once and kept in the preferences.
 */
public class DeviceUtil {

    private static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";

    private static Resources res() {
        return AppApplication.Companion.getContext().getResources();
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight() {
        int id = res().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static synchronized String getDeviceId() {
        String id = SharePreferencesUtil.getString(DEVICE_ID_KEY, "");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharePreferencesUtil.saveString(DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static boolean isHasNet(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiNetwork(Context context) {
        return CommonUtils.isWifiNetwork(context);
    }
}
