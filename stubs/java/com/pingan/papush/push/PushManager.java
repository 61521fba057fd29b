// Stand-in for the Ping An push SDK's PushManager (com.pingan.papush.push.PushManager), which no registry
// serves. It keeps the settings it is given and hands out a push id that stays the same for the install
// (a UUID kept in SharedPreferences "papush_stub", key "push_id"). It connects to nothing and delivers no
// message by itself: pushes reach the app through its own receiver.
package com.pingan.papush.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "papush_stub";
    private static final String KEY_PUSH_ID = "push_id";

    private static boolean debugMode;
    private static int limitNotifyCount;
    private static long limitNotifyPeriod;
    private static String xmAppId, xmAppKey, opAppKey, opAppSecret;
    private static boolean heartbeatEnabled;
    private static boolean started;
    private static Map<String, Class<?>> customViews = Collections.emptyMap();
    private static int badgeCount;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setLimitNofityCount(int count, long period) {
        limitNotifyCount = count;
        limitNotifyPeriod = period;
    }

    public static void setXMPushSetting(String appId, String appKey) {
        xmAppId = appId;
        xmAppKey = appKey;
    }

    public static void setOPPushSetting(String appKey, String appSecret) {
        opAppKey = appKey;
        opAppSecret = appSecret;
    }

    public static void setHeartbeatEnabled(boolean enabled) {
        heartbeatEnabled = enabled;
    }

    public static void startPushService(Context context, String extra) {
        getPushId(context);
        started = true;
    }

    public static void setCustomViews(Map<String, Class<?>> views) {
        customViews = views;
    }

    public static void setBadgeCount(Context context, int count) {
        badgeCount = count;
    }

    public static synchronized String getPushId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PUSH_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PUSH_ID, id).apply();
        }
        return id;
    }
}
