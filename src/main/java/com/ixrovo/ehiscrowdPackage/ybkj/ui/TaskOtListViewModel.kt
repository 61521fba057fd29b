package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/** Holds the scanner hook of the order-receipt dialog. */
class TaskOtListViewModel : ViewModel() {

    /**
     * A launcher for a barcode scanner; [onScanned] gets the result code and the scanned text.
     * Registered on the registry directly, so it can be made after the screen has started.
     */
    fun getActivityResultLauncherScan(
        activity: FragmentActivity,
        onScanned: (Int, String) -> Unit
    ): ActivityResultLauncher<Intent> =
        activity.activityResultRegistry.register(SCAN_KEY, ActivityResultContracts.StartActivityForResult()) {
            val text = it.data?.getStringExtra(SCAN_RESULT)
            if (!text.isNullOrBlank()) onScanned(it.resultCode, text)
        }

    companion object {
        const val ACTION_SCAN = "com.google.zxing.client.android.SCAN"
        const val SCAN_RESULT = "SCAN_RESULT"
        private const val SCAN_KEY = "task_receipt_scan"
    }
}
