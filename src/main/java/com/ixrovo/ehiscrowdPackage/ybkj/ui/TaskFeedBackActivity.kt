/*
 * Builds a task's feedback form at runtime from the options the server returns, then saves the
 * user's answers. The view model's feedBackData drives initFeedBackLayout, which inflates one row
 * per known option and registers a FeedBackSubmitState for it in feedBackUtil. Text changes,
 * picks, uploads and deletes write into those items and then call setSubmitState, which enables
 * the submit button only while no required item is left empty. Each upload kind keeps two lists:
 * UploadFileState entries that its adapter draws, and Int ids that uploadData results append to
 * and that the row's submit item holds as its value. Pickers, the search screen and the file
 * choosers report back through onActivityResult, and submitFeedBack copies the items into a
 * SaveFeedBackBean.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.UploadFileAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.UploadImageAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.FeedBackDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData.TaskUnderWriteBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.UploadFileData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SaveFeedBackBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.MultiSelectState
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.MultiSelectDialog
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FeedBackState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FeedBackSubmitState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.SearchDataState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileState
import com.ixrovo.ehiscrowdPackage.ybkj.interfaces.CusEditClearInterface
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FeedBackUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ModelUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.MyGlideEngine
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusClearEditText
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog.SupportBottomSelectDialog
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskFeedBackViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

import java.io.File
import java.util.Calendar

import me.rosuh.filepicker.config.FilePickerManager

/**
 * Screen for viewing or editing one task's feedback. It receives title-bar clicks and permission
 * callbacks through the two listener interfaces it implements.
 */
class TaskFeedBackActivity : BaseActivity(), CusTitleView.OnTitleClickListener,
    PAPermissionsDispatcher.OnPermissionListener {
    private var childTaskResearchConclusionLayout: View? = null
    private var reNoPassReasonLayout: View? = null
    private var tvSearch: TextView? = null
    private var dispatcher: PAPermissionsDispatcher? = null

    /**
     * The three adapters are lateinit and are assigned only in initUploadAdapter. setFileDefault
     * and onActivityResult use them directly, so those paths need the matching upload row to have
     * been built first.
     */
    private lateinit var uploadImageAdapter: UploadImageAdapter
    private lateinit var uploadFileAdapter: UploadFileAdapter
    private lateinit var uploadAudioAdapter: UploadFileAdapter
    private lateinit var taskFeedBackViewModel: TaskFeedBackViewModel
    private var taskItemBrief: TaskItemBrief? = null
    /**
     * Entries the upload adapters draw; each adapter gets the same list object. setFileDefault and
     * onActivityResult add to these lists in place and then notify the adapter.
     */
    private var uploadImages = mutableListOf<UploadFileState>()
    private var uploadFiles = mutableListOf<UploadFileState>()
    private var uploadAudio = mutableListOf<UploadFileState>()

    /**
     * Server file ids per kind. Each list is also the value of its row's submit item, so adding or
     * removing an id changes what setSubmitState sees without reassigning anything.
     */
    private val uploadImageList = ArrayList<Int>()
    private val uploadFileList = ArrayList<Int>()
    private val uploadAudioList = ArrayList<Int>()

    private var imgUploadSubmitItem: FeedBackSubmitState? = null
    private var fileUploadSubmitItem: FeedBackSubmitState? = null
    private var audioUploadSubmitItem: FeedBackSubmitState? = null

    /**
     * Hospital search results in arrival order; getSearchCode reads it newest first.
     */
    private val searchDataList = ArrayList<SearchDataState>()
    /**
     * Holds the submit items, the default feedback definitions looked up by key, and the maps of
     * child rows toggled by setItemStatus.
     */
    private val feedBackUtil = FeedBackUtil()
    private var childTaskResearchConclusionData: TaskUnderWriteBean? = null

    //任务反馈编辑状态
    private var isEdit = true

    /**
     * Closes the screen and returns true to report that the click was handled.
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    override fun onRightClick(v: View?) {
        // Passes the whole TaskItemBrief, not only an id, under the extra key "key_task_id".
        val intent = Intent(this, ChildTaskActivity::class.java)
        intent.putExtra("key_task_id", taskItemBrief)
        startActivity(intent)
    }

    /**
     * Reads the intent extras before touching views, because isEdit decides whether the submit
     * button shows. Registers all three observers before getFeedBackData so the first results have
     * somewhere to go. The ActivityInfo calls bracket the method for tracing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_feedback)
        // Null when the extra is missing; taskId is then null everywhere below, and uploads and
        // the load request go out without a usable id.
        taskItemBrief = intent.getSerializableExtra(TASK_BRIEF_INFO) as TaskItemBrief?
        isEdit = intent.getBooleanExtra(TASK_FEEDBACK_EDIT_STATUS, false)
        //获取viewModel
        taskFeedBackViewModel =
            ViewModelProvider(this@TaskFeedBackActivity).get(TaskFeedBackViewModel::class.java)
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)
        // Submit is only visible in edit mode; the listener on the next line is attached either
        // way.
        findViewById<TextView>(R.id.tv_submit).visibility = if (isEdit) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submitFeedBack() }
        taskFeedBackViewModel.feedBackData.observe(this, Observer { initFeedBackLayout(it) })
        taskFeedBackViewModel.uploadData.observe(this, Observer {
            // Ignores a result with no uploadFileId. The type string decides which id list gets
            // the id, and an unknown type adds nothing but still reruns setSubmitState. Because
            // the lists are shared with the submit items, an empty required upload row becomes
            // submittable here.
            val id = it.uploadData?.uploadFileId?.toInt() ?: return@Observer
            when (it.type) {
                "feedback_image" -> uploadImageList.add(id)
                "feedback_data" -> uploadFileList.add(id)
                "feedback_record" -> uploadAudioList.add(id)
            }
            setSubmitState()
        })
        // Only a true status ends the screen with RESULT_OK; false leaves it open.
        taskFeedBackViewModel.saveUploadStatus.observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        taskFeedBackViewModel.getFeedBackData(taskItemBrief?.taskId)
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /** Builds one row per feedbackOption of the task, in the server's order. */
    private fun initFeedBackLayout(feedBackData: FeedBackDetailData) {
        // Rows are added to layout_feedback in the order of feedbackOption. fieldNameMap maps
        // field names of the loaded data to their values and supplies every default value below.
        val feedBackLayout = findViewById<LinearLayout>(R.id.layout_feedback)
        val fieldNameMap = ModelUtil.getFieldInfo(feedBackData)
        for (option in feedBackData.ivTask?.feedbackOption ?: arrayListOf()) {
            // Options with no name, or with a name feedBackUtil has no definition for, are
            // skipped, so they get no row and no submit item.
            val type = option.name ?: continue
            // The local definition is copied with isMust taken from the server: only the string
            // "Y" makes the row required.
            val feedBack = feedBackUtil.getFeedBackItem(type)?.copy(isMust = option.isMust == "Y") ?: continue
            // The submit item is registered before the row's views so that the default-value
            // setters below can write into it and the first setSubmitState can see it.
            val submitItem = FeedBackSubmitState(type, isMust = feedBack.isMust)
            feedBackUtil.addSubmitItem(submitItem)
            // Required rows get the required-marker string appended to their label.
            val label = if (feedBack.isMust) "${feedBack.name}${getString(R.string.text_must_input_select)}" else feedBack.name
            when (feedBack.type) {
                FeedBackUtil.FEEDBACK_TYPE_INPUT -> {
                    val inputLayout = LayoutInflater.from(this).inflate(R.layout.layout_input, feedBackLayout, false)
                    inputLayout.findViewById<TextView>(R.id.tv_input).text = label
                    val editInput = inputLayout.findViewById<CusClearEditText>(R.id.edit_input)
                    // The single-line input writes through CusClearEditText's own callback instead
                    // of a TextWatcher.
                    cusInputListener(editInput, submitItem)
                    setDefaultValue(fieldNameMap, type, editInput, null, submitItem)
                    feedBackLayout.addView(inputLayout)
                }
                FeedBackUtil.FEEDBACK_TYPE_INPUT_MULTIPLE -> {
                    val inputLayout = LayoutInflater.from(this).inflate(R.layout.layout_input_multiple, feedBackLayout, false)
                    inputLayout.findViewById<TextView>(R.id.tv_input_multiple).text = label
                    val editInput = inputLayout.findViewById<AppCompatEditText>(R.id.edit_input_multiple)
                    inputListener(editInput, submitItem, inputLayout.findViewById(R.id.tv_count))
                    setDefaultValue(fieldNameMap, type, editInput, null, submitItem)
                    feedBackLayout.addView(inputLayout)
                }
                FeedBackUtil.FEEDBACK_TYPE_UPLOAD_NORMAL, FeedBackUtil.FEEDBACK_TYPE_UPLOAD_FILE,
                FeedBackUtil.FEEDBACK_TYPE_UPLOAD_AUDIO -> {
                    val uploadLayout = LayoutInflater.from(this).inflate(R.layout.layout_upload, feedBackLayout, false)
                    uploadLayout.findViewById<TextView>(R.id.tv_upload).text = label
                    val recycleUpload = uploadLayout.findViewById<RecyclerView>(R.id.recycle_upload)
                    // Upload rows show their files in a four-column grid.
                    recycleUpload.layoutManager = GridLayoutManager(this, 4)
                    // The adapter has to exist before setFileDefault, because setFileDefault calls
                    // notifyDataSetChanged on the lateinit adapter for that kind.
                    recycleUpload.adapter = initUploadAdapter(feedBack.type, submitItem)
                    feedBackLayout.addView(uploadLayout)
                    // The field name picks the saved list for this kind: images use imageList,
                    // files use dataList, and any other upload kind uses recordList.
                    setFileDefault(fieldNameMap, feedBackData.taskUnderWrite ?: TaskUnderWriteBean(),
                        when (feedBack.type) {
                            FeedBackUtil.FEEDBACK_TYPE_UPLOAD_NORMAL -> "imageList"
                            FeedBackUtil.FEEDBACK_TYPE_UPLOAD_FILE -> "dataList"
                            else -> "recordList"
                        })
                }
                else -> {
                    // Every kind not matched above is treated as a select row. initSelectLayout
                    // also fills the default value.
                    val (selectLayout, tvSelectValue, selectList) =
                        initSelectLayout(feedBackLayout, feedBack, fieldNameMap, type, feedBackData, submitItem)
                    // A select-with-input row has a companion text field. It is registered and
                    // hidden first, and in edit mode it is then shown again if the default pick
                    // already calls for it.
                    if (feedBack.type == FeedBackUtil.FEEDBACK_TYPE_SELECT_INPUT) {
                        setDefaultDynamicInputStatus(type, selectLayout, fieldNameMap)
                        if (isEdit) setDynamicSelectInputStatus(type, submitItem.name, selectLayout)
                    }
                    // Read-only rows get no click listener, so they cannot be changed.
                    if (isEdit) {
                        selectLayout.setOnClickListener {
                            onSelectClick(feedBack, submitItem, tvSelectValue, selectList, selectLayout, feedBackLayout)
                        }
                    }
                    feedBackLayout.addView(selectLayout)
                }
            }
        }
        // Sets the button once after every row exists; rows with no default value never call it
        // themselves.
        setSubmitState()
    }

    /** Opens the picker that fits the row's input kind and writes the pick into the row. */
    private fun onSelectClick(
        feedBack: FeedBackState, submitItem: FeedBackSubmitState, tvSelectValue: TextView,
        selectList: ArrayList<ConfigData>, selectLayout: View, feedBackLayout: LinearLayout
    ) {
        // The row's key is the option name; without one nothing opens.
        val type = submitItem.key ?: return
        // Shared finish step for every picker: shows the name, stores name and value, updates the
        // companion input for this key and shows or hides dependent rows. setDynamicChildrenStatus
        // then reruns setSubmitState.
        val onPicked = { name: String?, value: String? ->
            tvSelectValue.text = name
            submitItem.name = name
            submitItem.value = value
            setDynamicSelectInputStatus(type, name, selectLayout)
            setDynamicChildrenStatus(type, name ?: "", feedBackLayout)
        }
        when (feedBack.type) {
            FeedBackUtil.FEEDBACK_TYPE_SEARCH -> {
                // Remembers which label to fill when the search screen returns; only the last
                // opened search row is tracked.
                tvSearch = tvSelectValue
                val intent = Intent(this, SearchActivity::class.java)
                // The search request carries the row key and required flag, which come back in the
                // result and are used to update the submit item.
                intent.putExtra(SearchActivity.SEARCH_DATA, SearchDataState(type, null, feedBack.isMust))
                startActivityForResult(intent, SearchActivity.SEARCH_REQUEST_CODE)
            }
            FeedBackUtil.FEEDBACK_TYPE_SELECT_TIME, FeedBackUtil.FEEDBACK_TYPE_SELECT_TIME_MULTIPLE -> {
                // A single date uses the pick as both name and value. A range opens a second
                // picker after the first and stores "start~end" for both.
                pickDate { start ->
                    if (feedBack.type == FeedBackUtil.FEEDBACK_TYPE_SELECT_TIME) onPicked(start, start)
                    else pickDate { end -> onPicked("$start~$end", "$start~$end") }
                }
            }
            FeedBackUtil.FEEDBACK_TYPE_SELECT_MULTIPLE -> {
                // Values already chosen, split on commas, are preselected in the dialog. A value
                // that is not a String cannot be read here.
                val chosen = (submitItem.value as String?)?.split(",") ?: listOf()
                val dialog = MultiSelectDialog()
                dialog.arguments = Bundle().apply {
                    putString(MultiSelectDialog.TITLE_KEY, feedBack.name)
                    // An option is checked when its codeValue is among the chosen values; a null
                    // codeValue is compared as an empty string.
                    putSerializable(MultiSelectDialog.SELECT_DATA, ArrayList(selectList.map { MultiSelectState(it, chosen.contains(it.codeValue ?: "")) }))
                }
                dialog.setConfirmSelectListener(object : MultiSelectDialog.ConfirmSelectListener {
                    override fun onConfirmSelect(selectItems: ArrayList<MultiSelectState>) {
                        // Names and values are joined with commas in the order the dialog returns,
                        // so both strings line up item by item.
                        onPicked(selectItems.joinToString(",") { it.itemData?.codeName ?: "" },
                            selectItems.joinToString(",") { it.itemData?.codeValue ?: "" })
                        dialog.dismiss()
                    }
                })
                dialog.show(supportFragmentManager, type)
            }
            else -> {
                // A plain select lists the codeName of each option. The clicked index maps
                // straight back into selectList for both name and value, and cancel changes
                // nothing.
                SupportBottomSelectDialog.newInstance(selectList.map { it.codeName ?: "" }.toTypedArray(),
                    object : SupportBottomSelectDialog.BottomDialogListener {
                        override fun onClick(index: Int) {
                            onPicked(selectList[index].codeName, selectList[index].codeValue)
                        }

                        override fun onCancel() {
                        }
                    }).show(supportFragmentManager, type)
            }
        }
    }

    /**
     * Opens on today's date. The month is shifted by one because the picker's months start at
     * zero, and the result is year-month-day without zero padding.
     */
    private fun pickDate(onDate: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day -> onDate("$year-${month + 1}-$day") },
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** The adapter of one upload row; its id list is the row's submit value. */
    private fun initUploadAdapter(kind: Int?, submitItem: FeedBackSubmitState): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Picks the upload type string sent to the view model and the id list for this kind. Every
        // kind other than image and file falls back to the record type.
        val (uploadType, ids) = when (kind) {
            FeedBackUtil.FEEDBACK_TYPE_UPLOAD_NORMAL -> Pair("feedback_image", uploadImageList)
            FeedBackUtil.FEEDBACK_TYPE_UPLOAD_FILE -> Pair("feedback_data", uploadFileList)
            else -> Pair("feedback_record", uploadAudioList)
        }
        // The row's submit value becomes the id list object itself, not a copy of it.
        submitItem.value = ids
        // Deleting removes the first id equal to the entry's uploadFileId from the list (by value,
        // not by position) and rechecks submit. An entry with no id only triggers the recheck.
        val removeId = { state: UploadFileState ->
            state.uploadFileId?.let { ids.remove(it.toInt()) }
            setSubmitState()
        }
        // The image row uses its own adapter and opens the gallery from the footer; file and audio
        // rows share the code below.
        if (kind == FeedBackUtil.FEEDBACK_TYPE_UPLOAD_NORMAL) {
            imgUploadSubmitItem = submitItem
            uploadImageAdapter = UploadImageAdapter(this, uploadImages, isEdit)
            uploadImageAdapter.setOnFootClickListener(object : UploadImageAdapter.OnFootClickListener {
                override fun onFootClick() = obtainImage()
            })
            uploadImageAdapter.setOnItemClickListener(object : UploadImageAdapter.OnItemClickListener {
                override fun onItemClick(taskImageData: UploadFileState, position: Int) {
                    // Clicking an entry whose type is 3 sends it to uploadFile again with its
                    // position. Other entries do nothing, and nothing is sent without a taskId.
                    if (taskImageData.type == 3) taskItemBrief?.taskId?.let {
                        taskFeedBackViewModel.uploadFile(it, uploadType, taskImageData, position, uploadImageAdapter)
                    }
                }
            })
            uploadImageAdapter.setOnDeleteListener(object : UploadImageAdapter.OnDeleteListener {
                override fun onDelete(uploadFileState: UploadFileState) = removeId(uploadFileState)
            })
            return uploadImageAdapter
        }
        // Any kind other than the file kind is treated as audio here.
        val isAudio = kind != FeedBackUtil.FEEDBACK_TYPE_UPLOAD_FILE
        val adapter = UploadFileAdapter(this, if (isAudio) uploadAudio else uploadFiles, isEdit)
        if (isAudio) {
            audioUploadSubmitItem = submitItem
            uploadAudioAdapter = adapter
        } else {
            fileUploadSubmitItem = submitItem
            uploadFileAdapter = adapter
        }
        adapter.setOnFootClickListener(object : UploadFileAdapter.OnFootClickListener {
            override fun onFootClick() {
                // Audio picks return with UPLOAD_AUDIO_REQUEST_CODE, and file picks with 10401;
                // onActivityResult branches on these codes.
                FilePickerManager.from(this@TaskFeedBackActivity).forResult(if (isAudio) UPLOAD_AUDIO_REQUEST_CODE else 10401)
            }
        })
        adapter.setOnItemClickListener(object : UploadFileAdapter.OnItemClickListener {
            override fun onItemClick(uploadFile: UploadFileState, position: Int) {
                if (uploadFile.type == 3) taskItemBrief?.taskId?.let {
                    taskFeedBackViewModel.uploadFile(it, uploadType, uploadFile, position, adapter)
                }
            }
        })
        adapter.setOnDeleteListener(object : UploadFileAdapter.OnDeleteListener {
            override fun onDelete(uploadFileState: UploadFileState) = removeId(uploadFileState)
        })
        return adapter
    }

    /** Copies every submit item into the request field of the same name, then saves. */
    private fun submitFeedBack() {
        // Class.getField finds only public fields of the bean, so keys with no such field are
        // skipped. Only String fields are set. For each one a search result for the same key wins
        // over the item's own value.
        val bean = SaveFeedBackBean()
        for (item in feedBackUtil.submitList) {
            val key = item.key ?: continue
            val field = try {
                SaveFeedBackBean::class.java.getField(key)
            } catch (e: NoSuchFieldException) {
                continue
            }
            // The value is cast to String?, so a list-valued item whose key names a String field
            // cannot be written this way.
            if (field.type == String::class.java) field.set(bean, getSearchCode(key) ?: item.value as String?)
        }
        // The upload id lists are set after the loop, so they are what is saved for these three
        // fields whatever the loop did.
        bean.imageList = uploadImageList
        bean.dataList = uploadFileList
        bean.recordList = uploadAudioList
        // Ids that are not numeric become null instead of failing.
        bean.taskId = taskItemBrief?.taskId?.toIntOrNull()
        bean.mainTaskId = taskItemBrief?.mainTaskId?.toIntOrNull()
        taskFeedBackViewModel.saveFeedback(bean)
    }

    private fun inputListener(
        multiInput: AppCompatEditText,
        submitItem: FeedBackSubmitState,
        tvCount: TextView
    ) {
        //是否可以编辑
        multiInput.isEnabled = isEdit
        multiInput.isClickable = isEdit
        // Every keystroke stores the whole text as both value and name, updates the character
        // count and rechecks submit.
        multiInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                submitItem.value = s.toString()
                submitItem.name = s.toString()
                if (s != null) {
                    // The count label is built from a format resource filled with the text length.
                    val format = getString(R.string.text_input_count)
                    val s1 = String.format(format, s.length)
                    tvCount.text = s1
                }
                setSubmitState()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * The single-line input is locked outside edit mode and, like the multi-line one, stores the
     * text as both value and name on each change.
     */
    private fun cusInputListener(editInput: CusClearEditText, submitItem: FeedBackSubmitState) {
        //是否可以编辑
        editInput.isEnabled = isEdit
        editInput.isClickable = isEdit
        editInput.setCusEditClearface(object : CusEditClearInterface {
            override fun onTextChanged(s: CharSequence?) {
                submitItem.value = s.toString()
                submitItem.name = s.toString()
                setSubmitState()
            }

            override fun clearCallBack() {

            }

            override fun focusChangeCallBack(isFocus: Boolean) {
            }
        })
    }

    /**
     * 设置提交按钮状态
     */
    fun setSubmitState() {
        // Only required items are checked. An empty list blocks submit even when its row is
        // hidden. A null or empty string blocks it only while isShow is true. Values of any other
        // type pass. For example, a required hidden companion input left empty does not disable
        // the button.
        var submit = true
        for (state in feedBackUtil.submitList) {
            if (!state.isMust) {
                continue
            }
            val value = state.value
            if (value is ArrayList<*>) {
                if (value.isEmpty()) {
                    submit = false
                    break
                }
            } else if (value == null || value is String) {
                //必填且显示的输入项为空时不可提交
                if ((value as String?).isNullOrEmpty() && state.isShow) {
                    submit = false
                    break
                }
            }
        }
        // Enabled and clickable are set together so a disabled button also ignores taps.
        findViewById<TextView>(R.id.tv_submit).isEnabled = submit
        findViewById<TextView>(R.id.tv_submit).isClickable = submit
    }


    /**
     * For four select keys, a matching option name shows the companion text field and anything
     * else hides it. Each key has its own companion item and hint. When the lookup gives null,
     * isShowSelectEdit changes nothing.
     */
    private fun setDynamicSelectInputStatus(type: String, codeName: String?, layoutSelectInput: View) {
        if (type == "selectHospitalReason") {
            val submitItem = feedBackUtil.getSubmitItem("otherDetail")
            if ("其它" == codeName) {
                isShowSelectEdit(layoutSelectInput, true, null, submitItem)
            } else {
                isShowSelectEdit(layoutSelectInput, false, null, submitItem)
            }
        }
        if (type == "checkResult") {
            val submitItem = feedBackUtil.getSubmitItem("noResultDetail")
            // For checkResult the companion is shown on the option named 无, with its own hint
            // text.
            if ("无" == codeName) {
                isShowSelectEdit(
                    layoutSelectInput,
                    true,
                    "未发现投保前或等待期就诊记录",
                    submitItem
                )
            } else {
                isShowSelectEdit(layoutSelectInput, false, null, submitItem)
            }
        }
        if (type == "checkDepartment") {
            val submitItem = feedBackUtil.getSubmitItem("otherDepartment")
            if ("其它相关科室" == codeName) {
                isShowSelectEdit(
                    layoutSelectInput,
                    true,
                    "详细描述",
                    submitItem
                )
            } else {
                isShowSelectEdit(layoutSelectInput, false, null, submitItem)
            }
        }
        if (type == "fieldVisitObject") {
            val submitItem = feedBackUtil.getSubmitItem("objectOtherDetail")
            if ("其它" == codeName) {
                isShowSelectEdit(
                    layoutSelectInput,
                    true,
                    "填写具体的内容",
                    submitItem
                )
            } else {
                isShowSelectEdit(layoutSelectInput, false, null, submitItem)
            }
        }
    }


    /**
     * Shows or hides dependent rows for three keys: "item" opens its children on 调阅病历, while
     * treatmentReport and checkResult open theirs on 有. Any other pick of those keys hides them.
     */
    private fun setDynamicChildrenStatus(
        type: String,
        codeName: String,
        feedBackLayout: LinearLayout
    ) {
        //如果选择调阅病历，需要显示调阅病历子项
        if (type == "item") {
            if (codeName == "调阅病历") {
                setItemStatus(type, feedBackLayout, true)
            } else {
                setItemStatus(type, feedBackLayout, false)
            }
        }
        //如果选择 有，显示对应子项
        if (type == "treatmentReport") {
            if (codeName == "有") {
                setItemStatus(type, feedBackLayout, true)
            } else {
                setItemStatus(type, feedBackLayout, false)
            }
        }
        //如果选择 有，显示对应子项
        if (type == "checkResult") {
            if (codeName == "有") {
                setItemStatus(type, feedBackLayout, true)
            } else {
                setItemStatus(type, feedBackLayout, false)
            }
        }
        // Runs for every pick, even when the key has no dependent rows, so required-state changes
        // from the pick itself are picked up.
        setSubmitState()
    }


    /**
     * Creates the companion submit item for the four select-with-input keys. It is required only
     * for checkDepartment and fieldVisitObject.
     */
    private fun setDefaultDynamicInputStatus(
        type: String,
        layoutSelectInput: View,
        fieldNameMap: Map<String, Any?>
    ) {
        var submitItem: FeedBackSubmitState? = null
        if (type == "selectHospitalReason") {
            submitItem = FeedBackSubmitState("otherDetail", isMust = false)
        }
        if (type == "checkResult") {
            submitItem = FeedBackSubmitState("noResultDetail", isMust = false)
        }
        if (type == "checkDepartment") {
            submitItem = FeedBackSubmitState(
                "otherDepartment", isMust = true
            )
        }
        if (type == "fieldVisitObject") {
            submitItem = FeedBackSubmitState(
                "objectOtherDetail", isMust = true
            )
        }
        if (submitItem != null) {
            // In edit mode the companion item is registered and its field starts hidden.
            // initFeedBackLayout then shows it again if the current pick needs it.
            if (isEdit) {
                if (type == "selectHospitalReason") {
                    feedBackUtil.addSubmitItem(submitItem)
                    isShowSelectEdit(layoutSelectInput, false, null, submitItem)
                }
                if (type == "checkResult") {
                    feedBackUtil.addSubmitItem(submitItem)
                    isShowSelectEdit(layoutSelectInput, false, null, submitItem)
                }
                if (type == "checkDepartment") {
                    feedBackUtil.addSubmitItem(submitItem)
                    isShowSelectEdit(layoutSelectInput, false, null, submitItem)
                }
                if (type == "fieldVisitObject") {
                    feedBackUtil.addSubmitItem(submitItem)
                    isShowSelectEdit(layoutSelectInput, false, null, submitItem)
                }
            } else {
                // In read-only mode the companion item is not registered. Its field is filled from
                // the stored value under the companion key, and the read-only setDefaultValue path
                // removes its key listener.
                val tvSelect = layoutSelectInput.findViewById<AppCompatEditText>(R.id.edt_input)
                setDynamicSelectInputStatus(type, null, layoutSelectInput)
                setDefaultValue(fieldNameMap, submitItem.key ?: type, tvSelect, null, submitItem)
            }
        }
    }

    /**
     * The type chooses one of feedBackUtil's child maps; any other type leaves the map empty and
     * nothing happens.
     */
    private fun setItemStatus(type: String, feedBackLayout: LinearLayout, isShow: Boolean) {
        //根据类型显示或隐藏对应子项
        val status = if (isShow) View.VISIBLE else View.GONE
        var itemChildrenMap = hashMapOf<String, View>()
        when (type) {
            "item" -> {
                itemChildrenMap = feedBackUtil.itemChildrenMap
            }
            "checkResult" -> {
                itemChildrenMap = feedBackUtil.checkResultChildrenMap
            }
            "treatmentReport" -> {
                itemChildrenMap = feedBackUtil.treatmentReportChildrenMap
            }
        }

        // Child rows are matched to map entries by object equality on the View. Each match gets
        // the new visibility and a fresh submit item carrying isShow, so setSubmitState skips
        // hidden empty text items.
        val childCount = feedBackLayout.childCount
        if (childCount > 0 && itemChildrenMap.size > 0) {
            for (i in 0..childCount) {
                val child = feedBackLayout.getChildAt(i)
                for (entry in itemChildrenMap.entries) {
                    if (child == entry.value) {
                        child.visibility = status
                        val submitKey = entry.key
                        // isMust here comes from feedBackUtil's default definition for the key,
                        // not from the server's "Y" flag used when the rows were built.
                        val submitItem = feedBackUtil.getFeedBackItem(submitKey)
                        val isMust = submitItem?.isMust ?: false
                        val item = FeedBackSubmitState(
                            submitKey, isMust = isMust, isShow = isShow
                        )
                        feedBackUtil.updateSubmitItem(item)
                        break
                    }
                }
            }
            setSubmitState()
        }
    }

    /**
     * Inflates a select row, labels it and fills its default. It returns the row, its value label
     * and its option list so the caller can wire the click.
     */
    private fun initSelectLayout(
        feedBackLayout: LinearLayout,
        feedBack: FeedBackState,
        fieldNameMap: Map<String, Any?>,
        type: String,
        feedBackData: FeedBackDetailData,
        submitItem: FeedBackSubmitState
    ): Triple<View, TextView, ArrayList<ConfigData>> {
        val selectLayout =
            LayoutInflater.from(this).inflate(R.layout.layout_select, feedBackLayout, false)
        var name = feedBack.name
        // Select rows use a different required-marker string from input rows.
        name = if (feedBack.isMust) {
            "$name${getString(R.string.text_must_select)}"
        } else {
            name
        }
        val tvSelect = selectLayout.findViewById<TextView>(R.id.tv_select)
        tvSelect.text = name
        val tvSelectValue = selectLayout.findViewById<TextView>(R.id.tv_select_value)
        // The arrow hint only appears when the row can be edited.
        val imgArrow = selectLayout.findViewById<AppCompatImageView>(R.id.img_arrow)
        //是否可以编辑
        imgArrow.visibility = if (isEdit) View.VISIBLE else View.GONE
        // The options come from selectOptions and are matched by the row key before the default is
        // resolved against them.
        val selectList = getSelectList(feedBackData, type)
        setDefaultValue(fieldNameMap, type, tvSelectValue, selectList, submitItem)
        return Triple(selectLayout, tvSelectValue, selectList)
    }

    /**
     * Resolves the stored value for a key and writes it to the label and the submit item. Nothing
     * happens when the key has no stored value.
     */
    private fun setDefaultValue(
        fieldNameMap: Map<String, Any?>,
        type: String,
        tvSelectValue: TextView,
        configDataList: ArrayList<ConfigData>?,
        submitItem: FeedBackSubmitState
    ) {
        val fieldObj = fieldNameMap[type]
        if (fieldObj != null) {
            var inputValue: String? = null
            var inputName: String? = null
            // A String value with an option list is turned into option names. A String value
            // without options is used trimmed as both name and value.
            if (fieldObj is String) {
                var value: String? = null
                val inputValueBuilder = StringBuilder()
                val inputNameBuilder = StringBuilder()
                if (!configDataList.isNullOrEmpty()) {
                    for (configData in configDataList) {
                        // Multi-value strings are matched option by option, so the result follows
                        // the option list's order. For example, the stored "3,1" with options 1:A,
                        // 2:B, 3:C builds "A,C," and "1,3," before trimming.
                        if (fieldObj.contains(",")) {
                            for (key in fieldObj.split(",")) {
                                if (configData.codeValue == key) {
                                    inputNameBuilder.append(configData.codeName)
                                    inputNameBuilder.append(",")

                                    inputValueBuilder.append(configData.codeValue)
                                    inputValueBuilder.append(",")
                                }
                            }
                        } else {
                            // A single value that matches no option leaves both name and value
                            // null.
                            if (configData.codeValue == fieldObj) {
                                inputName = configData.codeName
                                value = configData.codeValue
                            }
                        }
                    }
                    // Drops the trailing comma from both builders, turning "A,C," into "A,C". If
                    // no key matched, the builders stay empty and the values set above are kept.
                    if (inputNameBuilder.contains(",") && inputValueBuilder.contains(",")) {
                        inputName = inputNameBuilder.substring(0, inputNameBuilder.length - 1)
                        value = inputValueBuilder.substring(0, inputValueBuilder.length - 1)
                    }
                    inputValue = value
                } else {
                    inputName = fieldObj.trim()
                    inputValue = fieldObj.trim()
                }
            } else if (fieldObj is HospitalData) {
                // A hospital value shows its name and submits its code, falling back to the name
                // when there is no code.
                inputName = fieldObj.hospitalName
                inputValue = if (fieldObj.hospitalCode != null) {
                    fieldObj.hospitalCode
                } else {
                    fieldObj.hospitalName
                }
            }
            // A stored value of any other type still overwrites the item with nulls.
            submitItem.value = inputValue
            submitItem.name = inputName
            tvSelectValue.text = inputName
            //是否可以编辑
            if (!isEdit) {
                // Clearing the key listener stops typing into the field; in edit mode it is left
                // as is.
                tvSelectValue.keyListener = null
            }
            setSubmitState()
        }
    }

    /**
     * Fills an upload row from the saved list found under the given field name. Each entry is
     * added both as a displayed entry of type 2 and as an id, then the matching adapter is
     * refreshed.
     */
    private fun setFileDefault(
        fieldNameMap: Map<String, Any?>,
        taskUnderWrite: TaskUnderWriteBean,
        type: String
    ) {
        val fieldObj = fieldNameMap[type]
        if (fieldObj != null) {
            // The stored value is cast to a list of PicData without a check.
            val keyNames = fieldObj as ArrayList<PicData>
            for (picData in keyNames) {
                when (type) {
                    "imageList" -> {
                        // Only images get a download URL, built from keyName and distName. Audio
                        // and data entries carry just the name and the id. The host is the setting audit.files.url.
                        val imgUrl =
                            "${System.getProperty("audit.files.url", "https://audit-files.example/")}mhis-audit/iv/ivs/admin/file/download?key=${picData.keyName}&token=${picData.distName}"
                        uploadImages.add(
                            UploadFileState(
                                2,
                                null,
                                imgUrl,
                                picData.name,
                                picData.uploadFileId
                            )
                        )
                        uploadImageList.add(picData.uploadFileId.toInt())
                    }
                    "recordList" -> {
                        uploadAudio.add(
                            UploadFileState(
                                2,
                                null,
                                null,
                                picData.name,
                                picData.uploadFileId
                            )
                        )
                        uploadAudioList.add(picData.uploadFileId.toInt())
                    }
                    "dataList" -> {
                        uploadFiles.add(
                            UploadFileState(
                                2,
                                null,
                                null,
                                picData.name,
                                picData.uploadFileId
                            )
                        )
                        uploadFileList.add(picData.uploadFileId.toInt())
                    }
                }
            }
            // Only the adapter for the given kind is refreshed, and it must already exist.
            when (type) {
                "imageList" -> {
                    uploadImageAdapter.notifyDataSetChanged()
                }
                "recordList" -> {
                    uploadAudioAdapter.notifyDataSetChanged()
                }
                "dataList" -> {
                    uploadFileAdapter.notifyDataSetChanged()
                }
            }
            setSubmitState()
        }
    }


    /**
     * Shows or hides the companion field and sets isShow on its submit item, which setSubmitState
     * reads. With a null item nothing happens, including the visibility change.
     */
    private fun isShowSelectEdit(
        view: View,
        isShow: Boolean,
        hint: String?,
        submitItem: FeedBackSubmitState?
    ) {
        if (submitItem != null) {
            submitItem.isShow = isShow
            val tvSelect = view.findViewById<AppCompatEditText>(R.id.edt_input)
            val tvCount = view.findViewById<TextView>(R.id.tv_count)
            tvSelect.visibility = if (isShow) View.VISIBLE else View.GONE
            val defaultHint = getString(R.string.hint_please_input_must)
            // A required companion shows the given hint plus the required marker, or a generic
            // required hint when none is given. An optional one only changes its hint when one is
            // given.
            if (submitItem.isMust) {
                tvSelect.hint =
                    if (hint != null) "$hint${getString(R.string.text_must_input_select)}" else defaultHint
            } else {
                if (hint != null) {
                    tvSelect.hint = hint
                }
            }
            // Every change stores the text as both value and name, updates the count and rechecks
            // submit.
            tvSelect.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    submitItem.value = s.toString()
                    submitItem.name = s.toString()
                    if (s != null) {
                        val format = getString(R.string.text_input_count)
                        val s1 = String.format(format, s.length)
                        tvCount.text = s1
                    }
                    setSubmitState()
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            setSubmitState()
        }
    }

    /**
     * Reads selectOptions by field name. The option list for a key is the field with that name
     * when it holds an ArrayList, otherwise an empty list.
     */
    private fun getSelectList(
        feedBackData: FeedBackDetailData,
        type: String
    ): ArrayList<ConfigData> {
        val selectOptions = feedBackData.ivTask.selectOptions
        val fieldInfo = ModelUtil.getFieldInfo(selectOptions)
        var selectList = arrayListOf<ConfigData>()
        if (fieldInfo.containsKey(type) && fieldInfo[type] is ArrayList<*>) {
            selectList = fieldInfo[type] as ArrayList<ConfigData>
        }
        return selectList
    }


    /**
     * Opens the gallery for up to nine images, with camera and compression enabled. Results return
     * under request code 188 and are handled in onActivityResult.
     */
    fun obtainImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(9)
            .imageEngine(MyGlideEngine.createGlideEngine())
            .isCamera(true)
            .isCompress(true)
            .minimumCompressSize(100)
            .synOrAsy(false)
            .isWeChatStyle(true)
            .isPreviewImage(true)
            .forResult(188)
    }


    /**
     * Only RESULT_OK results are handled; cancelled pickers and searches change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //医院搜索结果
                SearchActivity.SEARCH_REQUEST_CODE -> {
                    // The search result replaces the row's submit item with one holding the
                    // hospital code, or the name when there is no code. submitFeedBack later takes
                    // the value from getSearchCode instead.
                    var result: SearchDataState? = null
                    if (data != null) {
                        result =
                            data.getSerializableExtra("key_result_data") as SearchDataState?
                        if (result != null) {
                            // Results are appended, not replaced. getSearchCode returns the latest
                            // entry added for a type.
                            searchDataList.add(result)
                            tvSearch?.text = result.hospitalData?.hospitalName
                            val code =
                                if (result.hospitalData?.hospitalCode != null) result.hospitalData?.hospitalCode else {
                                    result.hospitalData?.hospitalName
                                }
                            val item = FeedBackSubmitState(
                                result.type,
                                code,
                                isMust = result.isMust
                            )
                            feedBackUtil.updateSubmitItem(item)

                        }
                    }
                    // Runs even when no data came back.
                    setSubmitState()
                }
                //图片选择
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // New picks are appended after the current entries with type 1. Their starting
                    // index is kept so that only they are uploaded below.
                    val start = uploadImages.size
                    // 图片选择结果回调
                    for (select in selectList) {
                        val file = File(select.realPath)
                        val uploadFile = UploadFileData(file)
                        uploadImages.add(
                            UploadFileState(
                                1,
                                uploadFile
                            )
                        )
                    }
                    uploadImageAdapter.notifyDataSetChanged()
                    val count = uploadImages.size
                    // Only the entries just added are uploaded, each with its list index. Nothing is
                    // uploaded when taskItemBrief or its taskId is null.
                    for (i in start until count) {
                        val uploadImage =
                            uploadImages[i]
                        taskItemBrief?.taskId?.let { taskFeedBackViewModel.uploadFile(it, "feedback_image", uploadImage, i, uploadImageAdapter) }
                    }
                }
                //文件上传
                10401 -> {
                    // Files and audio are read from FilePickerManager's stored selection, and each
                    // entry keeps its file name.
                    val start = uploadFiles.size
                    for (select in FilePickerManager.obtainData()) {
                        val file = File(select)
                        val fileName = file.name
                        val uploadFile = UploadFileData(file, fileName)
                        uploadFiles.add(
                            UploadFileState(
                                1,
                                uploadFile
                            )
                        )
                    }
                    uploadFileAdapter.notifyDataSetChanged()
                    val count = uploadFiles.size
                    // The new entries are uploaded as "feedback_data" with their index in uploadFiles.
                    for (i in start until count) {
                        val uploadImage =
                            uploadFiles[i]
                        taskItemBrief?.taskId?.let { taskFeedBackViewModel.uploadFile(it, "feedback_data", uploadImage, i, uploadFileAdapter) }
                    }
                }

                //录音文件上传
                UPLOAD_AUDIO_REQUEST_CODE -> {
                    val start = uploadAudio.size
                    for (select in FilePickerManager.obtainData()) {
                        val file = File(select)
                        val fileName = file.name
                        val uploadFile = UploadFileData(file, fileName)
                        uploadAudio.add(
                            UploadFileState(
                                1,
                                uploadFile
                            )
                        )
                    }
                    uploadAudioAdapter.notifyDataSetChanged()
                    val count = uploadAudio.size
                    // The new entries are uploaded as "feedback_record" with their index in uploadAudio.
                    for (i in start until count) {
                        val uploadImage =
                            uploadAudio[i]
                        taskItemBrief?.taskId?.let { taskFeedBackViewModel.uploadFile(it, "feedback_record", uploadImage, i, uploadAudioAdapter) }
                    }
                }
            }
        }
    }

    /**
     * Scans newest first, so with two results for the same key the later one's code, or its name
     * when the code is null, is returned. It returns null when no result matches.
     */
    private fun getSearchCode(type: String): String? {
        for (searchData in searchDataList.asReversed()) {
            if (type == searchData.type) {
                return if (searchData.hospitalData?.hospitalCode != null) {
                    searchData.hospitalData?.hospitalCode
                } else {
                    searchData.hospitalData?.hospitalName
                }
            }
        }
        return null
    }


    /**
     * The two string keys name the intent extras read in onCreate. UPLOAD_AUDIO_REQUEST_CODE is
     * the request code the audio picker's result comes back under.
     */
    companion object {
        const val TASK_BRIEF_INFO = "task_brief_info"
        const val TASK_FEEDBACK_EDIT_STATUS = "task_feedback_edit_status"
        const val UPLOAD_AUDIO_REQUEST_CODE = 10402
    }


    /**
     * Request 101 opens the camera when the first permission is granted; the photo returns under
     * 188 and takes the same path as gallery picks. A denial only shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(188)
            } else {
                Toast.makeText(
                    applicationContext,
                    "本功能需要文件存储权限",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    /**
     * The dispatcher's grant for request 101 opens the camera in the same way; denials are
     * ignored.
     */
    override fun onPermissionsGranted(request: Int) {
        if (request == 101) {
            PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .forResult(188)
        }
    }

    override fun onPermissionsDenied(request: Int) {
    }

    /**
     * The trace is told the screen finished only after super.finish has run.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    /**
     * Each lifecycle override reports to ActivityInfo around its super call; resume and start
     * report both before and after super.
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
