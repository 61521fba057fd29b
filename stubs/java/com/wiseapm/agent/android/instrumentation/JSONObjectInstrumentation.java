// Stand-in for the WiseAPM agent's JSONObject wrapper (com.wiseapm.agent.android.instrumentation),
// which no registry serves: it performs the call it wraps.
package com.wiseapm.agent.android.instrumentation;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
