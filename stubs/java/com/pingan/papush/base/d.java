// Stand-in for the Ping An push SDK's debug-log switch (com.pingan.papush.base.d, obfuscated name kept as the
// app calls it), which no registry serves. It keeps the flag.
package com.pingan.papush.base;

public class d {
    private static boolean debug;

    public static void a(boolean enabled) {
        debug = enabled;
    }
}
