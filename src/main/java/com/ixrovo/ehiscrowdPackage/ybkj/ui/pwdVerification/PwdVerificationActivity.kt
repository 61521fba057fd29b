/*
 * Hosts a verification screen that swaps one container between a gesture-check fragment and a
 * password fragment, choosing between them from gesture status LiveData in a shared
 * LoginViewModel. onCreate registers observers for loading state and gesture status, then requests
 * the status so that the first callback picks the starting fragment. Each fragment is built lazily
 * once around the same view model. A successful check opens ModifyPhoneActivity, and that screen's
 * result decides whether this one closes. Lifecycle overrides wrap each phase in ActivityInfo
 * trace calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.pwdVerification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.LoginPageInterface
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginGestureFragment
import com.ixrovo.ehiscrowdPackage.ybkj.ui.modifyPhone.ModifyPhoneActivity
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

/**
 * 密码验证页
 */
class PwdVerificationActivity : BaseActivity(),LoginPageInterface {
    /**
     * Cached so that each switch puts the same instance back into the container instead of
     * building a new one.
     */
    private var pwdVerificationFragment: PwdVerificationFragment? =null
    private var loginGestureFragment: LoginGestureFragment? =null
    private lateinit var loginViewModel:LoginViewModel
    /**
     * Holds the last gesture status received, is cleared after a gesture failure, and is reported
     * through isUseGesture().
     */
    private var isUseGesture=false
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pwd_verification)
        loginViewModel = ViewModelProvider(this@PwdVerificationActivity)[LoginViewModel::class.java]
        loginViewModel.loadingStatus.observe(this@PwdVerificationActivity,object :
            Observer<LoadingStatus> {
            override fun onChanged(t: LoadingStatus?) {
                t?.apply {
                    // Loading events with showProgress false never touch the dialog.
                    if (showProgress && isShow) {
                        showProgressDialog()
                    }
                    if (showProgress && !isShow) {
                        dismissProgressDialog()
                    }
                }
            }

        })
        //监听手势密码状态
        loginViewModel.gesturePasswordStatus.observe(this@PwdVerificationActivity,object :
            Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Any error value other than false forces the password page, including null,
                // before the status itself is read.
                if (loginViewModel.isGesturePasswordError().value!=false){
                    goPwdLoginPage()
                    return
                }
                // A null status changes nothing and leaves the current fragment in place.
                t?.apply {
                    isUseGesture=this
                    if(isUseGesture) {
                        goGesturePage()
                    }else{
                        goPwdLoginPage()
                    }
                }
            }

        })
        //为了获取手势密码状态的初始值
        loginViewModel.requestGesturePasswordStatus()
        ActivityInfo.endTraceActivity(javaClass.name)
    }
/**
*
    * 跳转手势密码页面
    */
override fun goGesturePage(){
    // Listeners are attached only when the fragment is first built, so repeated switches don't
    // stack them.
    if(loginGestureFragment==null){
        loginGestureFragment=LoginGestureFragment.newInstance(LoginGestureFragment.MODE_CHECK, loginViewModel)
        loginGestureFragment?.setOpenLoginListener {
            goPwdLoginPage()
        }
        loginGestureFragment?.setVerificationSuccessListener {
            // Gesture success is treated as a login with an empty LoginData, and loginSuccess
            // ignores its argument anyway.
            loginSuccess(LoginData())
        }
        loginGestureFragment?.setVerificationFailListener {
            Toast.makeText(this,it,Toast.LENGTH_LONG).show()
            goPwdLoginPage()
            // Cleared after the switch, so isUseGesture() reports false from then on.
            isUseGesture=false
        }
    }
    // Replaces whichever fragment occupies R.id.fragment, and the commit runs asynchronously.
    supportFragmentManager.beginTransaction().replace(
        R.id.fragment,
        loginGestureFragment!!
    ).commit()
}
    /**
*
    * 跳转密码登录页面
    */
override fun goPwdLoginPage(){
    if(pwdVerificationFragment==null) {
        pwdVerificationFragment = PwdVerificationFragment.newInstance(loginViewModel)
        pwdVerificationFragment?.loginPageInterface = this
    }
    supportFragmentManager.beginTransaction().replace(
        R.id.fragment,
        pwdVerificationFragment!!
    ).commit()
}
/**
 * These callbacks are no-ops on this screen.
 */
override fun goAgreementPrivacyPage(){

}
override fun goAgreementSettleInPage(){

}
override fun goRegisterPage(){

}
override fun goResetPasswordPage(){

}
override fun finishActivity(){
    finish()
}
override fun loginSuccess(loginData: LoginData){
    val intent=Intent(this,ModifyPhoneActivity::class.java)
    // Forwards this screen's incoming "data" extra unchanged, which is null if it was absent.
    intent.putExtra("data",getIntent().getStringExtra("data"));
    startActivityForResult(intent,1)
}
override fun goModifyPasswordPage(){

}
override fun isUseGesture():Boolean{
    return isUseGesture
}
override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
    super.onActivityResult(requestCode, resultCode, data)
    // A non-OK result for request code 0 returns early, without propagating a result or finishing.
    if (requestCode == 0&&resultCode!=Activity.RESULT_OK){
        return
    }
    if(resultCode==Activity.RESULT_OK){//其他页面返回可能是带数据的，页面有自己的处理数据方式，这里只进行关闭页面处理
        // Passes OK on to this screen's caller; for example, request 1 with RESULT_OK sets OK,
        // then finishes if isStartActivityFinish(1) is true.
        setResult(Activity.RESULT_OK)
    }
   if(isStartActivityFinish(requestCode)){
        finish()
    }
}


override fun finish() {
    super.finish()
    // Reports the finish to tracing after the platform finish call.
    ActivityInfo.finishActivity(this.javaClass.name)
}

override fun onPause() {
    // Pause is traced before the platform pause, while resume and start are traced on both sides
    // of super.
    ActivityInfo.pauseActivity(this.javaClass.name)
    super.onPause()
}

override fun onRestart() {
    super.onRestart()
    AppStaticUtils.onAppRestart(this.javaClass.name)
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
    ActivityInfo.stopActivity()
}

}
