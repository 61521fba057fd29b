/*
 * Drives the gesture-password settings screen. The intent extra sets the starting state of the
 * switch and whether the reset and forget rows are shown. Flipping the switch opens either the
 * setting screen or a check screen. Results come back as LiveDataBus messages that show or hide
 * those rows, ask the view model to disable the gesture, or flip the switch back. failToggled is
 * shared between the bus observer and the switch listener, so a switch flip made by code does not
 * open another screen. The lifecycle overrides report each stage to ActivityInfo.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.gesture

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureCheckMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureMessage
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.GestureViewModel
import com.suke.widget.SwitchButton
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class GestureActivity : BaseActivity(), CusTitleView.OnTitleClickListener,
    View.OnTouchListener {

    /**
     * The observer sets this to true after it flips the switch back on a status 2 result. The
     * switch listener then clears it and ignores that one callback.
     */
    var failToggled : Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // startTraceActivity here and endTraceActivity at the end of onCreate bracket the whole
        // setup, so new setup code belongs between them.
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gesture)

        findViewById<CusTitleView>(R.id.gesture_title).setOnTitleClickListener(this)

        // Only the exact string "1" counts as enabled. Any other non-null value unchecks the
        // switch and hides both rows and their divider lines. A missing extra leaves the layout's
        // own defaults.
        val user_gesture = intent.getStringExtra(GESTURE_IS_OPEN)
        if (user_gesture != null) {
            if (user_gesture == "1"){
                findViewById<SwitchButton>(R.id.switch_button).isChecked = true
            }else{
                findViewById<LinearLayout>(R.id.layout_gesture_reset).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_gesture_forget).visibility = View.GONE
                findViewById<View>(R.id.layout_gesture_reset_line).visibility = View.GONE
                findViewById<View>(R.id.layout_gesture_forget_line).visibility = View.GONE
                findViewById<SwitchButton>(R.id.switch_button).isChecked = false
            }
        }

        // The listener is attached after the starting isChecked is applied, so setting the state
        // from the extra cannot open a screen.
        findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {

                // Skip the callback caused by reverting the switch after a failed check
                if (failToggled){
                    failToggled = false
                    return
                }

                // Turning the switch on goes straight to creating a gesture. Turning it off first
                // requires checking the existing gesture, and that result comes back later as a
                // GestureCheckMessage.
                if (isChecked) {
                    // Activity开启
                    val intent = Intent(this@GestureActivity, GesturePwdSettingActivity::class.java)
                    this@GestureActivity.startActivity(intent)
                } else {
                    // Activity关闭

                    //Activity开启
                    val intent = Intent(this@GestureActivity, GesturePwdCheckActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("MODE",GesturePwdCheckActivity.MODE_CHECK)
                    intent.putExtras(bundle)
                    this@GestureActivity.startActivity(intent)

                }
            }
        })

        // The observer is tied to this activity's lifecycle. The bus is shared, so it keeps only
        // the two message types below and ignores everything else, including null.
        LiveDataBus.getInstance().getObserve().observe(this@GestureActivity, object : Observer<BaseMessage>{
            override fun onChanged(message: BaseMessage?) {

                when (message) {
                    is GestureMessage -> {
                        // OPER_TYPE_INIT reveals the reset and forget rows, OPER_TYPE_CANCEL hides
                        // them, and any other type is ignored.
                        when (message.type) {
                            GestureViewModel.OPER_TYPE_INIT -> {
                                findViewById<LinearLayout>(R.id.layout_gesture_reset).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.layout_gesture_forget).visibility = View.VISIBLE
                                findViewById<View>(R.id.layout_gesture_reset_line).visibility = View.VISIBLE
                                findViewById<View>(R.id.layout_gesture_forget_line).visibility = View.VISIBLE
                            }
                            GestureViewModel.OPER_TYPE_CANCEL -> {
                                findViewById<LinearLayout>(R.id.layout_gesture_reset).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.layout_gesture_forget).visibility = View.GONE
                                findViewById<View>(R.id.layout_gesture_reset_line).visibility = View.GONE
                                findViewById<View>(R.id.layout_gesture_forget_line).visibility = View.GONE
                            }
                        }
                    }
                    is GestureCheckMessage -> {
                        // Status 1 asks the view model to turn the gesture off. Status 2 puts the
                        // switch back. Any other status does nothing.
                        when(message.status){
                            1 -> {
                                // This sends the device id, a null gesture value, IS_OPEN_NO and
                                // OPER_TYPE_CANCEL.
                                ViewModelProviders.of(this@GestureActivity).get(GestureViewModel::class.java).gestureUpdate(DeviceUtil.getDeviceId(),null, GestureViewModel.IS_OPEN_NO, GestureViewModel.OPER_TYPE_CANCEL)
                            }
                            2 -> {
                                // The user had turned the switch off, so this toggle turns it back
                                // on without their action. failToggled marks it so the listener
                                // does not treat it as a new choice.
                                findViewById<SwitchButton>(R.id.switch_button).toggle()
                                failToggled = true
                            }
                        }
                    }
                }


            }
        })

        findViewById<LinearLayout>(R.id.layout_gesture_reset).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                CrashTrail.getInstance().onClickEventEnter(view,GestureActivity::class.java)
                val intent = Intent(this@GestureActivity, GesturePwdResetActivity::class.java)
                this@GestureActivity.startActivity(intent)
            }
        })

        // A forgotten gesture is handled by logging in again in check mode. Only a successful
        // login continues on to the setting screen.
        findViewById<LinearLayout>(R.id.layout_gesture_forget).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                CrashTrail.getInstance().onClickEventEnter(view,GestureActivity::class.java)
                val intent = Intent(this@GestureActivity, LoginActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean(LoginActivity.IS_CHECK,true)
                intent.putExtras(bundle)
                // This uses the req_login request code so that onActivityResult can tell this
                // login result apart from others.
                startActivityForResult(intent,req_login)
            }
        })

        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onLeftClick(view: View?): Boolean {
        finish()
        return true
    }

    /**
     * This is the request code for the forget-gesture login, checked in onActivityResult.
     */
    val req_login = 1100

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the matching request code and RESULT_OK are required. A cancelled login, or a
        // result for any other request, does nothing.
        if (requestCode == req_login && resultCode == Activity.RESULT_OK){
            // 登录成功，跳转到新建手势密码界面
            val intent = Intent(this@GestureActivity, GesturePwdSettingActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onRightClick(view: View?) {
    }

    /**
     * While a finger is down or moving, this asks the parent not to take over the touch stream,
     * and it gives control back on release. It returns false, so the view still handles the event
     * normally.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN -> {
                v?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                v?.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                v?.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        return false
    }

    companion object {
        /**
         * This is the intent extra key for the switch's starting state; the value "1" means the
         * gesture is enabled.
         */
        const val GESTURE_IS_OPEN = "gesture_is_open"
    }

    /**
     * The finish is reported to ActivityInfo after super.finish() has run.
     */
    override fun finish() {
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
        ActivityInfo.resumeActivity(javaClass.name,javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
