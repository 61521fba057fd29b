/*
 * Lets a user view and edit a task's investigation conclusion: the conclusion text, the evidence
 * material text, a qualitative case-type selection, images and other attachments. These are
 * submitted through ResearchConclusionViewModel. onCreate wires the ViewModel observers and reads
 * the intent extras. It then seeds the rows and upload lists from the passed TaskUnderWriteBean,
 * fills still-blank fields from a per-task draft in SharedPreferences, and only then requests the
 * config list that turns selected codes into names. Text edits and the qualitative choice return
 * through onActivityResult. Picked images and files are appended to lists shared with the adapters
 * and uploaded one at a time, and each returned id goes into the id lists that submit sends.
 * onPause writes the draft, and a save result ends the screen with RESULT_OK.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.UploadFileAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.UploadImageAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.UploadFileData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SaveTaskUnderWriteBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileState
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.MyGlideEngine
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.StringUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.getActualPath
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ResearchConclusionViewModel
import com.pingan.pad.skyeye.data.TCAgent
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import me.rosuh.filepicker.config.FilePickerManager

import java.io.File
import java.io.Serializable

/**
 * The title bar reports clicks here: the left button closes the screen and the right button does
 * nothing.
 */
class ResearchConclusionActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    /**
     * Passed to both adapters and to the edit and qualitative screens. It is overwritten from
     * isAbleSubmitUnderWriteStr before any of them is built.
     */
    private var isEdit: Boolean = false
    private var taskId: String? = null
    private var isAbleSubmitUnderWriteStr: String? = null // "Y" => 可操作 ；"N" => 不可操作
    private var researchConclusionData: TaskListDetailData.TaskUnderWriteBean? = null
    private lateinit var researchConclusionViewModel: ResearchConclusionViewModel
    private var taskListData: TaskListData? = null
    /**
     * Comma-separated task ids from the intent, sent unchanged with every upload and parsed into
     * Ints for the edit screens and for submit.
     */
    private var taskIdList: String? = null

    private var tvResearch: TextView? = null
    private var tvMaterial: TextView? = null
    private var tvQualitative: TextView? = null
    private var totalConfigData: ArrayList<ConfigData>? = null
    /**
     * Comma-separated qualitative codes, left code first. It comes from the passed data, the draft
     * or the qualitative picker, and a null value blocks submit.
     */
    private var selectCaseType: String? = null
    /**
     * Set only when the qualitative picker returns, and always copied into selectCaseType.
     */
    private var qualitativeCodeStr: String? = null

    private lateinit var uploadImageAdapter: UploadImageAdapter
    private lateinit var uploadFileAdapter: UploadFileAdapter

    /**
     * Backing lists handed to the adapters. The activity appends to them and then calls
     * notifyDataSetChanged, so both sides see the same items.
     */
    private var uploadImages: MutableList<UploadFileState> = mutableListOf()
    private var uploadFiles: MutableList<UploadFileState> = mutableListOf()

    private val uploadImageList = ArrayList<Int>()//保存所有图片文件id
    private val uploadFileList = ArrayList<Int>()//保存所有附件文件id（不包括图片附件）

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_research_conclusion)
        researchConclusionViewModel =
            ViewModelProvider(this).get(ResearchConclusionViewModel::class.java)
        // Both branches need showProgress, so a state with showProgress false leaves the dialog as
        // it is.
        researchConclusionViewModel.loadingStatus.observe(this, Observer {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })
        // Maps the selected codes to display names in the order of the config list, not the order
        // of selection. Example: config [A→"Alpha", b1→"Beta"] with selectCaseType "b1,A" gives
        // "Alpha,Beta". On arrival this replaces any caseTypeName text set from the passed data.
        researchConclusionViewModel.totalConfigDataState.observe(this, Observer {
            totalConfigData = it
            if (selectCaseType != null) {
                val caseTypeName = selectCaseType?.split(",")
                var caseNameStr = ""
                val builder = StringBuilder()
                if (!totalConfigData.isNullOrEmpty()) {
                    for (configData in totalConfigData!!) {
                        for (caseType in caseTypeName!!) {
                            if (configData.codeValue == caseType) {
                                builder.append(configData.codeName).append(",")
                            }
                        }
                    }
                    caseNameStr = builder.toString()
                    // Drops the trailing comma the loop leaves. With no matching code the builder
                    // stays empty and the label is cleared.
                    if (builder.contains(",")) {
                        caseNameStr = builder.substring(0, builder.length - 1)
                    }
                }
                tvQualitative?.text = caseNameStr
            }
        })
        // it.type names the list that receives the server id: "report_image" goes to the image ids
        // and "report_other" to the attachment ids. A response without uploadFileId adds nothing,
        // so that item is not submitted.
        researchConclusionViewModel.uploadData.observe(this, Observer {
            when (it.type) {
                "report_image" -> {
                    if (it.uploadData?.uploadFileId != null) {
                        uploadImageList.add(it.uploadData.uploadFileId.toInt())
                    }
                }
                "report_other" -> {
                    if (it.uploadData?.uploadFileId != null) {
                        uploadFileList.add(it.uploadData.uploadFileId.toInt())
                    }
                }
            }
        })
        // Any emitted save state ends the screen with RESULT_OK. The emitted value is not read.
        researchConclusionViewModel.saveState.observe(this, Observer {
            setResult(RESULT_OK)
            finish()
        })
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)

        // The intent value is replaced further down by the isAbleSubmitUnderWriteStr check.
        isEdit = intent?.getBooleanExtra(CAN_EDIT_KEY, false)!!
        taskId = intent?.getStringExtra(TASK_ID_KEY)
        isAbleSubmitUnderWriteStr = intent?.getStringExtra(TASK_ITEM_BRIEF_isAbleSubmitUnderWrite)
        researchConclusionData =
            intent?.getSerializableExtra(RESEARCH_CONCLUSION_DATA_KEY) as TaskListDetailData.TaskUnderWriteBean?
        taskIdList = intent?.getStringExtra(TASK_ID_LIST_KEY)

        // The qualitative codes are taken from the passed bean first, and the draft fills them
        // only if this leaves null.
        selectCaseType = researchConclusionData?.caseType
        val researchTitleTv =
            findViewById<View>(R.id.layout_research_conclusion).findViewById<View>(R.id.tv_select) as TextView
        researchTitleTv.text = getString(R.string.text_research_conclusion)
        tvResearch =
            findViewById<View>(R.id.layout_research_conclusion).findViewById<TextView>(R.id.tv_select_value)
        // Each comma-separated entry must parse as an Int. For example, "12,34" gives [12, 34],
        // and a null taskIdList gives an empty list.
        val idList: List<String>? = taskIdList?.split(",")
        val intIdList = ArrayList<Int>()
        if (idList != null) {
            for (id in idList) {
                intIdList.add(id.toInt())
            }
        }

        // Only "Y" enables editing. A null or any other value turns it off, whatever CAN_EDIT_KEY
        // carried.
        if (isAbleSubmitUnderWriteStr == "Y") {
            isEdit = true
        } else {
            isEdit = false
        }
        // The edit screen gets the current text and returns the new text under JOIN_TEXT_KEY,
        // which onActivityResult writes back into tvResearch.
        findViewById<View>(R.id.layout_research_conclusion).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ResearchConclusionActivity::class.java)
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtra("edit_title", getString(R.string.text_research_conclusion))
            intent.putExtra("task_id", taskId)
            intent.putExtra("is_edit", isEdit)
            intent.putExtra("task_list_id_key", intIdList)
            intent.putExtra("edit_type", EditActivity.TYPE_RESEARCH)
            intent.putExtra("edit_content", tvResearch?.text.toString())
            startActivityForResult(intent, RESEARCH_REQUEST_CODE)
        }
        val materialTitleTv =
            findViewById<View>(R.id.layout_evidence_material).findViewById<View>(R.id.tv_select) as TextView
        materialTitleTv.text = getString(R.string.text_evidence_material)
        tvMaterial =
            findViewById<View>(R.id.layout_evidence_material).findViewById<TextView>(R.id.tv_select_value)
        // Same flow as the conclusion row. The result is routed by MATERIAL_REQUEST_CODE into
        // tvMaterial.
        findViewById<View>(R.id.layout_evidence_material).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ResearchConclusionActivity::class.java)
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtra("edit_title", getString(R.string.text_evidence_material))
            intent.putExtra("task_id", taskId)
            intent.putExtra("is_edit", isEdit)
            intent.putExtra("task_list_id_key", intIdList)
            intent.putExtra("edit_type", EditActivity.TYPE_MATERIAL)
            intent.putExtra("edit_content", tvMaterial?.text.toString())
            startActivityForResult(intent, MATERIAL_REQUEST_CODE)
        }
        val qualitativeTitleTv =
            findViewById<View>(R.id.layout_research_qualitative).findViewById<View>(R.id.tv_select) as TextView
        qualitativeTitleTv.text = getString(R.string.text_research_qualitative)
        tvQualitative =
            findViewById<View>(R.id.layout_research_qualitative).findViewById<TextView>(R.id.tv_select_value)
        findViewById<View>(R.id.layout_research_qualitative).findViewById<View>(R.id.view_separator).visibility =
            View.GONE
        // A tap before the config list has arrived, or when the list is empty, does nothing. The
        // picker needs the full list and the current codes.
        findViewById<View>(R.id.layout_research_qualitative).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ResearchConclusionActivity::class.java)
            if (!totalConfigData.isNullOrEmpty()) {
                val intent = Intent(this, QualitativeActivity::class.java)
                intent.putExtra("can_edit_key", isEdit)
                intent.putExtra("total_qualitative_list_key", totalConfigData)
                intent.putExtra("default_qualitative_key", selectCaseType)
                startActivityForResult(intent, QUALITATIVE_REQUEST_CODE)
            }
        }
        // The request is built from the current labels and id lists before validation. It is sent
        // only when all three required values are present.
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ResearchConclusionActivity::class.java)
            val data = SaveTaskUnderWriteBean(
                taskId,
                tvResearch?.text.toString(),
                selectCaseType,
                tvMaterial?.text.toString(),
                uploadImageList,
                uploadFileList,
                intIdList
            )
            // selectCaseType stays null until the passed-in data or the draft carries a caseType or
            // the qualitative picker returns. Blank conclusion or material text also blocks.
            if (selectCaseType == null || tvMaterial?.text.isNullOrBlank() || tvResearch?.text.isNullOrBlank()) {
                ToastManager.showToast("所有项都必填")
                return@setOnClickListener
            } else {
                /** 网关「点击提交调查结论」  */
                TCAgent.onEvent(this@ResearchConclusionActivity, "APPYXET0015", BaseConfig.userId ?: "")
                researchConclusionViewModel.saveTaskUnderWrite(data)
            }
        }
        // The submit button is shown only when submitting is allowed, which matches the isEdit
        // rule above.
        if (isAbleSubmitUnderWriteStr == "Y") {
            findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        }

        // isEdit is fixed at construction, so the adapters keep the mode decided above.
        uploadImageAdapter = UploadImageAdapter(this, uploadImages, isEdit)
        uploadImageAdapter.setOnItemClickListener(object : UploadImageAdapter.OnItemClickListener {
            override fun onItemClick(taskImageData: UploadFileState, position: Int) {
                // Type 2 marks an item already on the server and opens the image viewer at that
                // position. Type 3 items are sent again through uploadFile at the same position.
                if (taskImageData.type == 2) {
                    val intent = Intent(this@ResearchConclusionActivity, ShowImageActivity::class.java)
                    intent.putExtra("pic_position", position)
                    intent.putExtra("pic_type", 1)
                    intent.putExtra("pic_list", uploadImages as Serializable?)
                    startActivity(intent)
                } else if (taskImageData.type == 3) {
                    if (taskId != null) {
                        researchConclusionViewModel.uploadFile(
                            taskId!!,
                            "report_image",
                            taskImageData,
                            position,
                            uploadImageAdapter,
                            taskIdList
                        )
                    }
                }
            }
        })
        uploadImageAdapter.setOnFootClickListener(object : UploadImageAdapter.OnFootClickListener {
            override fun onFootClick() {
                obtainImage()
            }
        })
        // remove(Int) removes the first equal id by value, not by index. An id that is not in the
        // list leaves it unchanged.
        uploadImageAdapter.setOnDeleteListener(object : UploadImageAdapter.OnDeleteListener {
            override fun onDelete(uploadFileState: UploadFileState) {
                if (uploadFileState.uploadFileId != null) {
                    uploadImageList.remove(uploadFileState.uploadFileId!!.toInt())
                }
            }
        })
        uploadFileAdapter = UploadFileAdapter(this, uploadFiles, isEdit)
        uploadFileAdapter.setOnFootClickListener(object : UploadFileAdapter.OnFootClickListener {
            override fun onFootClick() {
                // 10401: request code of the file picker result
                FilePickerManager.from(this@ResearchConclusionActivity).forResult(10401)
            }
        })
        uploadFileAdapter.setOnItemClickListener(object : UploadFileAdapter.OnItemClickListener {
            override fun onItemClick(uploadFile: UploadFileState, position: Int) {
                if (uploadFile.type == 3) {
                    if (taskId != null) {
                        researchConclusionViewModel.uploadFile(
                            taskId!!,
                            "report_other",
                            uploadFile,
                            position,
                            uploadFileAdapter,
                            taskIdList
                        )
                    }
                }
            }
        })
        uploadFileAdapter.setOnDeleteListener(object : UploadFileAdapter.OnDeleteListener {
            override fun onDelete(uploadFileState: UploadFileState) {
                if (uploadFileState.uploadFileId != null) {
                    uploadFileList.remove(uploadFileState.uploadFileId!!.toInt())
                }
            }
        })

        // Both lists use a four-column grid.
        findViewById<RecyclerView>(R.id.recycle_image).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycle_image).adapter = uploadImageAdapter
        findViewById<RecyclerView>(R.id.recycle_file).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycle_file).adapter = uploadFileAdapter

        // Items already saved on the server are added as type 2 and their ids go into the id
        // lists, so a submit without changes keeps them.
        if (researchConclusionData != null) {
            if (!researchConclusionData?.imageList.isNullOrEmpty()) {
                for (imageUploadListData in researchConclusionData!!.imageList!!) {
                    // keyName and distName go into the download URL unencoded as the key and token
                    // parameters, on the host of the setting files.url.
                    val imageUrl =
                        System.getProperty("files.url", "https://files.example/") + "file/download?key=" + imageUploadListData.keyName + "&token=" + imageUploadListData.distName
                    val item = UploadFileState(
                        2,
                        null,
                        imageUrl,
                        imageUploadListData.name,
                        imageUploadListData.uploadFileId
                    )
                    uploadImages!!.add(item)
                    if (imageUploadListData.uploadFileId != null) {
                        uploadImageList.add(imageUploadListData.uploadFileId.toInt())
                    }
                }
            }
            if (!researchConclusionData?.otherList.isNullOrEmpty()) {
                for (otherUploadListData in researchConclusionData!!.otherList!!) {
                    // Attachments get no URL, only a name and an id.
                    val item = UploadFileState(
                        2,
                        null,
                        null,
                        otherUploadListData.name,
                        otherUploadListData.uploadFileId
                    )
                    uploadFiles!!.add(item)
                    if (otherUploadListData.uploadFileId != null) {
                        uploadFileList.add(otherUploadListData.uploadFileId.toInt())
                    }
                }
            }
            // Removes every case-insensitive "null" substring, so a value of "NULL" shows as an
            // empty field.
            if (researchConclusionData?.conclusion != null) {
                tvResearch?.text =
                    researchConclusionData?.conclusion?.replace("null", "", true)
            }
            if (researchConclusionData?.proofMeterial != null) {
                tvMaterial?.text =
                    researchConclusionData?.proofMeterial?.replace("null", "", true)
            }
            if (researchConclusionData?.caseTypeName != null) {
                tvQualitative?.text =
                    researchConclusionData?.caseTypeName?.replace("null", "", true)
            }
        }

        /** 取出备份数据  */
        taskId?.let {
            // The draft is stored under the task id. backCacheData may be null, so every read goes
            // through ?. with a fallback.
            val bakData = SharePreferencesUtil.getString(SP_NODE_CONCLUSION, it, "")
            val gson = Gson()
            val backCacheData = gson.fromJson(bakData, SaveTaskUnderWriteBean::class.java)
            // The draft fills only fields still blank after the passed data, so server text takes
            // precedence.
            if (tvResearch?.text.toString().isBlank()) {
                tvResearch?.text = backCacheData?.conclusion ?: ""
            }
            if (tvMaterial?.text.toString().isBlank()) {
                tvMaterial?.text = backCacheData?.proofMeterial ?: ""
            }
            if (selectCaseType == null) {
                // onPause stores the selected codes in the caseType slot of the backup; the names
                // are shown once the config list arrives.
                selectCaseType = backCacheData?.caseType
            }
        }
        // Requested last so that selectCaseType has already been settled from the bean or the
        // draft when the names are resolved.
        researchConclusionViewModel.getQualitativeDte()
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    /**
     * The draft is written only when the conclusion or the material text is non-blank. The id
     * lists are stored as null, so uploads are not restored from it.
     */
    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
        /** 将数据备份到share preference中  */
        if (null != taskId && (!tvResearch?.text.toString().isBlank() || !tvMaterial?.text.toString().isBlank())) {
            val dataBean = SaveTaskUnderWriteBean(
                taskId!!,
                tvResearch?.text.toString(),
                selectCaseType,
                tvMaterial?.text.toString(),
                null,
                null,
                null
            )
            // Overwrites any earlier draft for this task id in the SP_NODE_CONCLUSION node.
            SharePreferencesUtil.saveString(SP_NODE_CONCLUSION, taskId!!, Gson().toJson(dataBean))
        }
    }

    /**
     * Returns true after closing. Leaving this way does not clear the draft.
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    override fun onRightClick(v: View?) {
    }

    /** 打开相册  */
    fun obtainImage() {
        // Allows up to nine images per pick, with the camera and compression enabled. Results
        // arrive in onResult, not in onActivityResult.
        PictureSelector.create(this@ResearchConclusionActivity)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(9)
            .imageEngine(MyGlideEngine.createGlideEngine())
            .isCamera(true)
            .isCompress(true)
            .minimumCompressSize(100)
            .synOrAsy(false)
            .isWeChatStyle(true)
            .isPreviewImage(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    // The list size before appending marks where the new picks begin.
                    val start = uploadImages.size
                    // A media item without a usable path is skipped; the other picks are still
                    // added, refreshed and uploaded.
                    for (media in result) {
                        val path = getActualPath(media, this@ResearchConclusionActivity)
                        if (StringUtils.isEmptyNull(path)) {
                            continue
                        }
                        val file = File(path)
                        val uploadData = UploadFileState(
                            1,
                            UploadFileData(file),
                            null,
                            null,
                            null
                        )
                        uploadImages!!.add(uploadData)
                    }
                    // Refreshes the grid before any upload starts, so new items appear at the
                    // indices that uploadFile receives.
                    uploadImageAdapter.notifyDataSetChanged()

                    /**请求上传图片  */
                    for ((index, uploadFileState) in uploadImages.withIndex()) {
                        // Only indices at or after start are sent, so earlier items are not
                        // re-uploaded. Example: three items exist and two are picked, so indices 3
                        // and 4 upload. Without a taskId nothing is sent and the items stay local.
                        if (null != taskId && index >= start) {
                            researchConclusionViewModel.uploadFile(
                                taskId!!,
                                "report_image",
                                uploadFileState,
                                index,
                                uploadImageAdapter,
                                taskIdList
                            )
                        }
                    }
                }

                override fun onCancel() {

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for every request code, so the labels keep their values.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RESEARCH_REQUEST_CODE -> {
                    if (data != null) {
                        tvResearch?.text = data.getStringExtra(JOIN_TEXT_KEY)
                    }
                }

                MATERIAL_REQUEST_CODE -> {
                    if (data != null) {
                        tvMaterial?.text = data.getStringExtra(JOIN_TEXT_KEY)
                    }
                }

                // The picker returns one left ConfigData and a list of right ones, and both
                // strings below are built from them in the same order.
                QUALITATIVE_REQUEST_CODE -> {
                    if (data != null) {
                        val leftData =
                            data.getSerializableExtra(RESULT_QUALITATIVE_LEFT_DATA_KEY) as ConfigData
                        val rightData =
                            data.getSerializableExtra(RESULT_QUALITATIVE_RIGHT_DATA_KEY) as List<ConfigData>
                        val builder = StringBuilder()
                        // This joins names as "left,right1,right2" for display, and the loop below
                        // joins codes the same way. Example: left code "A" with right codes
                        // "b1","b2" gives selectCaseType "A,b1,b2"; an empty right list gives "A".
                        for ((index, configData) in rightData.map { it.codeName }.withIndex()) {
                            builder.append(configData)
                            if (index != rightData.size - 1) {
                                builder.append(",")
                            }
                        }
                        tvQualitative?.text = leftData.codeName + (if (rightData.isEmpty()) "" else ",") + builder.toString()
                        builder.clear()
                        for ((index, configData) in rightData.map { it.codeValue }.withIndex()) {
                            builder.append(configData)
                            if (index != rightData.size - 1) {
                                builder.append(",")
                            }
                        }
                        qualitativeCodeStr = leftData.codeValue + (if (rightData.isEmpty()) "" else ",") + builder.toString()
                        selectCaseType = qualitativeCodeStr
                    }
                }

                // Request code used by the attachment footer's file picker.
                10401 -> {
                    // Same start-index scheme as the image picker: only entries appended by this
                    // pick are uploaded.
                    val start = uploadFiles.size
                    val docs: ArrayList<String> = ArrayList(
                        FilePickerManager.obtainData()
                    )
                    for (path in docs) {
                        val file = File(path)
                        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. An oversized file
                        // is skipped; the other files are still added, refreshed and uploaded.
                        if (FileUtil.getFileSize(file) > 100 * 1024 * 1024) {
                            ToastManager.showCenterToast("文件大小不能超过100MB!")
                            continue
                        }
                        // The attachment keeps its own file name, which the image path does not
                        // pass.
                        val docName = file.name
                        val uploadData = UploadFileState(
                            1,
                            UploadFileData(file, docName),
                            null,
                            null,
                            null
                        )
                        uploadFiles.add(uploadData)
                    }
                    uploadFileAdapter.notifyDataSetChanged()

                    /**请求上传文件  */
                    for ((index, uploadFileState) in uploadFiles!!.withIndex()) {
                        if (null != taskId && index >= start) {
                            researchConclusionViewModel.uploadFile(
                                taskId!!,
                                "report_other",
                                uploadFileState,
                                index,
                                uploadFileAdapter!!,
                                taskIdList
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent key for the flag that decides both edit mode and submit visibility.
         */
        const val TASK_ITEM_BRIEF_isAbleSubmitUnderWrite =
            "isAbleSubmitUnderWrite" // "Y" => 可操作 ；"N" => 不可操作

        /**
         * Has the same value as the "is_edit" literal sent to EditActivity.
         */
        const val CAN_EDIT_KEY = "is_edit"
        const val TASK_ID_KEY = "task_id_key"
        const val RESEARCH_CONCLUSION_DATA_KEY = "research_conclusion_data_key"

        const val JOIN_TEXT_KEY = "join_text_key"
        const val RESEARCH_REQUEST_CODE = 101
        const val MATERIAL_REQUEST_CODE = 102

        const val RESULT_QUALITATIVE_LEFT_DATA_KEY = "qualitative_left_data_key"
        const val RESULT_QUALITATIVE_RIGHT_DATA_KEY = "qualitative_right_data_key"
        const val QUALITATIVE_REQUEST_CODE = 103

        /**
         * Has the same value as the literal used when forwarding the Int id list to EditActivity.
         */
        const val TASK_ID_LIST_KEY = "task_list_id_key"
        /**
         * SharedPreferences node holding the drafts, one JSON entry per task id.
         */
        const val SP_NODE_CONCLUSION = "node_research_conclusion"
    }

    /**
     * Reports the restart to the monitoring agent after the platform restart.
     */
    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(this.javaClass.name)
    }

    /**
     * Monitoring trace calls bracket super.onStart so the agent measures it.
     */
    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.simpleName)
    }

    /**
     * The resume trace brackets super.onResume in the same way.
     */
    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name, this.javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    /**
     * Reached from the left button, after a save, and from any other finish call, so the
     * monitoring agent sees each close.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
    }
}
