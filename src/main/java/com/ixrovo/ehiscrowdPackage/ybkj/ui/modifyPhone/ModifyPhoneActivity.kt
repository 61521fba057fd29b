/*
 * Screen for changing the account's phone number. The new number is typed into edit_phone. Tapping
 * the code button validates it through LoginViewModel and then shows a slider check, and passing
 * that check requests an SMS code for the stored login name. The confirm button sends login name,
 * new number and code to changePhoneNumber. bindView reacts to the view model's loading, countdown
 * and success LiveData. On success it broadcasts the new number through LiveDataBus and finishes
 * with RESULT_OK. ActivityInfo calls around each lifecycle step report timing to the APM agent.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.modifyPhone

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.ModifyPhoneMessage
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SliderVerificationDialog
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusClearEditText
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class ModifyPhoneActivity : BaseActivity() {

    private lateinit var viewModel: LoginViewModel

    private var sliderDialog: SliderVerificationDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_phone)

        // viewModel must be assigned before initView and bindView, because both use it at once.
        viewModel = ViewModelProvider(this)
            .get(LoginViewModel::class.java)

        initView()
        bindView()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    private fun initView() {

        val backImg = findViewById<ImageView>(R.id.back_img)
        backImg.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPhoneActivity::class.java)
            finish()
        }

        // This lookup and the next both return the same edit_phone view, so typing the new number
        // re-evaluates the confirm button state.
        val editPassword = findViewById<CusClearEditText>(R.id.edit_phone)
        editPassword.hint = "请输入新手机号码"
        val editLoginName = findViewById<CusClearEditText>(R.id.edit_phone)
        editLoginName.afterTextChanged {
            updateLoginBtnStatus()
        }


        val editCode = findViewById<CusClearEditText>(R.id.edit_phone_code)

        editCode.afterTextChanged {
            updateLoginBtnStatus()
        }

        // Login data is parsed once here and captured by both the slider listener and the confirm
        // listener.
        val loginData =Gson().fromJson(BaseConfig.getLoginData(), LoginData::class.java)
        sliderDialog =
            SliderVerificationDialog(this)
        // The phone number is read when verification succeeds, not when the dialog opened, so
        // edits made meanwhile are what get sent.
        sliderDialog?.setOnVerificationListener {
            Log.e("SliderV", "验证成功！")
            viewModel.sendSmsCodeModifyPhone(loginData.getLoginName(),editPassword.text.toString())
        }
        val tvGetCode = findViewById<TextView>(R.id.tv_phone_code)

        //获取验证码
        tvGetCode.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPhoneActivity::class.java)
            // Validity and the error resource come from the view model. On failure,
            // errorMessageRes is converted to an Int resource id and shown as a toast.
            val state = viewModel.sendSmsCodeState(editPassword.text.toString(),"Aa123456",false)
            if (state.isDataValid) {
                // Both halves reduce to "not currently showing", which keeps a second tap from
                // re-showing an open dialog.
                if (sliderDialog?.isShowing != true || !sliderDialog!!.isShowing) {
                    sliderDialog?.show()
                }
            } else {
                state.errorMessageRes?.let { ToastManager.showFailToast(this, getString(it.toInt())) }
            }
        }

        val btnLogin = findViewById<TextView>(R.id.confirm_button)
        btnLogin.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ModifyPhoneActivity::class.java)
            viewModel.changePhoneNumber(loginData.getLoginName(),editPassword.text.toString(),editCode.text.toString())
        }
    }

    private fun bindView() {
        viewModel.loadingStatus.observe(this) { status ->
            if (status.showProgress && status.isShow) {
                showProgressDialog()
            }
            if (status.showProgress && !status.isShow) {
                dismissProgressDialog()
            }
        }
        viewModel.countDownData.observe(this) { stat ->
            findViewById<TextView>(R.id.tv_phone_code).text = stat.countDownStr
            findViewById<TextView>(R.id.tv_phone_code).isClickable = stat.canClick
        }

        viewModel.changePhoneNum.observe(this) { sta ->
            if (sta == true) {
                ToastManager.showToast("手机号修改成功！")
                // The message carries the number in the field at success time plus the caller's
                // "data" extra, which is null if the intent lacked it.
                LiveDataBus.getInstance()
                    .setMessage(ModifyPhoneMessage(findViewById<CusClearEditText>(R.id.edit_phone).text.toString(),
                        getIntent().getStringExtra("data")))
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    private fun updateLoginBtnStatus() {


        // Both fields must hold non-blank text; a null text counts as blank. For example, a phone
        // entered with an empty code disables the button.
        val btn = (findViewById<CusClearEditText>(R.id.edit_phone).text?.isNotBlank() == true)
                && ((findViewById<CusClearEditText>(R.id.edit_phone_code)).text?.isNotBlank() == true)

        findViewById<TextView>(R.id.confirm_button).isEnabled = btn
        findViewById<TextView>(R.id.confirm_button).isClickable = btn

    }



    override fun finish() {
        // Reporting happens after super.finish(), and also covers the back button and success
        // paths, which both call finish().
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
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

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the activity is
        // destroyed while it is open.
        sliderDialog?.dismiss()
        super.onDestroy()
    }
}
