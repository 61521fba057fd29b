package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.util.Log

/**
 * Debug log switched on or off once at start (AppApplication calls init(false) for release).
 */
object LogUtil {
    private const val TAG = "ehiscrowd"
    private var enabled = true

    fun init(enable: Boolean) {
        enabled = enable
    }

    fun d(msg: String) {
        if (enabled) Log.d(TAG, msg)
    }
}
