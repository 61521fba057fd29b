/*
 * Collects a new sub-task: a type (local or remote), a region, a user and a description, then
 * submits them together with fields copied from the incoming TaskItemBrief. onCreate asks for the
 * task's region data. When that data arrives, chooseType reapplies the current type: it sets the
 * region to the local one for a local task, or to none for a remote task until one is picked, and
 * then calls loadUsers. loadUsers clears the chosen user and requests users only when a region is
 * set. setBtnState runs after each change and enables submit only when all four shown values are
 * non-empty. A successful insert sets RESULT_OK and finishes, which makes the calling screen
 * reload its list.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildRegionBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskUserData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskInsertBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.TaskTypeState
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ChildTaskDistributionViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import kotlinx.android.synthetic.main.activity_child_task_distribution.*

class ChildTaskDistributionActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    private lateinit var viewModel: ChildTaskDistributionViewModel

    // These view references are null until findViewById fills them in onCreate, which is why every
    // use goes through ?.
    private var imgRegionArrow: AppCompatImageView? = null
    private var tvTypeValue: TextView? = null
    private var tvRegionValue: TextView? = null
    private var tvUserValue: TextView? = null
    private var editDescriptionValue: AppCompatEditText? = null

    // Filled by the childRegionState observer: the task's own region for local tasks, and the
    // region options for remote tasks.
    private var mLocalRegionData: ChildRegionBean? = null
    private var mChildUserList: ArrayList<ChildTaskUserData>? = null
    private var mChildRegionList: ArrayList<ChildRegionBean>? = null

    // selectType always holds one of these two instances, and submit compares against localType to
    // send "Y" or "N".
    private var localType = TaskTypeState("LOCAL", "本地")
    private var remoteType = TaskTypeState("REMOTE", "异地")

    private var selectType = localType
    private var selectRegion: ChildRegionBean? = mLocalRegionData
    private var selectUser: ChildTaskUserData? = null

    // True only while the remote type is selected; it controls the region row's clickability and
    // arrow.
    private var isRegionCanClick: Boolean = false
    private var isUserCanClick: Boolean = false

    private var taskItemBrief: TaskItemBrief? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_task_distribution)

        taskItemBrief = intent?.getSerializableExtra(TASK_BRIEF_INFO) as TaskItemBrief?
        layout_title.setOnTitleClickListener(this)
        viewModel = ViewModelProvider(this).get(ChildTaskDistributionViewModel::class.java)
        imgRegionArrow = findViewById(R.id.img_region_arrow)
        tvTypeValue = findViewById(R.id.tv_type_value)
        tvRegionValue = findViewById(R.id.tv_region_value)
        tvUserValue = findViewById(R.id.tv_user_value)
        editDescriptionValue = findViewById(R.id.edit_description_value)
        // Editing the description rechecks the submit button, because the description is one of
        // the four required values.
        editDescriptionValue?.afterTextChanged { setBtnState() }
        // Local tasks stay in the task's own region; remote ones pick a region from the options.
        viewModel.childRegionState.observe(this, Observer {
            mLocalRegionData = it.localRegionData
            mChildRegionList = it.remoteRegionList
            // Reapplying the current type with the new data fills in the local region and starts
            // the user load for it.
            chooseType(selectType)
        })
        // A null list makes the user picker do nothing, because choose returns early on null or
        // empty input.
        viewModel.childUserState.observe(this, Observer { mChildUserList = it })
        // Any value posted here is treated as success.
        viewModel.childTaskDisState.observe(this, Observer {
            setResult(RESULT_OK)
            finish()
        })
        findViewById<View>(R.id.layout_type).setOnClickListener {
            choose(arrayListOf(localType, remoteType)) { chooseType(it) }
        }
        layout_region.setOnClickListener {
            // Picking a region replaces the user list, because users are loaded per region.
            choose(mChildRegionList) {
                selectRegion = it
                tvRegionValue?.text = it.description
                loadUsers()
            }
        }
        findViewById<View>(R.id.layout_user).setOnClickListener {
            choose(mChildUserList) {
                selectUser = it
                tvUserValue?.text = it.userName
                setBtnState()
            }
        }
        // The fourth argument is "Y" for the local type and "N" for the remote type; the region
        // and user come from the current selections and may be null.
        tv_submit.setOnClickListener {
            val brief = taskItemBrief
            viewModel.insertChildTask(ChildTaskInsertBean(brief?.mainTaskId, brief?.taskId, brief?.baseTaskType,
                if (selectType == localType) "Y" else "N", editDescriptionValue?.text.toString(),
                selectRegion?.regionCode, selectRegion?.description, selectUser?.userId, selectUser?.userName,
                brief?.ivHospital, brief?.ivHospitalName, brief?.ivPrice, brief?.departmentName, brief?.relateUnit,
                brief?.relatePerson, brief?.interviewAddrCode, brief?.interviewAddrName, brief?.checkBodyOrg))
        }
        // The texts are still empty at this point, so submit starts disabled.
        setBtnState()
        // The taskId is passed even when null; the region result arrives in the childRegionState
        // observer.
        viewModel.getChildTaskDisInfo(taskItemBrief?.taskId)
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }


    // setRegionState runs before selectRegion is assigned and writes the region label straight
    // from mLocalRegionData. For example, choosing remote blanks the region label and sets
    // selectRegion to null, so loadUsers sends no request until a region is picked.
    private fun chooseType(type: TaskTypeState) {
        selectType = type
        tvTypeValue?.text = type.name
        isRegionCanClick = type == remoteType
        setRegionState()
        selectRegion = if (isRegionCanClick) null else mLocalRegionData
        loadUsers()
    }

    // The user list belongs to the chosen type and region, so a new one clears the chosen user.
    private fun loadUsers() {
        // Clearing the label also disables submit through setBtnState, until a user from the new
        // list is picked.
        selectUser = null
        tvUserValue?.text = ""
        mChildUserList = null
        setBtnState()
        if (selectRegion != null) viewModel.getChildTaskUser(selectType.type, selectRegion?.regionCode)
    }

    // A null or empty list shows no dialog. Each item's toString() gives its label, and the tapped
    // index maps back to the same item in items.
    private fun <T> choose(items: List<T>?, onChosen: (T) -> Unit) {
        if (items.isNullOrEmpty()) return
        AlertDialog.Builder(this).setItems(items.map { it.toString() }.toTypedArray()) { _, which ->
            onChosen(items[which])
        }.show()
    }

    // For the local type this also resets the type label to localType.name and shows the local
    // region's description.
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

    // Any null or empty value disables submit. For example, with the remote type, a chosen user
    // and a typed description but no region yet, the region text is empty and the button stays
    // disabled.
    private fun setBtnState() {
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

    // This screen has no action for the right title button.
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
        const val TASK_BRIEF_INFO = "key_task_id"
    }
}
