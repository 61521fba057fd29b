/*
 * Reads one string value from the meta-data that the app's own manifest declares, using the
 * package name of the given context to find its application info.
 */
package com.evdavia.alivedemo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {
    public  static String getMetaValueByPkg(Context context, String metaKey) {

        if (context == null || metaKey == null) {
            throw new IllegalArgumentException("context & meta Key required");
        }

        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("fail to get application info", e);
        }

        // Returns null when the manifest declares no meta-data at all; Bundle.getString also
        // yields null when the key is absent or its value is not a string.
        return ai.metaData == null ? null : ai.metaData.getString(metaKey);
    }
}
