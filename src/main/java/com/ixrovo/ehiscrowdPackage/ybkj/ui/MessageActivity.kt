/*
 * Shows the message centre, with one row each for system, task and user messages. Each row shows
 * the newest message of its type: an unread dot, the content and an MM-dd date. getData fills the
 * rows from PushMsgManager.getNewUnreadByAllType. It runs on create, on every PushMessage posted
 * to LiveDataBus, and whenever a child screen returns through onActivityResult, so the rows follow
 * read-state changes made elsewhere. Tapping a row opens a list screen with the type string as the
 * "type" extra. When notification permission is missing, a banner offers to request it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.pingan.papush.push.PushManager
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.message_activity.*

import java.text.SimpleDateFormat
import java.util.Date

class MessageActivity: BaseActivity() {

    /**
     * Values passed as the "type" extra to the list screens. startMessageList compares against
     * MSG_TYPE_USER to choose the target activity.
     */
    companion object{
        val MSG_TYPE_SYS = "sys"   // 系统消息
        val MSG_TYPE_TASK = "task"   // 工单消息
        val MSG_TYPE_USER = "user"   // 用户消息
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_activity)
        // The right label acts as a mark-all-read action: its click handler calls
        // PushMsgManager.clearNoReadMsg with null.
        layout_title.setRightLabelShow(true)
        layout_title.setRightLabelText("全部已读")
        layout_title.setOnTitleClickListener(object : CusTitleView.OnTitleClickListener{
            override fun onLeftClick(v: View): Boolean {
                finish()
                return true
            }

            override fun onRightClick(v: View) {
                PushMsgManager.clearNoReadMsg(null)
            }
        })
        sys_layout.setOnClickListener {
            // Each row click is reported to CrashTrail before navigating.
            CrashTrail.getInstance().onClickEventEnter(it, MessageActivity::class.java)
            startMessageList(MSG_TYPE_SYS)
        }
        task_layout.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MessageActivity::class.java)
            startMessageList(MSG_TYPE_TASK)
        }
        user_layout.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MessageActivity::class.java)
            startMessageList(MSG_TYPE_USER)
        }
        // Fills the rows once at start. The observer below refills them only when the posted bus
        // value is a PushMessage and ignores any other type.
        getData()
        LiveDataBus.getInstance().observe.observe(this, Observer {
            if (it is PushMessage){
                getData()
            }
        })
        // Opening the message centre clears the notifications and the badge. With notification
        // permission granted, this returns early and the banner stays hidden.
        (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        PushManager.setBadgeCount(this, 0)
        if (PermissionUtils.isNotifyPermission(this)){
            message_toast_layout.visibility = View.GONE
            // The trace must also be ended on this early-return path, not only at the end of
            // onCreate.
            ActivityInfo.endTraceActivity(javaClass.name)
            return
        }
        message_toast_layout.visibility = View.VISIBLE
        // Cancel only hides the banner for this visit. It is shown again on the next onCreate if
        // permission is still missing.
        toast_cancel_tv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MessageActivity::class.java)
            message_toast_layout.visibility = View.GONE
        }
        toast_start_tv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MessageActivity::class.java)
            message_toast_layout.visibility = View.GONE
            PermissionUtils.requestNotify(this)
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * Binds the latest message of each type to the rows by position: index 0 is system, 1 is task
     * and 2 is user. A list with fewer than three entries leaves all rows unchanged. Dates show
     * month and day only, so a message from 5 March shows as 03-05.
     */
    private fun getData(){

        val simpleDateFormat = SimpleDateFormat("MM-dd")
        PushMsgManager.getNewUnreadByAllType().observe(this, Observer { array ->
            if (array.size < 3)
                return@Observer
            // The unread dot is visible only while isRead is false.
            sys_msg_status.visibility = if (array[0].isRead) View.GONE else View.VISIBLE
            sys_info_tv.text = array[0].content
            sys_time_tv.text = simpleDateFormat.format(Date(array[0].time))

            task_msg_status.visibility = if (array[1].isRead) View.GONE else View.VISIBLE
            task_info_tv.text = array[1].content
            task_time_tv.text = simpleDateFormat.format(Date(array[1].time))

            user_msg_status.visibility = if (array[2].isRead) View.GONE else View.VISIBLE
            user_info_tv.text = array[2].content
            user_time_tv.text = simpleDateFormat.format(Date(array[2].time))
        })
    }

    /**
     * Only the user type goes to NoDevelopActivity. Sys and task both open PushMessageActivity.
     * Both paths pass the same extra and request code 0.
     */
    private fun startMessageList(type: String){
        if (type == MSG_TYPE_USER){
            val intent = Intent(this, NoDevelopActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, 0)
        }else{
            val intent = Intent(this, PushMessageActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, 0)
        }

    }

    /**
     * Refreshes the rows after any child screen returns, whatever the request or result code,
     * since messages may have been read there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getData()
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    /**
     * Pause and resume report to ActivityInfo before the super call. Restart, stop and finish
     * report after it.
     */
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

    /**
     * The start trace uses simpleName, while the other ActivityInfo calls use the full class name.
     */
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
