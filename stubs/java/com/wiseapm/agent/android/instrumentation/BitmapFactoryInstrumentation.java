// Stand-in for the WiseAPM agent's BitmapFactory wrapper (com.wiseapm.agent.android.instrumentation),
// which no registry serves: it performs the decode it wraps.
package com.wiseapm.agent.android.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }
}
