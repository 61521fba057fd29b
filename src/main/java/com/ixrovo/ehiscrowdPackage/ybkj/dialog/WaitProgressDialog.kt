/*
 * Builds a centred, lightly dimmed loading dialog whose image spins continuously, one turn every
 * two seconds. Instances come only from buildDialog, which inflates the layout and attaches the
 * rotation to the image. showLoading shows the dialog and starts that rotation, and hideLoading
 * dismisses it and cancels the rotation.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.content.Context
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.app.Dialog

import com.ixrovo.ehiscrowdPackage.R

/**
 * 正在加载弹窗
 */
class WaitProgressDialog private constructor(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * One dialog and one animation are shared. Each buildDialog call replaces both; showLoading
     * and hideLoading act on the animation attached to their own instance's image.
     */
    companion object {
        private lateinit var mDialog: WaitProgressDialog
        private lateinit var mRotateAnimation: RotateAnimation

        fun buildDialog( context: Context ): WaitProgressDialog {
            mDialog = WaitProgressDialog(context, R.style.commonDialogStyle)
            with(mDialog) {
                setContentView(R.layout.layout_loading)
                setCancelable(true)
                // The back key can close the dialog, but a touch outside cannot.
                setCanceledOnTouchOutside(false)

                // The attributes are changed and then assigned back, so the window applies the new
                // gravity and dim level.
                window!!.attributes.apply {
                    gravity = Gravity.CENTER
                    dimAmount = 0.2f
                }.run {
                    window!!.attributes = this
                }

                val imgLoading = findViewById<ImageView>(R.id.iv_loading)

                // A pivot at 0.5 of the image's own width and height spins it about its centre.
                // Linear timing keeps the speed constant.
                mRotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                    interpolator = LinearInterpolator()
                    duration = 2000
                    repeatCount = Animation.INFINITE
                }

                imgLoading.animation = mRotateAnimation
            }

            return mDialog
        }
    }

    fun showLoading() {
        super.show()
        // The rotation is started only after show, and the safe call skips it if the image has no
        // animation attached.
        findViewById<ImageView>(R.id.iv_loading).animation?.start()
    }

    fun hideLoading() {
        super.dismiss()
        findViewById<ImageView>(R.id.iv_loading).animation?.cancel()
    }
}
