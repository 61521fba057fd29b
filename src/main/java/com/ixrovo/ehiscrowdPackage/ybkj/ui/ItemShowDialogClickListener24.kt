package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.DialogInterface

object ItemShowDialogClickListener24: DialogInterface.OnClickListener {

    /**
     * Takes no action for any button index.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
