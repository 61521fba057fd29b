package com.ixrovo.ehiscrowdPackage.ybkj.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.ui.AppManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.view.hud.ProgressHUD

/**
 * Base of the app's screens: a loading HUD, the request codes this screen started, and the
 * login page opened when LoginMessage(PAGE) arrives (the session has expired).
 */
open class BaseActivity : AppCompatActivity(), BaseContext {

    private var hud: ProgressHUD? = null

    private val startedRequestCodes = HashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveDataBus.getInstance().observe.observe(this, Observer {
            // Only the top screen opens the login page, and never the login page itself.
            if (it is LoginMessage && it.type == LoginType.PAGE
                && AppManager.getAppManager().currentActivity() === this
                && javaClass.name != LOGIN_ACTIVITY
            ) {
                startActivity(Intent().setClassName(this, LOGIN_ACTIVITY))
            }
        })
    }

    override fun getContext(): BaseActivity = this

    fun showProgressDialog() {
        if (isFinishing) return
        if (hud == null) {
            hud = ProgressHUD.create(this)
                .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.text_loading))
        }
        hud?.show()
    }

    fun dismissProgressDialog() {
        hud?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (requestCode >= 0) startedRequestCodes.add(requestCode)
        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * True once for a result of a request this screen started itself with startActivityForResult.
     */
    fun isStartActivityFinish(requestCode: Int): Boolean = startedRequestCodes.remove(requestCode)

    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }

    companion object {
        const val LOGIN_ACTIVITY = "com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity"
    }
}
