// Stand-in for the HeyTap (OPPO) push SDK's LogUtil (com.heytap.mcssdk.utils.LogUtil), which no registry
// serves: d(String) writes to the Android log.
package com.heytap.mcssdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String message) {
        Log.d("mcssdk", String.valueOf(message));
    }
}
