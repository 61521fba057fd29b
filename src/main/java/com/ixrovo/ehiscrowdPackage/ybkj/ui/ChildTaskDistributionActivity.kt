package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildRegionBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskUserData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.TaskTypeState
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ChildTaskDistributionViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import kotlinx.android.synthetic.main.activity_child_task_distribution.*

class ChildTaskDistributionActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    // Form for handing out a child task. Submit stays enabled only while type, region, user and
    // description are all filled.
    private lateinit var viewModel: ChildTaskDistributionViewModel

    private var imgRegionArrow: AppCompatImageView? = null
    private var tvTypeValue: TextView? = null
    private var tvRegionValue: TextView? = null
    private var tvUserValue: TextView? = null
    private var editDescriptionValue: AppCompatEditText? = null

    private var mLocalRegionData: ChildRegionBean? = null
    private var mChildUserList: ArrayList<ChildTaskUserData>? = null
    private var mChildRegionList: ArrayList<ChildRegionBean>? = null

    // The first value is a code and the second is the text shown to the user.
    private var localType = TaskTypeState("LOCAL", "本地")
    private var remoteType = TaskTypeState("REMOTE", "异地")

    private var selectType = localType
    // mLocalRegionData is still null when this runs, so selectRegion starts as null.
    private var selectRegion: ChildRegionBean? = mLocalRegionData
    private var selectUser: ChildTaskUserData? = null

    private var isRegionCanClick: Boolean = false
    private var isUserCanClick: Boolean = false

    private var taskItemBrief: TaskItemBrief? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_task_distribution)

        // Null when the extra is missing.
        taskItemBrief = intent?.getSerializableExtra(TASK_BRIEF_INFO) as TaskItemBrief?
        layout_title.setOnTitleClickListener(this)
        viewModel = ViewModelProvider(this).get(ChildTaskDistributionViewModel::class.java)
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }


    // When the region cannot be chosen, type is forced to local and the local region is shown.
    // When it can be chosen, the region text is cleared so a value must be picked.
    private fun setRegionState() {
        layout_region.isClickable = isRegionCanClick
        imgRegionArrow?.visibility = if (isRegionCanClick) View.VISIBLE else View.GONE
        if (!isRegionCanClick) {
            tvTypeValue?.text = localType.name
            tvRegionValue?.text = mLocalRegionData?.description
        } else {
            tvRegionValue?.text = ""
        }
    }

    private fun setBtnState() {
        // A view that is null counts as empty, which keeps submit disabled.
        if (tvTypeValue?.text.isNullOrEmpty() || tvRegionValue?.text.isNullOrEmpty() || tvUserValue?.text.isNullOrEmpty() || editDescriptionValue?.text.isNullOrEmpty()) {
            tv_submit.isClickable = false
            tv_submit.isEnabled = false
        } else {
            tv_submit.isClickable = true
            tv_submit.isEnabled = true
        }
    }

    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    // The right label has no action on this screen.
    override fun onRightClick(v: View?) {

    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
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

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    companion object {
        /**
         * Must match ChildTaskActivity.TASK_BRIEF_INFO, which puts the extra.
         */
        const val TASK_BRIEF_INFO = "key_task_id"
    }
}
