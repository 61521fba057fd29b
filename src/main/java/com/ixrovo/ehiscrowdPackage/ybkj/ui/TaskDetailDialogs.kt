package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog.SupportBottomSelectDialog

/** One button of [showDialog]: its text, text size in sp (0 = default), colour ("" = default), style, action. */
class UiBean(
    val text: String,
    val textSize: Int,
    val textColor: String,
    val textStyle: Int,
    val onClick: DialogInterface.OnClickListener
)

/** A two-button confirmation: [left] is the negative button, [right] the positive one. */
fun showDialog(title: String, context: Context, left: UiBean, right: UiBean) {
    val dialog = AlertDialog.Builder(context)
        .setMessage(title)
        .setNegativeButton(left.text, left.onClick)
        .setPositiveButton(right.text, right.onClick)
        .show()
    mapOf(DialogInterface.BUTTON_NEGATIVE to left, DialogInterface.BUTTON_POSITIVE to right)
        .forEach { (which, bean) ->
            val button = dialog.getButton(which) ?: return@forEach
            if (bean.textColor.isNotEmpty()) button.setTextColor(Color.parseColor(bean.textColor))
            if (bean.textSize > 0) button.textSize = bean.textSize.toFloat()
        }
}

/** What the phone dialog hands back: the number typed. */
class PhoneDialogResult(val dialogMessage: String)

/** Asks for a phone number (pre-filled with [phoneClear]); a non-blank number goes to [block]. */
fun TaskDetailShowObserver.showPhoneDialog(phoneClear: String? = null, block: (PhoneDialogResult) -> Unit) {
    val input = EditText(activity)
    input.inputType = InputType.TYPE_CLASS_PHONE
    input.setText(phoneClear)
    AlertDialog.Builder(activity)
        .setTitle("请输入手机号码")
        .setView(input)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ ->
            val phone = input.text.toString().trim()
            if (phone.isEmpty()) ToastManager.showToast("请输入手机号码") else block(PhoneDialogResult(phone))
        }
        .show()
}

/** A bottom sheet offering to call [phone]; choosing it runs [onCall]. */
fun showbottomPhone(activity: FragmentActivity, phone: String?, onCall: () -> Unit) {
    SupportBottomSelectDialog.newInstance(arrayOf("呼叫 ${phone ?: ""}"),
        object : SupportBottomSelectDialog.BottomDialogListener {
            override fun onClick(index: Int) = onCall()
            override fun onCancel() {}
        }).show(activity.supportFragmentManager, null)
}

/** Opens the dialer with [phone] filled in ([type] names the caller's purpose). */
fun callPhone(phone: String?, type: Int, activity: Activity) {
    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}")))
}

/** The view model [T] scoped to the observed detail screen. */
inline fun <reified T : ViewModel> TaskDetailShowObserver.obtainViewModel(): T =
    ViewModelProvider(activity)[T::class.java]

/** Starts a barcode scan whose result arrives at [launcher]'s callback. */
fun startActivityScan(launcher: ActivityResultLauncher<Intent>, view: View) {
    launcher.launch(Intent(TaskOtListViewModel.ACTION_SCAN))
}

/** Copies the order number of the shown accompany order. */
class CopyOrderIdClickListener(private val observer: TaskDetailShowObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        val clipboard = observer.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("ordId", observer.activity.odIDStr))
        ToastManager.showToast("已复制")
    }
}
