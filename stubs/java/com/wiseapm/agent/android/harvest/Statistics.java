// Stand-in for the WiseAPM agent's user statistics (com.wiseapm.agent.android.harvest.Statistics),
// which no registry serves. It reports nothing.
package com.wiseapm.agent.android.harvest;

import java.util.Map;

public class Statistics {
    public static void onMemberId(String memberId) {
    }

    public static void setUserInfo(Map<String, String> info) {
    }
}
