/*
 * A screen for changing the account password from five fields: phone, SMS code, old password, new
 * password and confirmation. Every edit asks the view model's confirmBtnStateChanged whether the
 * submit button should be enabled. Tapping the code button validates the phone, then opens a
 * slider check whose success callback requests the code. The view model's LiveData drive a
 * progress dialog, the code button's countdown, and closing the screen after modifyData emits,
 * while the lifecycle overrides wrap each stage in ActivityInfo trace calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SliderVerificationDialog
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DialogUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusClearEditText
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ForgetPasswordViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class ModifyPassworld : BaseActivity() {

    /**
     * Assigned in onCreate before initView and bindModel run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var forgetPasswordViewModel: ForgetPasswordViewModel
    /**
     * Created once in initView and reused for every code request; onDestroy dismisses it so it
     * does not outlive the activity's window.
     */
    private var sliderDialog: SliderVerificationDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)

        // ViewModelProvider(this) scopes the view model to this activity, so its state survives
        // configuration changes.
        forgetPasswordViewModel =
            ViewModelProvider(this).get(ForgetPasswordViewModel::class.java)

        // initView must run before bindModel and initData because it creates the slider dialog and
        // the click handlers the observers rely on.
        initView()
        bindModel()
        initData()
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    private fun initView() {
        sliderDialog = SliderVerificationDialog(this).apply {
            setOnVerificationListener {
                // The phone is read again when verification succeeds, so an edit made while the
                // slider is open is what gets sent.
                val phoneText = this@ModifyPassworld.findViewById<CusClearEditText>(R.id.edit_phone).text.toString()
                forgetPasswordViewModel.getModifyPassworldCode(
                    phoneText,
                    "03",
                    "01"
                )
            }
        }

        findViewById<AppCompatImageView>(R.id.img_delete).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPassworld::class.java)
            finish()
        }
        findViewById<AppCompatImageView>(R.id.password_rule_iv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPassworld::class.java)
            DialogUtils.alert(this.getString(R.string.pwd_rule_hint))
        }
        // All five fields feed the same check, so the submit state always reflects the latest
        // contents of every field.
        findViewById<CusClearEditText>(R.id.edit_phone).afterTextChanged {
            updateCommit()
        }
        findViewById<CusClearEditText>(R.id.edit_phone_code).afterTextChanged {
            updateCommit()
        }
        findViewById<CusClearEditText>(R.id.edit_odl_password).afterTextChanged {
            updateCommit()
        }
        findViewById<CusClearEditText>(R.id.edit_forget_password).afterTextChanged {
            updateCommit()
        }
        findViewById<CusClearEditText>(R.id.edit_confirm_password).afterTextChanged {
            updateCommit()
        }
        //获取验证码
        findViewById<TextView>(R.id.tv_phone_code).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPassworld::class.java)
            val phoneText = findViewById<CusClearEditText>(R.id.edit_phone).text.toString()
            val rlt = forgetPasswordViewModel.phoneCodeStateChanged(phoneText)
            if (rlt.isDataValid) {
                // If sliderDialog is null, null == false is false and nothing shows; the check
                // also keeps an open dialog from being shown twice.
                if (sliderDialog?.isShowing == false) {
                    sliderDialog?.show()
                }
            } else {
                // When the result has no errorMessageRes, the invalid tap passes with no toast.
                rlt.errorMessageRes?.let { res -> ToastManager.showFailToast(this, getString(res)) }
            }
        }

        findViewById<TextView>(R.id.login_confirm).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPassworld::class.java)
            val pwd = findViewById<CusClearEditText>(R.id.edit_forget_password).text.toString()
            val confirmPwd =
                findViewById<CusClearEditText>(R.id.edit_confirm_password).text.toString()

            // This is plain string equality, so a mismatch only shows a toast and sends nothing.
            // Because newpwd is taken from confirmPwd, it equals pwd at that point.
            if (pwd == confirmPwd) {
                val phoneText = findViewById<CusClearEditText>(R.id.edit_phone).text.toString()
                val oldwd =
                    findViewById<CusClearEditText>(R.id.edit_odl_password).text.toString()
                val newpwd = confirmPwd
                val phonecode =
                    findViewById<CusClearEditText>(R.id.edit_phone_code).text.toString()


                forgetPasswordViewModel.modifyUserPwdText(
                    phoneText,
                    oldwd,
                    newpwd,
                    phonecode
                )
            } else {
                ToastManager.showToast(this.getString(R.string.text_password_not_same))
            }

        }
    }

    private fun bindModel() {

        //弹窗请求状态
        forgetPasswordViewModel.loadingStatus.observe(this) {
            // Events with showProgress false are ignored in both branches. For example,
            // showProgress true with isShow false only dismisses the dialog.
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }

            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        }
//验证码倒计时
        forgetPasswordViewModel.countDownData.observe(this) {
            val textView = findViewById<TextView>(R.id.tv_phone_code)
            textView.text = it.countDownStr
            // Setting isClickable to false blocks repeat taps while the countdown runs; the
            // listener set in initView stays attached.
            textView.isClickable = it.canClick
        }

        forgetPasswordViewModel.modifyData.observe(this@ModifyPassworld) {
            // Any emission closes the screen, and the emitted value is not read.
            updateUiWithUser()
        }
    }

    private fun updateCommit() {
        val phoneText = findViewById<CusClearEditText>(R.id.edit_phone).text.toString()
        val pwd = findViewById<CusClearEditText>(R.id.edit_forget_password).text.toString()
        val confirmPwd =
            findViewById<CusClearEditText>(R.id.edit_confirm_password).text.toString()
        val oldwd =
            findViewById<CusClearEditText>(R.id.edit_odl_password).text.toString()
        val phonecode = findViewById<CusClearEditText>(R.id.edit_phone_code).text.toString()

        val canCommit =
            forgetPasswordViewModel.confirmBtnStateChanged(phoneText, pwd, oldwd, confirmPwd, phonecode)
        findViewById<TextView>(R.id.login_confirm).apply {
            // Both flags follow the same result, so a disabled button also ignores taps.
            this.isEnabled = canCommit
            this.isClickable = canCommit
        }
    }

    private fun updateUiWithUser() {
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        // cancelCountDown runs on destroy so the countdown is not left running for a closed
        // screen.
        forgetPasswordViewModel.cancelCountDown()
        sliderDialog?.dismiss()
    }

    private fun initData() {

    }

    /**
     * Both the close button and a successful modification reach this override, so each exit path
     * reports to ActivityInfo.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name);

    }

    override fun onPause() {
        // The trace call comes before super here, while onResume and onStart place their trace
        // calls around super.
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()

    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(this.javaClass.name);
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name, this.javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity();
    }
}
