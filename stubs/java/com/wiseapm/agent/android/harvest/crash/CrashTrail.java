// Stand-in for the WiseAPM agent's user-action trail (com.wiseapm.agent.android.harvest.crash.CrashTrail),
// which no registry serves. The click/item hooks record nothing.
package com.wiseapm.agent.android.harvest.crash;

import android.view.View;

public class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(View view, Object source) {
    }

    public void onItemClickEnter(View view, int position, Class<?> source) {
    }

    public void onItemSelectedEnter(View view, int position, Class<?> source) {
    }
}
