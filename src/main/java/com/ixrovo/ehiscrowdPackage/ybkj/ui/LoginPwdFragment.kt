/*
 * Drives a login screen that takes a phone number, a password and an SMS code. It checks the
 * fields through LoginViewModel to enable the login button, and sends login and SMS-code requests
 * through that view model. onActivityCreated sets things up in a fixed order: it resolves the view
 * model and the host callback, reads the isCheck argument, attaches listeners, then observes
 * LiveData. A slider verification dialog stands in front of SMS sending, and its success callback
 * makes the request. Navigation and successful login are handed to LoginPageInterface, and
 * countdown LiveData controls the code button.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Context
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FormInputState
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SliderVerificationDialog
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.LoginPageInterface
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusClearEditText
import com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog.SupportBottomSelectDialog
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import com.pingan.pad.skyeye.data.TCAgent
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class LoginPwdFragment : BaseFragment() {

    companion object {

        /**
         * The view model is set as a plain field, not placed in arguments, so a recreated fragment
         * has it null and onActivityCreated falls back to ViewModelProvider.
         */
        fun newInstance(loginViewModel: LoginViewModel) = LoginPwdFragment().apply {
            this.viewModel = loginViewModel
        }
    }

    /**
     * Records whether the password is currently shown as plain text; each toggle click inverts it
     * after updating the icon and transformation.
     */
    private var viewPassword = false
    /**
     * Created in initView, then dismissed and cleared in onDestroyView so it is tied to the
     * current view's lifetime.
     */
    private var sliderDialog: SliderVerificationDialog? = null
    var viewModel: LoginViewModel? = null
    var loginPageInterface: LoginPageInterface? = null
    /**
     * Built lazily on the first tap of the more-login-type text and reused on later taps.
     */
    var actionDialog: SupportBottomSelectDialog? = null
    /**
     * When true, login success is forwarded only if the returned userId equals BaseConfig.userId.
     */
    private var isCheck: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_pwd_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Falls back to a ViewModelProvider lookup when newInstance supplied nothing; if activity
        // is null the fragment itself is the store owner, so the instance is not shared with the
        // activity.
        if (viewModel == null) {
            viewModel =
                ViewModelProvider(activity ?: this).get(LoginViewModel::class.java)
        }

        // Stays null unless the host activity implements the interface, in which case every
        // navigation call below is skipped through safe calls.
        if (loginPageInterface == null) {
            if (activity is LoginPageInterface) {
                loginPageInterface = activity as LoginPageInterface
            }
        }

        // initData runs before bindModel so isCheck is known before any login result arrives;
        // initView and bindModel both need the inflated view through requireView.
        initData()
        initView()
        bindModel()

    }

    private fun initView() {

        sliderDialog = SliderVerificationDialog(context)

        sliderDialog?.apply {
            // Runs only after the slider is solved, and reads the phone and password fields at
            // that moment rather than when the code button was tapped.
            setOnVerificationListener {
                Log.e("SliderV", "验证成功！")
                viewModel?.sendSmsCodeLogin(requireView().findViewById<CusClearEditText>(R.id.edit_phone).text.toString(), requireView().findViewById<CusClearEditText>(R.id.edit_password).text.toString(), "02", "01", "01")
            }
        }

        // The three text fields and the agreement checkbox all re-run updateLoginBtnStatus on
        // every change, so the button always reflects current input.
        requireView().findViewById<CusClearEditText>(R.id.edit_phone).afterTextChanged { updateLoginBtnStatus() }
        requireView().findViewById<CusClearEditText>(R.id.edit_password).afterTextChanged { updateLoginBtnStatus() }

        requireView().findViewById<CusClearEditText>(R.id.edit_phone_code)
            .afterTextChanged { updateLoginBtnStatus() }


        requireView().findViewById<CheckBox>(R.id.checkbox_agreement_long)
            .setOnCheckedChangeListener { _, _ -> updateLoginBtnStatus() }

        requireView().findViewById<TextView>(R.id.tv_agreement_111)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                loginPageInterface?.goAgreementSettleInPage()
            }

        requireView().findViewById<TextView>(R.id.tv_agreement_222)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                loginPageInterface?.goAgreementPrivacyPage()
            }

        //注册
        requireView().findViewById<TextView>(R.id.tv_register)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                loginPageInterface?.goRegisterPage()
            }

        //修改登录密码
        requireView().findViewById<TextView>(R.id.tv_modift)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                loginPageInterface?.goModifyPasswordPage()
            }

        //忘记密码
        requireView().findViewById<TextView>(R.id.tv_forget_password)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                loginPageInterface?.goResetPasswordPage()
            }

        //关闭页面
        requireView().findViewById<AppCompatImageView>(R.id.img_delete)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                loginPageInterface?.finishActivity()
            }

        //toggle password visibility in the password box
        requireView().findViewById<AppCompatImageView>(R.id.img_view_password)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                // When viewPassword is false, the password is switched to plain text with the open
                // icon; when it is true, masking and the closed icon return.
                if (viewPassword) {
                    requireView().findViewById<AppCompatImageView>(R.id.img_view_password)
                        .setImageResource(R.mipmap.icon_view_password)
                    requireView().findViewById<CusClearEditText>(R.id.edit_password)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.img_view_password)
                        .setImageResource(R.mipmap.icon_view_password_open)
                    requireView().findViewById<CusClearEditText>(R.id.edit_password)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Swapping the transformation method can move the cursor, so it is placed back at
                // the end, e.g. position 8 for an 8-character password.
                requireView().findViewById<CusClearEditText>(R.id.edit_password)
                    .setSelection(requireView().findViewById<CusClearEditText>(R.id.edit_password).length())
                viewPassword = !viewPassword
            }

        requireView().findViewById<TextView>(R.id.login_button)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)
                // Sends phone, password, three fixed code values and the SMS code; taps only reach
                // here while updateLoginBtnStatus keeps the button enabled.
                viewModel?.login(requireView().findViewById<CusClearEditText>(R.id.edit_phone).text.toString(), requireView().findViewById<CusClearEditText>(R.id.edit_password).text.toString(), "02", "01", "01", requireView().findViewById<CusClearEditText>(R.id.edit_phone_code).text.toString())
            }

        requireView().findViewById<TextView>(R.id.tv_phone_code)
            .setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, LoginPwdFragment::class.java)

                // With no view model a default FormInputState is used, and its isDataValid alone
                // decides whether the slider appears.
                val formInputState =
                    viewModel?.sendSmsCodeState(
                        requireView().findViewById<CusClearEditText>(R.id.edit_phone).text.toString(),
                        requireView().findViewById<CusClearEditText>(R.id.edit_password).text.toString(),
                        false
                    ) ?: FormInputState()

                if (formInputState.isDataValid) {
                    // Shows the slider only when it exists and is not already showing, so repeated
                    // taps do not reopen it.
                    if (sliderDialog?.isShowing != null && sliderDialog?.isShowing == false) {
                        sliderDialog?.show()
                    }
                } else {
                    // Shows a failure toast only when an error resource id is present; invalid
                    // input with no message gives no feedback.
                    formInputState.errorMessageRes?.apply {
                        ToastManager.showFailToast(
                            context,
                            getString(this)
                        )
                    }
                }

            }

        // The extra login option is shown only when the host reports isUseGesture as true; a null
        // host hides it.
        if (loginPageInterface?.isUseGesture() == true) {
            requireView().findViewById<TextView>(R.id.more_login_type_tv).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.more_login_type_tv).visibility = View.GONE
        }

        //更多登录方式
        requireView().findViewById<TextView>(R.id.more_login_type_tv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    CrashTrail.getInstance().onClickEventEnter(v, LoginPwdFragment::class.java)
                    if (actionDialog == null) {
                        val actions: Array<String> = arrayOf("手势登录")
                        // The single action ignores the index passed to onClick and always opens
                        // the gesture page.
                        actionDialog = SupportBottomSelectDialog.newInstance(actions,
                            object : SupportBottomSelectDialog.BottomDialogListener {
                                override fun onClick(action: Int) {
                                    loginPageInterface?.goGesturePage()
                                }

                                override fun onCancel() {
                                }
                            })
                        actionDialog?.setTitleShow(false)
                    }
                    // Skips show when the dialog fragment is already added, so a second tap while
                    // it is open does nothing.
                    val isAdded: Boolean = actionDialog?.isAdded!!

                    if (isAdded) {
                        return
                    } else {
                        actionDialog?.show(
                            parentFragmentManager,
                            actionDialog?.javaClass?.simpleName
                        )
                    }
                }
            })
    }

    private fun bindModel() {
        // Bound to viewLifecycleOwner so updates stop with the view; countDownStr replaces the
        // label and canClick false blocks new code requests during the countdown.
        viewModel?.countDownData?.observe(viewLifecycleOwner, Observer { countDownState ->
            requireView().findViewById<TextView>(R.id.tv_phone_code).text =
                countDownState.countDownStr
            requireView().findViewById<TextView>(R.id.tv_phone_code).isClickable =
                countDownState.canClick
        })

        // A null result is ignored. With isCheck true, login is forwarded only when userId matches
        // and nothing happens otherwise; with isCheck false, login is forwarded and an event is
        // logged with the current userId or an empty string.
        viewModel?.loginData?.observe(viewLifecycleOwner, Observer { loginData ->
            loginData?.let {
                if (isCheck && BaseConfig.userId == it.userId) {
                    loginPageInterface?.loginSuccess(it)
                } else if (!isCheck) {
                    loginPageInterface?.loginSuccess(it)
                    TCAgent.onEvent(context, "YXET008", BaseConfig.userId ?: "")
                }
            }
        })
    }

    private fun initData() {
        // Without arguments isCheck keeps its default of false.
        arguments?.let {
            isCheck = it.getBoolean("isCheck", false)
        }
    }

    private fun updateLoginBtnStatus() {

        // A null view model yields false, so the button stays disabled.
        val loginBtnStateChanged = viewModel?.loginBtnStateChanged(
            requireView().findViewById<CusClearEditText>(R.id.edit_phone).text.toString(),
            requireView().findViewById<CusClearEditText>(R.id.edit_password).text.toString(), requireView().findViewById<CusClearEditText>(R.id.edit_phone_code).text.toString(),
            requireView().findViewById<CheckBox>(R.id.checkbox_agreement_long).isChecked
        ) ?: false

        requireView().findViewById<TextView>(R.id.login_button).apply {
            // Both flags are set from the same value so a disabled button also ignores taps.
            isEnabled = loginBtnStateChanged
            isClickable = loginBtnStateChanged
        }
    }

    override fun onDestroyView() {
        // Dismissed before clearing the reference so the dialog does not stay on screen after its
        // view is gone.
        sliderDialog?.dismiss()
        sliderDialog = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The countdown is cancelled only on detach, not in onDestroyView, so it keeps running
        // across view recreation while the fragment stays attached.
        viewModel?.cancelCountDown()
    }

}
