package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import android.util.Base64;

/**
 * Base64 encoder with MIME line breaks every 76 characters.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.DEFAULT);
    }
}
