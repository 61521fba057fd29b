/*
 * Delivers intents only to receivers registered with LocalBroadcastManager in this process, using
 * the application context; the action-only form wraps the action in an otherwise empty Intent.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication

/**
 * In-process broadcasts through LocalBroadcastManager.
 */
object LocalBroadcast {
    fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(AppApplication.context).sendBroadcast(intent)
    }

    fun sendLocalBroadcast(action: String) {
        sendLocalBroadcast(Intent(action))
    }
}
