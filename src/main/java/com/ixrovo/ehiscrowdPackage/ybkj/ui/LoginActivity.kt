/*
 * Runs the login screen: it swaps a password, gesture or register fragment into the R.id.fragment
 * container and, after a normal login, goes through the agreement prompts before leaving. With the
 * IS_CHECK extra set, stored user state is kept, the password page opens at once, success just
 * returns RESULT_OK and back pops normally. Otherwise LoginViewModel is asked whether gesture
 * login is enabled, and its LiveData observer picks the first page. After success, four tasks are
 * put into a RunTask in order, each observing a view model result, maybe showing a ProtocolDialog,
 * and ending with status.complete(). The last task opens either MainActivity or SignActivity.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.RunTask.RunStatus
import com.ixrovo.ehiscrowdPackage.RunTask.RunTask
import com.ixrovo.ehiscrowdPackage.RunTask.Task
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.ProtocolDialog
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.LoginPageInterface
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ReLoginManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog.SupportBottomSelectDialog
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

class LoginActivity : BaseActivity(), LoginPageInterface {
    /**
     * Created on the first tap of the gesture page's account-login link and reused on later taps.
     */
    var actionDialog: SupportBottomSelectDialog? = null
    private lateinit var loginViewModel: LoginViewModel
    /**
     * True when the IS_CHECK extra was passed; it selects the re-verification branches in
     * onCreate, loginSuccess and onBackPressed.
     */
    private var isCheck = false
    /**
     * Returned by isUseGesture(); set from the gesture-status reply, forced false in check mode
     * and cleared when gesture verification fails.
     */
    private var usingGesture = false
    /**
     * Each page fragment is kept once created, so switching pages back and forth reuses the same
     * instance and only refreshes its viewModel.
     */
    private var loginPwdFragment: LoginPwdFragment? = null
    private var loginGestureFragment: LoginGestureFragment? =null
    private var loginRegisterFragment: LoginRegisterFragment? = null
    /**
     * Holds the post-login agreement tasks; each non-check loginSuccess call puts four more tasks
     * into it.
     */
    private val runTask = RunTask()

    companion object {
        // Intent extra key for the re-verification flag; a missing extra reads as false.
        val IS_CHECK = "is_check"
    }

    /**
     * loginViewModel has to exist before the observers are attached, and the observers are
     * attached before requestGesturePasswordStatus is called, so its reply reaches the observer
     * that picks the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        isCheck = intent.getBooleanExtra(IS_CHECK, false)
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // A fresh login clears the stored drawing data, blanks the nickname and removes the
        // watermark; re-verification leaves all three in place.
        if (!isCheck) {
            //清除病历绘图
            SharePreferencesUtil.clear("node_research_conclusion")
            //清空用户昵称
            SharePreferencesUtil.saveString("user_nickname", "")
            //清除水印
            AppApplication.context.setWatermark(null)
        }
        //加载数据状态刷新
        loginViewModel.getLoadingStatus().observe(this, Observer { status ->
            if (status.showProgress && status.isShow) {
                // Both branches require showProgress, so a status with showProgress false neither
                // shows nor hides the dialog.
                showProgressDialog()
            }
            // Hides the progress dialog when the status is still tracked but no longer showing.
            if (status.showProgress && !status.isShow) {
                dismissProgressDialog()
            }
        })

        //网络请求刷新
        loginViewModel.gesturePasswordStatus.observe(this, Observer {
            // The check is "not false", so a null error value counts as an error: if the error
            // LiveData has never been set, the password page is shown even when the reply is true.
            if (loginViewModel.isGesturePasswordError().value!=false){
                goPwdLoginPage()
                return@Observer;
            }
            // The gesture flag is recorded only when no error was flagged.
            usingGesture = it
            if (it) {
                goGesturePage()
            } else {
                goPwdLoginPage()
            }
        })

        // Check mode skips the gesture-status request entirely.
        if (isCheck) {
            usingGesture = false
            goPwdLoginPage()
        } else {
            loginViewModel.requestGesturePasswordStatus()
        }

        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun loginSuccess(loginData: LoginData) {
        // Re-verification returns RESULT_OK to the caller and finishes without any agreement
        // prompts.
        if (isCheck) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Tasks are put in this order: rules notice, service conduct rules, integrity rules,
            // then the signed-agreement check that leaves the screen.
            runTask.put(object : Task {
                override fun run(status: RunStatus) {
                    noticeAgreed(status)
                }
            }).put(object : Task {
                override fun run(status: RunStatus) {
                    signAgreedFWGFXY(status)//服务规范协议
                }
            }).put(object : Task {
                override fun run(status: RunStatus) {
                    signAgreedLJZLG(status)//廉洁自律规范
                }
            }).put(object : Task {
                override fun run(status: RunStatus) {
                    signAgreed(status)//是否签字协议
                }
            })

        }
    }

    /**
     * Reads the named asset through FileUtil and returns its text, which the dialogs use as their
     * content.
     */
    fun getAssetsHtml(name: String): String {
        return FileUtil.getAssetsString(this, name)
    }

    /**
     * 显示登录密码界面
     */
    override fun goPwdLoginPage() {
        // The isCheck argument is set only when the fragment is first created; later calls just
        // reassign the view model.
        if (loginPwdFragment == null) {
            loginPwdFragment = LoginPwdFragment.newInstance(loginViewModel)
            loginPwdFragment?.arguments = Bundle().apply { putBoolean("isCheck", isCheck) }
        } else {
            loginPwdFragment?.viewModel = loginViewModel
        }

        // The callback interface is reassigned on every call, before the fragment is committed.
        loginPwdFragment?.loginPageInterface = this
        // replace swaps out whatever page is currently in the container; the !! relies on the
        // branch above having created the fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, loginPwdFragment!!).commit()
    }

    /**
     * 显示手势图案界面
     */
    override fun goGesturePage() {
        // Unlike the other pages, the gesture fragment gets no loginPageInterface; it talks back
        // through the three listeners set below on every call.
        if (loginGestureFragment == null) {
            loginGestureFragment = LoginGestureFragment.newInstance(LoginGestureFragment.MODE_LOGIN, loginViewModel)
        } else {
            loginGestureFragment?.viewModel = loginViewModel
        }


        loginGestureFragment?.setOpenLoginListener {
            if (actionDialog == null) {
                val ss = arrayOf("账号登录")
                // The dialog has a single option, and onClick goes to the password page whatever
                // action index it receives.
                actionDialog = SupportBottomSelectDialog.newInstance(ss, object : SupportBottomSelectDialog.BottomDialogListener {
                    override fun onClick(action: Int) {
                        goPwdLoginPage()
                    }

                    override fun onCancel() {}
                })
                actionDialog?.setTitleShow(false)
            }
            // The isAdded check keeps the same dialog fragment from being shown twice when the
            // link is tapped again.
            if (!actionDialog!!.isAdded) {
                actionDialog?.show(supportFragmentManager, actionDialog!!::class.java.simpleName)
            }
        }

        // A passed gesture check goes through loginSuccess with an empty LoginData, the same path
        // as a password login.
        loginGestureFragment?.setVerificationSuccessListener {
            loginSuccess(LoginData())
        }

        // On failure the message is shown as a long toast, the password page replaces the gesture
        // page and gesture login is marked unused.
        loginGestureFragment?.setVerificationFailListener {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            goPwdLoginPage()
            usingGesture = false//验证失败，取消手势密码登录
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, loginGestureFragment!!).commit()
    }

    /**
     * 显示注册界面
     */
    override fun goRegisterPage() {
        if (loginRegisterFragment == null) {
            loginRegisterFragment = LoginRegisterFragment.newInstance(loginViewModel)
        } else {
            loginRegisterFragment?.viewModel = loginViewModel
        }

        loginRegisterFragment?.loginPageInterface = this
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, loginRegisterFragment!!).commit()
    }

    //忘记密码
    override fun goResetPasswordPage() {
        // Forgot-password, change-password and both agreement pages open as separate activities;
        // this screen stays underneath.
        startActivity(Intent(this, ForgetPasswordActivity::class.java))
    }
    //修改密码
    override fun goModifyPasswordPage() {
        startActivity(Intent(this, ModifyPassworld::class.java))
    }
    //用户服务协议
    override fun goAgreementSettleInPage() {
        startActivity(Intent(this, LegalActivity::class.java))
    }
    //隐私协议
    override fun goAgreementPrivacyPage() {
        startActivity(Intent(this, PrivacyActivity01::class.java))
    }

    /**
     * Goes through onBackPressed, so it follows the same check-mode split.
     */
    override fun finishActivity() {
        onBackPressed()
    }

    /**
     * Only re-verification pops normally; a fresh login hands back navigation to
     * AppManager.backToMain.
     */
    override fun onBackPressed() {
        if (isCheck) {
            super.onBackPressed()
        } else {
            AppManager.getAppManager().backToMain()
        }
    }

    override fun isUseGesture(): Boolean {
        return usingGesture
    }

    private fun noticeAgreed(status: RunStatus) {
        // Starts the request, then observes isYouAgree: "Y" completes the task, "N" shows the
        // notice dialog, and any other value also completes it.
        loginViewModel.getNoticeAgreed()
        loginViewModel.isYouAgree().observe(this, androidx.lifecycle.Observer {
            if (it == "Y") {//已同意
                status.complete()
            } else if (it == "N") {//没有同意 弹出协议
                val dialog = ProtocolDialog(this)
                dialog.setCancelable(false)//排出物理的点击记过
                dialog.setTitleText("《就医理赔管家平台奖惩规则》")
                dialog.setContentText(getAssetsHtml("notice.html"))
                // The dialog is not cancelable, so its two buttons are the only way out of it.
                dialog.setCountTime(0)
                dialog.setShowCancel(true)
                dialog.setCancelText("不同意")
                dialog.setOnProtocolListener(object : ProtocolDialog.OnProtocolListener {
                    override fun onConfirmClick() {
                        // Confirm only sends the "Y" choice to the view model and does not
                        // complete the task here.
                        loginViewModel.getNoticeAgreedTyp("Y")
                    }

                    override fun onCancelClick() {
                        // Declining also calls status.complete().
                        status.complete()
                    }
                })
                dialog.show()
            } else {
                status.complete()
            }
        })
    }

    /**
     * 获取签名协议
     */
    private fun signAgreed(status: RunStatus) {
        // status.complete() is called first for every value; "true" and "error" both go to
        // MainActivity, and any other value opens SignActivity with CLEAR_TOP and finishes this
        // screen.
        loginViewModel.haveSignAgreedSuccess()
        loginViewModel.isSignTyp().observe(this, androidx.lifecycle.Observer {
            status.complete()
            if (it == "true") {
                goMainPage()
            } else if (it == "error") {
                goMainPage()
            } else {
                val intent = Intent(this, com.ixrovo.ehiscrowdPackage.ybkj.ui.SignActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * 服务规范协议
     */
    private fun signAgreedFWGFXY(status: RunStatus) {
        // "true" or "error" completes at once; any other value shows the service rules dialog.
        loginViewModel.haveSignFWGFXY()
        loginViewModel.isSignFWGFXY().observe(this, androidx.lifecycle.Observer {
            if (it == "true") {
                status.complete()
            } else if (it == "error") {
                status.complete()
            } else {
                val dialog = ProtocolDialog(this)
                dialog.setCancelable(false)//排出物理的点击记过
                dialog.setTitleText("调查人服务行为规范")
                dialog.setContentText(getAssetsHtml("调查服务.htm"))
                // Only onConfirmClick is overridden, so onCancelClick keeps the interface's
                // default body; confirm completes the task and then records agreement under the
                // code FWGFXY.
                dialog.setOnProtocolListener(object : ProtocolDialog.OnProtocolListener {
                    override fun onConfirmClick() {
                        status.complete()
                        loginViewModel.noticeAgreed("就医理赔管家平台调查人服务行为规范", "FWGFXY")
                    }
                })
                dialog.show()
            }
        })
    }

    /**
     * 廉洁自律规范
     */
    private fun signAgreedLJZLG(status: RunStatus) {
        loginViewModel.haveSignLJZLG()
        // Same shape as the service rules check, except that confirm does not complete the task
        // here.
        loginViewModel.isSignLJZLG().observe(this, androidx.lifecycle.Observer {
            if (it == "true") {
                status.complete()
            } else if (it == "error") {
                status.complete()
            } else {
                val dialog = ProtocolDialog(this)
                dialog.setCancelable(false)//排出物理的点击记过
                dialog.setTitleText("廉洁自律规范")
                dialog.setContentText(getAssetsHtml("廉洁自律.htm"))
                dialog.setOnProtocolListener(object : ProtocolDialog.OnProtocolListener {
                    override fun onConfirmClick() {
                        // Completion is handed to the complaint-channel dialog, which completes
                        // the task when it is confirmed; agreement is recorded under LJZLG.
                        agreedTSTD(status)//投诉通道
                        loginViewModel.noticeAgreed("云享服务人员廉洁自律规范签署", "LJZLG")
                    }
                })
                dialog.show()
            }
        })
    }

    /**
     * Shows the complaint-channel asset in an untitled, non-cancelable dialog; only its confirm
     * completes the given task.
     */
    fun agreedTSTD(status: RunStatus) {
        val dialog = ProtocolDialog(this)
        dialog.setCancelable(false)//排出物理的点击记过
        dialog.setTitleText(null)
        dialog.setContentText(getAssetsHtml("投诉通道.htm"))
        dialog.setOnProtocolListener(object : ProtocolDialog.OnProtocolListener {
            override fun onConfirmClick() {
                status.complete()
            }
        })
        dialog.show()
    }

    private fun goMainPage() {
        // Opens MainActivity with isPwd set to true and CLEAR_TOP, then finishes this screen so it
        // is not left in the back stack.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isPwd", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy on every destroy, whichever path led here.
        ReLoginManager.updateStatus()
    }

    override fun finish() {
        // The tracing call is made after super.finish, for every path that finishes this screen.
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
        // The resume and start hooks wrap super with begin and end tracing calls; onStart passes
        // the simple class name, while the other hooks pass the full name.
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
