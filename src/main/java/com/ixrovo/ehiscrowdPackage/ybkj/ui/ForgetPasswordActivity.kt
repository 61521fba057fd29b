/*
 * Drives a password-reset screen. Edits to the four input fields ask the view model whether the
 * confirm button should be enabled. Tapping the code button checks the phone number and opens a
 * slider check; when that check passes, an SMS code is requested. Confirming sends the reset
 * request, but only when both password fields match. The view model's LiveData shows or hides the
 * progress dialog, drives the countdown text and clickability, and closes the screen once the
 * modify result arrives, while the lifecycle overrides wrap the framework calls in ActivityInfo
 * tracing calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SliderVerificationDialog
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DialogUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ForgetPasswordViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity() {

    // Assigned in onCreate before initView and bindModel run, since listeners and observers both
    // use it; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var forgetPasswordViewModel: ForgetPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes, so countdown state is kept.
        forgetPasswordViewModel = ViewModelProvider(this).get(ForgetPasswordViewModel::class.java)
        initView()
        bindModel()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    // Null until initView creates it; dismissed in onDestroy so the dialog does not outlive the
    // activity window.
    private var sliderDialog: SliderVerificationDialog? = null                           // 滑块验证码

    private fun initView() {
        edit_phone.setHint(R.string.reset_pwd_hint)
        sliderDialog = SliderVerificationDialog(this)
        // Runs only after the slider check succeeds and reads the phone text at that moment, not
        // when the code button was tapped.
        sliderDialog?.setOnVerificationListener {
            forgetPasswordViewModel.getVerificationCode(edit_phone.text.toString(), "03", "01")
        }
        password_rule_iv.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, ForgetPasswordActivity::class.java)
            DialogUtils.alert(
                getString(R.string.pwd_rule_hint)
            )
        }
        img_delete.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, ForgetPasswordActivity::class.java)
            finish()
        }
        // All four fields call updateCommit, so the button state always reflects every current
        // input after any single change.
        edit_phone.afterTextChanged {
            updateCommit()
        }
        edit_phone_code.afterTextChanged {
            updateCommit()
        }
        edit_forget_password.afterTextChanged {
            updateCommit()
        }
        edit_confirm_password.afterTextChanged {
            updateCommit()
        }
        //获取手机验证码
        tv_phone_code.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, ForgetPasswordActivity::class.java)
            // Validation comes first: a valid number opens the slider, otherwise the returned
            // error resource, if present, is shown as a failure toast.
            val result = forgetPasswordViewModel.phoneCodeStateChanged(edit_phone.text.toString())
            if (result.isDataValid) {
                // Returns early when the dialog is already visible, so repeated taps do not show
                // it again.
                if (sliderDialog?.isShowing() == true && sliderDialog?.isShowing == true) {
                    return@setOnClickListener
                }
                sliderDialog?.show()
            } else {
                result.errorMessageRes?.let {
                    ToastManager.showFailToast(this, getString(it))
                }
            }
        }

        login_confirm.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, ForgetPasswordActivity::class.java)
            val old = edit_forget_password.text.toString()
            val new = edit_confirm_password.text.toString()
            // Only the two password fields are compared here; the other checks rely on
            // updateCommit having enabled the button.
            if (old == new) {
                forgetPasswordViewModel.modifyUserPwd(
                    edit_phone.text.toString(),
                    edit_forget_password.text.toString(),
                    "02",
                    "01",
                    edit_phone_code.text.toString(),
                    "02"
                )
            } else {
                ToastManager.showToast(getString(R.string.text_password_not_same))
            }
        }
    }

    // 绑定 ViewModel 数据
    private fun bindModel() {
        //显示加载弹框
        forgetPasswordViewModel.loadingStatus.observe(this, Observer {
            // Both branches require showProgress; isShow then picks show or dismiss, so
            // showProgress false leaves the dialog as it is.
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })
        //修改之后更新界面按钮点击状态
        forgetPasswordViewModel.countDownData.observe(this, Observer {
            tv_phone_code.text = it.countDownStr
            // While canClick is false during the countdown, taps on the code button are ignored,
            // preventing repeated code requests.
            tv_phone_code.isClickable = it.canClick
        })

        //观察密码更新结果
        forgetPasswordViewModel.modifyData.observe(this, Observer {
            // Any emitted value closes the screen; its content is not inspected.
            updateUiWithUser()
        })
    }

    //更新UI
    private fun updateUiWithUser() {
        finish()
    }

    // 实时监测更新确定按钮状态
    private fun updateCommit() {
        val result = forgetPasswordViewModel.confirmBtnStateChanged(
            edit_phone.text.toString(),
            edit_forget_password.text.toString(),
            "123",
            edit_confirm_password.text.toString(),
            edit_phone_code.text.toString()
        )
        // Enabled and clickable are set from the same boolean, so the button never looks enabled
        // while ignoring taps.
        login_confirm.isEnabled = result
        login_confirm.isClickable = result
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so it stops posting updates after the screen is destroyed.
        forgetPasswordViewModel.cancelCountDown()
        sliderDialog?.dismiss()
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // wiseapm
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
