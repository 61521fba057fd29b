/*
 * Runs a phone-number registration screen. It reads the phone, SMS code, password, confirmation
 * and agreement checkbox, and hands validation, code requests and registration to a
 * LoginViewModel. The view model either comes in through newInstance or is fetched from the
 * activity's ViewModelProvider, so sibling pages of the same activity can share it. Every input
 * change decides again whether the register button is enabled. A code request must pass a form
 * check and then a slider dialog before the SMS is sent, and a non-null loginData emission ends
 * the flow by broadcasting, opening RegisterSuccessActivity and finishing the host.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FormInputState
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SliderVerificationDialog
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.LoginPageInterface
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DialogUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import com.pingan.pad.skyeye.data.TCAgent
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.login_retister_fragment.*

class LoginRegisterFragment : BaseFragment() {
    // Preset by newInstance or resolved in onActivityCreated; while null, every view model call
    // here is skipped through safe calls.
    var viewModel : LoginViewModel? = null
    // Filled only when the host activity implements LoginPageInterface; otherwise the navigation
    // clicks do nothing.
    var loginPageInterface : LoginPageInterface? = null
    private var sliderDialog: SliderVerificationDialog? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.login_retister_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (viewModel == null) {
            // Scoping to the activity when one exists shares the same instance with other
            // fragments of that activity; the fragment's own scope is only a fallback.
            viewModel = ViewModelProvider(activity ?: this).get(LoginViewModel::class.java)
        }
        if (loginPageInterface == null && activity is LoginPageInterface){
            loginPageInterface = activity as LoginPageInterface
        }
        // initView must run first so the dialog and listeners exist; bindViewModel then observes
        // with viewLifecycleOwner, which is available because the view was already created in
        // onCreateView.
        initView()
        bindViewModel()
        initData()
    }

    private fun initView() {
        sliderDialog = SliderVerificationDialog(context!!)
        sliderDialog?.apply {
            // Runs only after the slider check succeeds, and it reads the phone field at that
            // moment, so edits made while the dialog was open are sent.
            setOnVerificationListener {
                viewModel?.sendSmsCodeRegister(this@LoginRegisterFragment.edit_phone.text.toString(), "01" , "01")
            }
        }

        edit_phone.hint = getString(R.string.hint_input_phone)
        // The four text fields and the checkbox all call the same update, so the button always
        // reflects the latest combined input.
        edit_phone.afterTextChanged {
            updateRegisterBtnStatus()
        }
        edit_phone_code.afterTextChanged {
            updateRegisterBtnStatus()
        }
        edit_forget_password.afterTextChanged {
            updateRegisterBtnStatus()
        }
        edit_confirm_password.afterTextChanged {
            updateRegisterBtnStatus()
        }
        checkbox_agreement.setOnCheckedChangeListener { buttonView, isChecked ->
            updateRegisterBtnStatus()
        }
        img_delete.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            loginPageInterface?.finishActivity()
        }
        password_rule_iv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            DialogUtils.alert(getString(R.string.pwd_rule_hint))
        }
        tv_phone_code.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            // Without a view model, a default FormInputState is used in its place.
            val state = viewModel?.sendRegisterSmsCodeState(edit_phone.text.toString(), edit_forget_password.text.toString(), edit_confirm_password.text.toString()) ?: FormInputState()
            if(state.isDataValid){
                // Skips show when the dialog is already visible, so repeated taps do not stack it.
                if (sliderDialog!=null &&!sliderDialog!!.isShowing)
                    sliderDialog?.show()
            } else {
                state.errorMessageRes?.let {
                    ToastManager.showFailToast(context!!, getString(it))
                }
            }
        }
        register_button.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            // Compares the two passwords locally first; when they differ, only a toast appears and
            // no register request is made.
            if(edit_forget_password.text.toString().equals(edit_confirm_password.text.toString())){
                viewModel?.registerMobPhone(edit_phone.text.toString(),edit_phone_code.text.toString(),
                        "01",
                        "01",
                        edit_forget_password.text.toString(),
                        edit_confirm_password.text.toString()
                )
            } else {
                ToastManager.showToast(getString(R.string.text_password_not_same))
            }
        }
        tv_agreement_1.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            loginPageInterface?.goAgreementSettleInPage()
        }
        tv_agreement_2.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            loginPageInterface?.goAgreementPrivacyPage()
        }
        go_login_tv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            loginPageInterface?.goPwdLoginPage()
        }
        password_rule_iv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, LoginRegisterFragment::class.java)
            DialogUtils.alert(getString(R.string.pwd_rule_hint))
        }
    }

    private fun bindViewModel() {
        // Bound to viewLifecycleOwner so observers are dropped when the view is destroyed instead
        // of piling up when the view is recreated.
        viewModel?.countDownData?.observe(viewLifecycleOwner, Observer {
            tv_phone_code.text = it.countDownStr
            // While the countdown says it cannot be clicked, the code button ignores taps, which
            // blocks repeat SMS requests.
            tv_phone_code.isClickable = it.canClick
        })
        viewModel?.loginData?.observe(viewLifecycleOwner, Observer {
            // Null emissions are ignored, so only a non-null value is treated as a successful
            // registration.
            if (it != null) {
                //注册成功
                TCAgent.onEvent(context, "YXET007", BaseConfig.userId ?: "")
                updateUiWithUser()
            }
        })
    }

    private fun initData() {
    }
    private fun updateRegisterBtnStatus() {
        // With no view model the result is false, so the button stays disabled.
        val status = viewModel?.confirmRegisterInputStatus(edit_phone.text.toString(),
                edit_forget_password.text.toString(),
                edit_confirm_password.text.toString(),
                edit_phone_code.text.toString(),
                checkbox_agreement.isChecked) ?: false
        register_button.apply {
            isEnabled = status
            isClickable = status
        }
    }

    private fun updateUiWithUser() {
        // The local broadcast is sent before the host finishes, so in-process receivers registered
        // for "register_receiver" hear of the registration.
        val registerIntent = Intent("register_receiver")
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(registerIntent)

        startActivity(Intent(context, RegisterSuccessActivity::class.java))
        loginPageInterface?.finishActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // An activity-scoped view model can outlive this fragment, so its countdown is stopped
        // here.
        viewModel?.cancelCountDown()
        sliderDialog?.dismiss()
        sliderDialog = null
    }

    companion object {
        /**
         * Presetting viewModel makes onActivityCreated skip the provider lookup and use the
         * caller's instance.
         */
        fun newInstance(loginViewModel: LoginViewModel)=
                LoginRegisterFragment().apply {
                    viewModel = loginViewModel
                }
    }
}
