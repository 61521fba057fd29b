// Stand-in for the WiseAPM agent's entry point (com.wiseapm.agent.android.WiseAPM), which no registry serves.
// Only what the app calls: WiseAPM.withApplicationToken(token).start(context). It records nothing.
package com.wiseapm.agent.android;

import android.content.Context;

public class WiseAPM {
    private final String token;

    private WiseAPM(String token) {
        this.token = token;
    }

    public static WiseAPM withApplicationToken(String token) {
        return new WiseAPM(token);
    }

    public void start(Context context) {
    }
}
