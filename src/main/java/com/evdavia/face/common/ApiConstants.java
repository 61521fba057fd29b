/*
 * Holds shared constants for the face-detection flow: a service endpoint, integer detection-mode
 * codes, animation asset file names and tip colour codes. It also holds one mutable detection
 * mode, read through getMode and changed through setMode.
 */
package com.evdavia.face.common;

public class ApiConstants {

    public static final String BIAP_LIVENESS_URL = "https://auth-test.example:10565/dev-auth-web/biap/demo/acticatecode/sdkbiodetect"; // Demo


    /**
     * Static, so one value is shared by every caller in the process. It starts as MODE_ACTION, and
     * setMode stores any int without checking it against the DetectMode codes.
     */
    private static int sMode = DetectMode.MODE_ACTION;
    public static int getMode() {
        return sMode;
    }
    public static void setMode(int mode) {
        sMode = mode;
    }
    /**
     * Inner classes used only as namespaces for their static constants, reached through the outer
     * class name.
     */
    public final class DetectMode {
        public static final int MODE_SILENCE = 0;
        public static final int MODE_ACTION = 1;
        public static final int MODE_AURORA = 2;
        public static final int MODE_CUSTOM = 3;
    }
    public final class MotionAnimPath {
        public static final String BLINK = "blink.json";
        public static final String MOUTH = "mouth.json";
        public static final String NOD = "nod.json";
        public static final String SHAKE = "shake.json";
        public static final String NORMAL = "";
    }
    public final class DetectTipsColor {
        public static final int BLACK = 1;
        public static final int RED = 2;
    }
}
