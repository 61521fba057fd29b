/*
 * Shows one PushMessage received through the DATA extra: its title, its content and a yyyy-MM-dd
 * HH:mm timestamp. When ipType is true, a button opens a dialog for an express value tied to the
 * message's mainTaskId, backed by TaskItemViewModel. The dialog asks the view model for the stored
 * value and fills the input from queryExpressState. It saves the typed text on confirm and closes
 * once saveExpressState emits.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskItemViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.message_detail_activity.*

import java.text.SimpleDateFormat
import java.util.Date

class MessageDetailActivity: BaseActivity() {

    companion object{
        /**
         * Intent extra key under which the caller must put a Serializable PushMessage, which
         * onCreate casts directly.
         */
        const val DATA = "data"
    }

    private lateinit var taskItemViewModel: TaskItemViewModel
    private var pushMessage: PushMessage? = null
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_detail_activity)
        // The view model is scoped to this activity, so every dialog opened here observes the same
        // LiveData instances.
        taskItemViewModel = ViewModelProvider(this).get(TaskItemViewModel::class.java)
        layout_title.setOnTitleClickListener(object : CusTitleView.OnTitleClickListener{
            override fun onLeftClick(v: View): Boolean {
                finish()
                return true
            }

            override fun onRightClick(v: View) {
            }
        })
        pushMessage = intent.getSerializableExtra(DATA) as PushMessage
        title_tv.text = pushMessage?.title
        info_tv.text = pushMessage?.content
        // A missing time falls back to 0L, the epoch, formatted in the device's time zone.
        time_tv.text = simpleDateFormat.format(Date(pushMessage?.time ?: 0L))
        // The button appears only when ipType is exactly true; false and null both hide it.
        if (pushMessage?.ipType == true){
            btn_tv.visibility = View.VISIBLE
        }else{
            btn_tv.visibility = View.GONE
        }
        btn_tv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MessageDetailActivity::class.java)
            showExpressDialog()
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    private fun showExpressDialog(){
        // If ex is missing or has no mainTaskId, both the query and the save use an empty id.
        val mainTaskId = pushMessage?.ex?.get("mainTaskId") ?: ""
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_task_item_express)
        // 保存结果
        dialog.findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MessageDetailActivity::class.java)
            // The save sends the current input text. The dialog stays open until saveExpressState
            // emits.
            taskItemViewModel.saveExpress(mainTaskId, dialog.findViewById<EditText>(R.id.edit_input).text.toString())
        }
        // 查询单个结果
        taskItemViewModel.queryExpress(mainTaskId)
        // The isShowing checks matter here. observe() immediately delivers any value the LiveData
        // already holds, which happens before dialog.show(). So a stale value left by an earlier
        // dialog is ignored rather than filling in or closing the new one.
        taskItemViewModel.queryExpressState.observe(this, Observer {
            if (dialog.isShowing){
                dialog.findViewById<EditText>(R.id.edit_input).setText(it)
            }
        })
        // 保存是否成功
        taskItemViewModel.saveExpressState.observe(this, Observer {
            if (dialog.isShowing){
                dialog.dismiss()
            }
        })

        // Closing the dialog detaches both observers so they do not outlive it.
        dialog.setOnDismissListener {
            // removeObservers(this) drops every observer this activity holds on each LiveData.
            // This lets the next dialog register fresh observers without duplicates.
            taskItemViewModel.queryExpressState.removeObservers(this)
            taskItemViewModel.saveExpressState.removeObservers(this)
        }

        dialog.show()
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    /**
     * As in MessageActivity, pause and resume report before the super call, while restart, stop
     * and finish report after it.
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
