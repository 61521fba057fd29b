/*
 * Single shared dialog click listener whose handler ignores every button press.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.DialogInterface

object NoOpDialogClickListener: DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
