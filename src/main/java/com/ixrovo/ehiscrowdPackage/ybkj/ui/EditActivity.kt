/*
 * Shows a text field, filled from intent extras, which the user may change only when the caller
 * allows editing, and hands the field's text back to the caller on leaving. onCreate reads the
 * extras, configures the title bar, field and save button from the edit flag, and observes
 * EditViewModel. Loading status drives a progress dialog, and each joinState value is appended to
 * the field. The title's right action asks the view model for content by task id. The left action,
 * the save button and back press return the text under "join_text_key" with RESULT_OK. The
 * lifecycle overrides report each stage to the ActivityInfo and AppStaticUtils tracing calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.EditViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import java.util.ArrayList

/**
 * 编辑填写
 */
class EditActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    /**
     * Decides whether the right title label, the save button and the editable field are available.
     * It is false unless the intent passes true.
     */
    private var isEdit = false
    private var taskId: String? = null
    /**
     * Overwritten from the intent in onCreate.
     */
    private var type = TYPE_RESEARCH
    /**
     * Null when the intent lacks the extra, and passed to getEditContent unchanged.
     */
    private var taskIdList: ArrayList<Int>? = null

    private lateinit var viewModel: EditViewModel

    companion object {
        const val MAIN_TASK_ID = "task_id"
        const val TYPE_RESEARCH = 1
        const val TYPE_MATERIAL = 2
        const val EDIT_TYPE = "edit_type"
        const val CAN_EDIT_KEY = "is_edit"
        const val EDIT_TITLE = "edit_title"
        const val EDIT_CONTENT = "edit_content"
        const val TASK_ID_LIST_KEY = "task_list_id_key"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        viewModel = ViewModelProviders.of(this).get(EditViewModel::class.java)
        // A status with showProgress false is ignored. When showProgress is true, isShow chooses
        // between showing and dismissing the dialog.
        viewModel.loadingStatus.observe(this, Observer {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })
        viewModel.joinState.observe(this, Observer {
            // Appends rather than replaces. If the field holds "ab" and the value is "c", the
            // field then holds "abc".
            findViewById<AppCompatEditText>(R.id.edit_select_input).setText("${findViewById<AppCompatEditText>(R.id.edit_select_input).text}$it")
        })
        taskId = intent.getStringExtra(MAIN_TASK_ID)
        // Falls back to TYPE_RESEARCH when the caller passes no type.
        type = intent.getIntExtra(EDIT_TYPE, TYPE_RESEARCH)
        isEdit = intent!!.getBooleanExtra(CAN_EDIT_KEY, false)
        taskIdList = intent?.getIntegerArrayListExtra(TASK_ID_LIST_KEY)
        findViewById<CusTitleView>(R.id.layout_title).setRightLabelShow(isEdit)
        findViewById<CusTitleView>(R.id.layout_title).setRightLabelColor(ContextCompat.getColor(this, R.color.color_3C6BF0))
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)
        intent.getStringExtra(EDIT_TITLE)?.let {
            findViewById<CusTitleView>(R.id.layout_title).setTitleText(
                it
            )
        }
        findViewById<AppCompatEditText>(R.id.edit_select_input).setText(
            intent.getStringExtra(
                EDIT_CONTENT
            )
        )
        // When editing is off, the field keeps exactly the content passed in, so the returned text
        // is that same content.
        findViewById<AppCompatEditText>(R.id.edit_select_input).isEnabled = isEdit
        findViewById<AppCompatEditText>(R.id.edit_select_input).isClickable = isEdit
        findViewById<TextView>(R.id.tv_save).apply {
            setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, EditActivity::class.java)
                onBack()
            }
            visibility = if (isEdit) View.VISIBLE else View.GONE
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun onLeftClick(v: View?): Boolean {
        onBack()
        return true
    }

    private fun onBack() {
        val data = Intent()
        // The string template turns the field's Editable into a plain String for the result.
        data.putExtra("join_text_key", "${findViewById<AppCompatEditText>(R.id.edit_select_input).text}")
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onBackPressed() {
        // Runs onBack first, so the result is set before the default back handling.
        onBack()
        super.onBackPressed()
    }

    override fun onRightClick(view: View?) {
        // Without a task id the right action sends no request.
        taskId?.let {
            viewModel.getEditContent(it, type, taskIdList)
        }
    }

    override fun finish() {
        // The tracing call is made after the activity has been told to finish.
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
