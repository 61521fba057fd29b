// Stand-in for the WiseAPM agent's app start timing (com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils),
// which no registry serves. It records nothing.
package com.wiseapm.agent.android.harvest.appstartinfo;

import android.content.Context;

public class AppStaticUtils {
    public static void onAppStarted(Context context) {
    }

    public static void onAppRestart(String name) {
    }
}
