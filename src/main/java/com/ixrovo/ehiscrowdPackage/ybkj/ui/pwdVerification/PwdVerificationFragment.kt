/*
 * Runs a password re-check screen for a user whose login data is already stored. It shows the
 * masked login name, takes a password and asks the shared LoginViewModel to check it. When the
 * check reports true, it tells the host through LoginPageInterface. The view model comes either
 * from newInstance or from the activity, and onActivityCreated then wires the views and the
 * observer. If the host allows gestures, a bottom dialog lets the user switch to gesture
 * verification.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.pwdVerification

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.LoginPageInterface
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog.SupportBottomSelectDialog
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.pwd_verfication_fragment.*

class PwdVerificationFragment : BaseFragment() {
    // Set by the host; while null, the back, success and gesture calls do nothing.
    var loginPageInterface: LoginPageInterface? = null
    // Built on the first tap of the more-login-type text and reused on later taps.
    var actionDialog: SupportBottomSelectDialog? = null

    private lateinit var viewModel: LoginViewModel
    // True while the password shows as plain text; it starts masked and flips after each toggle.
    private var viewPassword = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pwd_verfication_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Recreated by the system rather than by newInstance, it takes the activity's view model.
        if (!::viewModel.isInitialized) {
            // Scoping to the activity shares one model with the activity's other fragments; the
            // fragment itself is used only when no activity is attached.
            viewModel = ViewModelProvider(activity ?: this).get(LoginViewModel::class.java)
        }
        initView()
        bindModel()
        initData()
    }

    private fun initData() {
    }

    private fun bindModel() {
        // Observing with viewLifecycleOwner ties the subscription to this view instance, so a
        // recreated view does not keep older observers.
        viewModel.isCheckPassword().observe(viewLifecycleOwner, Observer {
            if (!it) {
                return@Observer
            }
            // A false result is ignored, and success reports an empty LoginData rather than the
            // parsed one.
            loginPageInterface?.loginSuccess(LoginData())
        })
    }

    private fun initView() {

        // Until the first edit, the confirm button keeps whatever state the layout gives it.
        edit_forget_password.afterTextChanged {
            updateLoginBtnStatus()
        }

        back_img.setOnClickListener {
            loginPageInterface?.finishActivity()
        }

        img_view_password.visibility = View.VISIBLE
        // Toggles the password field between masked and plain text
        img_view_password.setOnClickListener {
            if (viewPassword) {
                img_view_password.setImageResource(R.mipmap.icon_view_password)
                edit_forget_password.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                img_view_password.setImageResource(R.mipmap.icon_view_password_open)
                edit_forget_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            edit_forget_password.setSelection(edit_forget_password.length())
            viewPassword = !viewPassword
        }

        // The stored JSON supplies loginName, which is both shown masked and sent for the password
        // check.
        val loginData = Gson().fromJson(BaseConfig.loginData, LoginData::class.java)
        username_tv.text = StringUtils.secrecy(loginData.loginName)
        confirm_button.setOnClickListener {
            viewModel.checkPassword(loginData.loginName, edit_forget_password.text.toString())
        }

        // Comparing with true treats a null interface as no gesture support, so the option is
        // hidden.
        if (loginPageInterface?.isUseGesture() == true) {
            more_login_type_tv.visibility = View.VISIBLE
        } else {
            more_login_type_tv.visibility = View.GONE
        }

        more_login_type_tv.setOnClickListener{
            if (actionDialog == null) {
                val actionName = arrayOf("手势验证")
                actionDialog = SupportBottomSelectDialog.newInstance(actionName, object :
                    SupportBottomSelectDialog.BottomDialogListener {
                    override fun onClick(action: Int) {
                        // The action index is ignored because the dialog offers a single entry.
                        loginPageInterface?.goGesturePage()
                    }

                    override fun onCancel() {
                    }
                })
                actionDialog?.setTitleShow(false)
            }
            // Skips showing the dialog again when the same instance is already attached.
            if (!actionDialog?.isAdded!!) {
                actionDialog?.show(parentFragmentManager, actionDialog!!::class.java.simpleName)
            }
        }
    }

    private fun updateLoginBtnStatus() {
        // Counts both null and zero-length text as empty.
        val loginEnable = !TextUtils.isEmpty(edit_forget_password.text)
        confirm_button.isEnabled = loginEnable
        confirm_button.isClickable = loginEnable
    }

    companion object {
        /**
         * Sets the view model before attachment, so onActivityCreated skips the provider lookup.
         */
        fun newInstance(loginViewModel: LoginViewModel) =
            PwdVerificationFragment().apply {
                // A fragment recreated without this factory takes the activity's view model in
                // onActivityCreated.
                viewModel = loginViewModel
            }
    }
}
