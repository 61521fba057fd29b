/*
 * Prepares the gesture-login tests. It logs in through the stub and turns on a gesture password
 * for this device's ID, stored as the SHA-512 of "1-2-5-8". Then it logs out, starts LoginActivity
 * and waits until the gesture lock is shown before returning it.
 */
package com.ixrovo.ehiscrowdPackage.account

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import org.robolectric.Robolectric

/** Sets gesture 1-2-5-8 on this device for 13800000000, logs out and opens the login screen's gesture page. */
fun AccountTestBase.gestureLoginScreen(): EasyGestureLockLayout {
    logIn("13800000000")
    // Uses BaseConfig.TOKEN, which logIn just set through the app; the !! throws if it is null.
    post("iv/ivs/admin/crowdsourceUser/updateUserAPP",
        """{"deviceId":"${DeviceUtil.getDeviceId()}","openGesturePassword":"1","gesturePassword":"${sha512("1-2-5-8")}"}""", BaseConfig.TOKEN!!).close()
    AppApplication.context.logout()
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    waitFor("gesture page") { login.findViewById<EasyGestureLockLayout>(R.id.layout_parent)?.isShown == true }
    return login.findViewById(R.id.layout_parent)
}
