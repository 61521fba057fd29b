/*
 * Reads and writes single preference values by key, opening the named private preferences file on
 * each call through the application context. That context must already be set when any method
 * runs. Writes use apply(), so the new value can be read back at once while the disk write
 * finishes in the background.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication;

/**
 * SharedPreferences helper: the two-key forms use the file CommonUtils.SHARED_CONFIG_FILE_NAME,
 * the three-key forms name their own file.
 */
public class SharePreferencesUtil {

    private static SharedPreferences sp(String fileName) {
        return AppApplication.Companion.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        // When the key is absent, def is returned unchanged; if the key holds a non-string value,
        // SharedPreferences throws ClassCastException.
        return getString(CommonUtils.SHARED_CONFIG_FILE_NAME, key, def);
    }

    public static String getString(String fileName, String key, String def) {
        return sp(fileName).getString(key, def);
    }

    public static void saveString(String key, String value) {
        saveString(CommonUtils.SHARED_CONFIG_FILE_NAME, key, value);
    }

    public static void saveString(String fileName, String key, String value) {
        sp(fileName).edit().putString(key, value).apply();
    }

    /**
     * The boolean and long accessors have no file-name form and always use the shared config file.
     */
    public static boolean getBoolean(String key, boolean def) {
        return sp(CommonUtils.SHARED_CONFIG_FILE_NAME).getBoolean(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        sp(CommonUtils.SHARED_CONFIG_FILE_NAME).edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp(CommonUtils.SHARED_CONFIG_FILE_NAME).getLong(key, def);
    }

    public static void saveLong(String key, long value) {
        sp(CommonUtils.SHARED_CONFIG_FILE_NAME).edit().putLong(key, value).apply();
    }

    /**
     * Removes every key of that one file only; other preference files stay untouched.
     */
    public static void clear(String fileName) {
        sp(fileName).edit().clear().apply();
    }
}
