/*
 * Declares what a login screen must do for its caller: open the gesture, password login, reset,
 * modify, agreement and register pages, say whether a gesture is used, handle a successful login
 * and close itself.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.interfaces

import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData

interface LoginPageInterface {
    // 跳转到手势页面
    fun goGesturePage()
    // 跳转到密码登录页面
    fun goPwdLoginPage()
    // 跳转到重置密码页面
    fun goResetPasswordPage()
    // 跳转到修改密码页面
    fun goModifyPasswordPage()
    // 跳转到隐私协议页面
    fun goAgreementPrivacyPage()
    // 跳转到入驻协议页面
    fun goAgreementSettleInPage()
    // 判断是否使用手势密码
    fun isUseGesture(): Boolean
    // 登录成功
    fun loginSuccess(loginData: LoginData)
    // 跳转到注册页面
    fun goRegisterPage()
    // 关闭页面
    fun finishActivity()
}
