/*
 * Loads an insurance investigation task's detail for the task screens and sends the screen's
 * actions to the server, publishing every result through LiveData pairs, a private mutable one and
 * a read-only public one. getTaskDetail runs six requests in parallel, merges their replies into
 * one TaskDetailShow, and also caches the ID-type config in tabConfigData. getTaskDetailtext
 * relies on that cache to fill the card type, so it only gets one when getTaskDetail has already
 * returned a config. Both loaders pass the built model to postDetailLists, which feeds the
 * separate list LiveData. Status names for task items come from a code-to-name map read once from
 * shared preferences.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskContact
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ServiceAbutmentPeople
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.CancelFlagBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ElectronicCardBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.OverdueReportRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskAcceptBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskDetailBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskDetailListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskSignBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TypeConfigBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.UpdatePhoneBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.OverdueReportState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.TaskItemFeedBackState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskAccompanyDiagnosisDetailsActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import io.reactivex.Observable
import io.reactivex.functions.Function6

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskDetailViewModel : BaseViewModel(){

    /**
     * Filled only by getTaskDetail with the model merged from its six parallel replies.
     */
    private val _taskDetailState = MutableLiveData<TaskDetailShow>()
    val taskDetailState: LiveData<TaskDetailShow> = _taskDetailState

    /**
     * Filled only by getTaskDetailtext; getServiceScanCodeSign reads its current value and does
     * nothing while it is still empty.
     */
    private val _taskDetailStateMOdel = MutableLiveData<TaskDetailShow>()
    val taskDetailStateMOdel: LiveData<TaskDetailShow> = _taskDetailStateMOdel

    /**
     * Filled only by getListImage, and the model it carries has nothing set but its image list.
     */
    private val _taskDetailImgMOdel = MutableLiveData<TaskDetailShow>()
    val taskDetailImgMOdel: LiveData<TaskDetailShow> = _taskDetailImgMOdel

    /**
     * Internal rather than private, so other code in the module can post to it; none of the
     * methods in this class set it.
     */
    internal val _taskAcceptStatus = MutableLiveData<TaskItemFeedBackState>()
    val taskAcceptStatus: LiveData<TaskItemFeedBackState> = _taskAcceptStatus

    /**
     * Internal and not set by any method here; getTaskListBriefList builds lists of this type, but
     * the loaders store those lists in the detail model instead.
     */
    internal val _taskItemBriefList = MutableLiveData<List<TaskItemBrief>>()
    val taskItemBriefList: LiveData<List<TaskItemBrief>> = _taskItemBriefList

    /**
     * Set from postDetailLists. It gets no value when a loaded model has no contact list, so a
     * screen may keep showing an earlier one.
     */
    private val _mainTaskContactList = MutableLiveData<List<MainTaskContact>>()
    val mainTaskContactList: LiveData<List<MainTaskContact>> = _mainTaskContactList

    private val _serviceAbutmentPeople = MutableLiveData<List<ServiceAbutmentPeople>>()
    val serviceAbutmentPeople: LiveData<List<ServiceAbutmentPeople>> = _serviceAbutmentPeople

    /**
     * Holds the list that getTaskDetail maps with the type tag "reAsigned", delivered through
     * postDetailLists.
     */
    private val _taskReasignedList = MutableLiveData<List<TaskItemBrief>>()
    val taskReasignedList: LiveData<List<TaskItemBrief>> = _taskReasignedList

    /**
     * Holds the list that getTaskDetail maps with the type tag "apply", delivered through
     * postDetailLists.
     */
    private val _taskApplyList = MutableLiveData<List<TaskItemBrief>>()
    val taskApplyList: LiveData<List<TaskItemBrief>> = _taskApplyList

    /**
     * Like the other internal String states below, no method in this class sets it, so only code
     * elsewhere in the module can.
     */
    internal val _imgContentState = MutableLiveData<String>()
    val imgContentState : LiveData<String> = _imgContentState

    internal val _recordPicImgContentState = MutableLiveData<String>()
    val recordPicImgContentState : LiveData<String> = _recordPicImgContentState

    internal val _showCustomerState = MutableLiveData<String>()
    val showCustomerState : LiveData<String> = _showCustomerState

    internal val _abandonClaimContentState = MutableLiveData<String>()
    val abandonClaimContentState : LiveData<String> = _abandonClaimContentState

    internal val _discussionNoteContentState = MutableLiveData<String>()
    val discussionNoteContentState : LiveData<String> = _discussionNoteContentState

    private val _overdueReportStatus = MutableLiveData<OverdueReportState>()
    val overdueReportStatus: LiveData<OverdueReportState> = _overdueReportStatus

    /**
     * This flag and the eight that follow it are set only by getTaskDetailtext, which copies each
     * one unchanged from the matching string field of MainTaskData.
     */
    private val _isShowTaskFeedBackStrTyp = MutableLiveData<String>()
    val isShowTaskFeedBackStrTyp : LiveData<String> = _isShowTaskFeedBackStrTyp

    private val _isShowAssignTaskStrTyp = MutableLiveData<String>()
    val isShowAssignTaskStrTyp : LiveData<String> = _isShowAssignTaskStrTyp

    private val _isShowReAssignTaskStrTyp = MutableLiveData<String>()
    val isShowReAssignTaskStrTyp : LiveData<String> = _isShowReAssignTaskStrTyp

    private val _isShowTaskFeedBackDetailStrTyp = MutableLiveData<String>()
    val isShowTaskFeedBackDetailStrTyp : LiveData<String> = _isShowTaskFeedBackDetailStrTyp

    private val _isShowMessageStrTyp = MutableLiveData<String>()
    val isShowMessageStrTyp : LiveData<String> = _isShowMessageStrTyp

    private val _isHaveMessageTyp = MutableLiveData<String>()
    val isHaveMessageTyp : LiveData<String> = _isHaveMessageTyp

    private val _isShowBookInfoTyp = MutableLiveData<String>()
    val isShowBookInfoTyp : LiveData<String> = _isShowBookInfoTyp

    private val _isShowReadReportTyp = MutableLiveData<String>()
    val isShowReadReportTyp : LiveData<String> = _isShowReadReportTyp

    private val _cancelFlagTyp = MutableLiveData<String>()
    val cancelFlagTyp : LiveData<String> = _cancelFlagTyp

    /**
     * Set to true when taskSign succeeds. It is set to false on a transport error and also when
     * the server answers without success.
     */
    internal val _taskSign = MutableLiveData<Boolean>()
    val taskSign: LiveData<Boolean> = _taskSign

    /**
     * Filled by the config reply that getTaskDetail receives. Both loaders read it to turn a
     * numeric idType into a display name, and it stays null until getTaskDetail succeeds.
     */
    private var tabConfigData:  ArrayList<ConfigData>? = null

    /**
     * noMask equal to "1" picks the no-mask detail endpoint; any other value, an empty one
     * included, uses the normal detail endpoint. Both branches send the same six requests and
     * merge them the same way.
     */
    fun getTaskDetail(taskId: String,newTaskStatusCode: String,noMask:String){
        val taskDetailBean = TaskDetailBean(taskId)
        val body = PostBody(taskDetailBean)
        val queryBean = TaskDetailListRequestBody(taskId, processStatus = newTaskStatusCode)
        val typeConfig = TypeConfigBean(codeType = "idType")
        val body1 = PostBody(typeConfig)
        if(noMask == "1"){
            // zip waits until each of the six sources has emitted, then passes their first replies
            // in argument order to the combiner. If any request fails, the whole zip fails and
            // nothing is posted.
            Observable.zip(HttpService.getInstance().apiService.getTypeConfig(body1),
                HttpService.getInstance().apiService.getNoMaskTaskDetail(body),
                HttpService.getInstance().apiService.getTaskPic(body),
                HttpService.getInstance().apiService.getTaskDetailList(queryBean),
                HttpService.getInstance().apiService.getReasignedTaskList(queryBean),
                HttpService.getInstance().apiService.getApplyTaskList(queryBean),
                Function6 { tResponse, tResponse2, tResponse3, tResponse4, tResponse5, tResponse6 ->
                    val taskDetailShow = TaskDetailShow()
                    // The combiner is a lambda, so this refers to the ViewModel. The config cache
                    // is therefore replaced on every load, and it becomes null when the config
                    // reply carries no data.
                    this.tabConfigData = tResponse.result?.data
                    // A null detail result skips this whole block, so the name, ids and card
                    // fields keep whatever defaults TaskDetailShow has.
                    tResponse2.result?.let {
                        if(!it.ivProducts.isNullOrEmpty()){
                            // Only the first product is used, and the hospital comes from its
                            // first meta item's first hospital. Each level is checked for null or
                            // empty before it is indexed.
                            taskDetailShow.taskName = it.ivProducts[0].productName
                            if(!it.ivProducts[0].metaItems.isNullOrEmpty()){
                                if(!it.ivProducts[0].metaItems[0].hospitalList.isNullOrEmpty()){
                                    taskDetailShow.hospitalName = it.ivProducts[0].metaItems[0].hospitalList[0].hospitalName
                                }
                            }
                        }
                        taskDetailShow.mainTaskId = it.mainTaskId
                        taskDetailShow.ivTaskId = it.ivTaskId
                        taskDetailShow.name = it.name
                        taskDetailShow.approvalFailedReason = it.approvalFailedReason
                        taskDetailShow.visit = it.isVisit
                        taskDetailShow.showCustomerNotification =it.showCustomerNotification
                        taskDetailShow.discussion =it.isDiscussion
                        taskDetailShow.ableSubmitUnderWrite =it.isAbleSubmitUnderWrite
                        taskDetailShow.ableApplyIvTask =it.isAbleApplyIvTask
                        taskDetailShow.name = it.name
                        taskDetailShow.areaName = it.areaName
                        // This assignment comes after the product-based hospital name above, so
                        // the detail's own hospitalName always wins here, even when it is null.
                        taskDetailShow.hospitalName = it.hospitalName
                        taskDetailShow.sex = it.sex
                        taskDetailShow.mtCreateTime =it.createTime
                        taskDetailShow.businessType =it.businessType
                        taskDetailShow.signOnlyHospital = it.isSignOnlyHospital


                        // The contact list is copied, then replaced by a new empty list when it is
                        // null or empty. After this block the field is never null, so
                        // postDetailLists always posts it.
                        taskDetailShow.mainTaskContactList = it.mainTaskContact
                        taskDetailShow.sign = it.isSign

                        if(!taskDetailShow.mainTaskContactList.isNullOrEmpty()){
                            taskDetailShow.mainTaskContactList = it.mainTaskContact
                        }else{
                            taskDetailShow.mainTaskContactList = arrayListOf()
                        }

                        //获取兑件类型
                        this.tabConfigData?.forEach { configData ->
                            if(configData.codeValue!=null){
                                // Both codes are compared as integers, so "01" and "1" both parse
                                // to 1 and match. parseInt throws on a null or non-numeric idType,
                                // which inside the combiner fails the zip. The loop never breaks,
                                // so when several entries match, the last one's name is kept.
                                if(Integer.parseInt(configData.codeValue) == Integer.parseInt(it.idType)){
                                    taskDetailShow.cardType = configData.codeName
                                }
                            }
                        }
                        // The ID number and description are copied as received; the noMask choice
                        // only decides which endpoint supplied them.
                        taskDetailShow.cardNo = it.idNum
                        taskDetailShow.event = it.description
                    }
                    // imgs is set only when the picture list has entries; with a null or empty
                    // reply it stays unset.
                    tResponse3.result?.let {
                        if (!it.isNullOrEmpty()) {
                            val mutableList = mutableListOf<TaskImageData>()
                            var url: String?
                            var fentName: String?
                            var AuthToken: String?
                            AuthToken = SharePreferencesUtil.getString(
                                "TOKEN_KEY", ""
                            )
                            it.forEach { baseTaskImage ->
                                fentName = baseTaskImage.name
                                // The auth token is read once per response and appended to every
                                // image URL. Each URL pairs one image's keyName with its distName,
                                // in list order. The host is a setting (Java system property audit.files.url).
                                url =
                                    System.getProperty("audit.files.url", "https://audit-files.example/") + "mhis-audit/iv/ivs/admin/file/v1/download?key=" +
                                            baseTaskImage.keyName + "&token=" + baseTaskImage.distName + "&authToken=" + AuthToken
                                // One TaskImageData is added per picture in reply order, so the
                                // image list keeps the server's order and names.
                                mutableList.add(
                                    TaskImageData(
                                        taskImageUrl = url,
                                        taskImageName = fentName
                                    )
                                )
                            }
                            taskDetailShow.imgs = mutableList
                        }
                    }
                    tResponse4.result?.let {
                        // Brief items and attachments are built only when the report list has
                        // entries; an empty list leaves all three fields unset.
                        if(!it?.invReportDetailDTOS.isNullOrEmpty()){
                            // getTaskListBriefList is called without a list type here, so these
                            // items carry a null taskListType, unlike the reassigned and apply
                            // lists.
                            taskDetailShow.taskItemBriefList = getTaskListBriefList(it.invReportDetailDTOS,taskId)
                            val  imgList = mutableListOf<PicData>()
                            // The underwrite images of every report are flattened into one list in
                            // report order. For example, reports holding 2 and 3 images give 5
                            // entries; a report with no underwrite adds nothing.
                            it.invReportDetailDTOS.forEach {
                                if(!it.taskUnderWrite?.imageList.isNullOrEmpty()){
                                    imgList.addAll(it.taskUnderWrite?.imageList!!)
                                }
                            }
                            // Other attachments are gathered the same way, in a separate pass, so
                            // images and attachments stay in two lists.
                            val  attachmentList = mutableListOf<PicData>()
                            it.invReportDetailDTOS.forEach {
                                if(!it.taskUnderWrite?.otherList.isNullOrEmpty()){
                                    attachmentList.addAll(it.taskUnderWrite?.otherList!!)
                                }
                            }
                            taskDetailShow.imageList = imgList
                            taskDetailShow.otherList = attachmentList
                        }
                        // The main-task underwrite is taken whether or not the report list was
                        // empty.
                        if (it?.mainTaskUnderWrite !=null){
                            taskDetailShow.taskUnderWrite = it.mainTaskUnderWrite
                        }
                    }
                    // There are three cases: entries give a mapped list, an empty list gives a new
                    // empty list, and a null list leaves the field unset. postDetailLists then
                    // skips the unset field and keeps the previous LiveData value.
                    tResponse5.result?.let {
                        if(!it.invReportDetailDTOS.isNullOrEmpty()){
                            taskDetailShow.taskReasignedList = getTaskListBriefList(it.invReportDetailDTOS,taskId,"reAsigned")
                        }else if (it.invReportDetailDTOS != null){
                            taskDetailShow.taskReasignedList  = arrayListOf()
                        }
                    }
                    // Same three-way handling as the reassigned list, with the type tag "apply".
                    tResponse6.result?.let {
                        if(!it.invReportDetailDTOS.isNullOrEmpty()){
                            taskDetailShow.taskApplyList = getTaskListBriefList(it.invReportDetailDTOS,taskId,"apply")
                        }else if (it.invReportDetailDTOS != null){
                            taskDetailShow.taskApplyList  = arrayListOf()
                        }

                    }
                    return@Function6 taskDetailShow
                }
            ).let {
                // The main state is posted before the lists, so observers of the detail state run
                // before the list observers.
                HttpService.getInstance().toSubscribe(it,HttpResultProcess(object : CommonHttpResultListener<TaskDetailShow>(this){
                    override fun onSuccess(t: TaskDetailShow?) {
                        _taskDetailState.value = t
                        postDetailLists(t)
                    }

                }))
            }

        }else{
            // The normal endpoint replaces the no-mask one; everything else in this branch is
            // built the same way, with the differences noted below.
            Observable.zip(HttpService.getInstance().apiService.getTypeConfig(body1),
                HttpService.getInstance().apiService.getTaskDetail(body),
                HttpService.getInstance().apiService.getTaskPic(body),
                HttpService.getInstance().apiService.getTaskDetailList(queryBean),
                HttpService.getInstance().apiService.getReasignedTaskList(queryBean),
                HttpService.getInstance().apiService.getApplyTaskList(queryBean),
                Function6 { tResponse, tResponse2, tResponse3, tResponse4, tResponse5, tResponse6 ->
                    val taskDetailShow = TaskDetailShow()
                    this.tabConfigData = tResponse.result?.data
                    tResponse2.result?.let {
                        if(!it.ivProducts.isNullOrEmpty()){
                            taskDetailShow.taskName = it.ivProducts[0].productName
                            if(!it.ivProducts[0].metaItems.isNullOrEmpty()){
                                if(!it.ivProducts[0].metaItems[0].hospitalList.isNullOrEmpty()){
                                    taskDetailShow.hospitalName = it.ivProducts[0].metaItems[0].hospitalList[0].hospitalName
                                }
                            }
                        }
                        // Unlike the no-mask branch, this branch takes hospitalName only from the
                        // first product, and it does not copy the discussion or sign flags.
                        taskDetailShow.mainTaskId = it.mainTaskId
                        taskDetailShow.ivTaskId = it.ivTaskId
                        taskDetailShow.name = it.name
                        taskDetailShow.approvalFailedReason = it.approvalFailedReason
                        taskDetailShow.visit = it.isVisit
                        taskDetailShow.showCustomerNotification =it.showCustomerNotification
                        taskDetailShow.ableSubmitUnderWrite =it.isAbleSubmitUnderWrite
                        taskDetailShow.ableApplyIvTask =it.isAbleApplyIvTask

                        taskDetailShow.areaName = it.areaName
                        taskDetailShow.sex = it.sex
                        taskDetailShow.mtCreateTime =it.createTime
                        taskDetailShow.businessType =it.businessType
                        taskDetailShow.signOnlyHospital = it.isSignOnlyHospital

                        taskDetailShow.mainTaskContactList = it.mainTaskContact

                        // The same rule holds here: the contact list is never left null, and a
                        // missing or empty one becomes an empty list.
                        if(!taskDetailShow.mainTaskContactList.isNullOrEmpty()){
                            taskDetailShow.mainTaskContactList = it.mainTaskContact
                        }else{
                            taskDetailShow.mainTaskContactList = arrayListOf()
                        }

                        //获取兑件类型
                        this.tabConfigData?.forEach { configData ->
                            if(configData.codeValue!=null){
                                // Numeric comparison as above; a non-numeric idType fails the
                                // whole zip, and when several entries match, the last one wins.
                                if(Integer.parseInt(configData.codeValue) == Integer.parseInt(it.idType)){
                                    taskDetailShow.cardType = configData.codeName
                                }
                            }
                        }
                        taskDetailShow.cardNo = it.idNum
                        taskDetailShow.event = it.description
                    }
                    // Picture URLs are built exactly as in the no-mask branch, with the token read
                    // once for the whole reply.
                    tResponse3.result?.let {
                        if (!it.isNullOrEmpty()) {
                            val mutableList = mutableListOf<TaskImageData>()
                            var url: String?
                            var fentName: String?
                            var AuthToken: String?
                            AuthToken = SharePreferencesUtil.getString(
                                "TOKEN_KEY", ""
                            )
                            it.forEach { baseTaskImage ->
                                fentName = baseTaskImage.name
                                url =
                                    System.getProperty("audit.files.url", "https://audit-files.example/") + "mhis-audit/iv/ivs/admin/file/v1/download?key=" +
                                            baseTaskImage.keyName + "&token=" + baseTaskImage.distName + "&authToken=" + AuthToken
                                mutableList.add(
                                    TaskImageData(
                                        taskImageUrl = url,
                                        taskImageName = fentName
                                    )
                                )
                            }
                            taskDetailShow.imgs = mutableList
                        }
                    }
                    // The report lists and the underwrite are merged the same way as in the
                    // no-mask branch.
                    tResponse4.result?.let {
                        if(!it?.invReportDetailDTOS.isNullOrEmpty()){
                            taskDetailShow.taskItemBriefList = getTaskListBriefList(it.invReportDetailDTOS,taskId)
                            val  imgList = mutableListOf<PicData>()
                            it.invReportDetailDTOS.forEach {
                                if(!it.taskUnderWrite?.imageList.isNullOrEmpty()){
                                    imgList.addAll(it.taskUnderWrite?.imageList!!)
                                }
                            }
                            val  attachmentList = mutableListOf<PicData>()
                            it.invReportDetailDTOS.forEach {
                                if(!it.taskUnderWrite?.otherList.isNullOrEmpty()){
                                    attachmentList.addAll(it.taskUnderWrite?.otherList!!)
                                }
                            }
                            taskDetailShow.imageList = imgList
                            taskDetailShow.otherList = attachmentList
                        }
                        if (it?.mainTaskUnderWrite !=null){
                            taskDetailShow.taskUnderWrite = it.mainTaskUnderWrite
                        }

                    }
                    // Null, empty and filled reassigned lists are handled as in the other branch.
                    tResponse5.result?.let {
                        if(!it.invReportDetailDTOS.isNullOrEmpty()){
                            taskDetailShow.taskReasignedList = getTaskListBriefList(it.invReportDetailDTOS,taskId,"reAsigned")
                        }else if (it.invReportDetailDTOS != null){
                            taskDetailShow.taskReasignedList  = arrayListOf()
                        }
                    }
                    tResponse6.result?.let {
                        if(!it.invReportDetailDTOS.isNullOrEmpty()){
                            taskDetailShow.taskApplyList = getTaskListBriefList(it.invReportDetailDTOS,taskId,"apply")
                        }else if (it.invReportDetailDTOS != null){
                            taskDetailShow.taskApplyList  = arrayListOf()
                        }

                    }
                    return@Function6 taskDetailShow
                }
            ).let {
                // The same posting order applies: the main detail first, then the derived lists.
                HttpService.getInstance().toSubscribe(it,HttpResultProcess(object : CommonHttpResultListener<TaskDetailShow>(this){
                    override fun onSuccess(t: TaskDetailShow?) {
                        _taskDetailState.value = t
                        postDetailLists(t)
                    }

                }))
            }
        }
    }
    /**
     * Sends one request for the main task info, not the six of getTaskDetail, and posts to
     * taskDetailStateMOdel instead of taskDetailState. The ID-type names come from the cache that
     * getTaskDetail fills, so call that method first if the card type is needed.
     */
    fun getTaskDetailtext(
        taskId: String,
        ivTaskId: String,
        newTaskStatusCode: String,
        noMask: String
    ) {

        val taskDetailBean = TaskDetailBean(taskId)
        val body = PostBody(taskDetailBean)
        // Unlike getTaskDetail, this request also carries ivTaskId.
        val queryBean = TaskDetailListRequestBody(taskId, ivTaskId, newTaskStatusCode,)
        val typeConfig = TypeConfigBean(codeType = "idType")
        val body1 = PostBody(typeConfig)
        if(noMask == "1"){
            // noMask equal to "1" picks the no-mask main-info endpoint; any other value uses the
            // normal one. Both branches handle the reply the same way.
            HttpService.getInstance()
                .toSubscribe(
                    HttpService.getInstance().apiService.getMianTaskInfoDetailNoMask(queryBean),
                    HttpResultProcess(object :
                        CommonHttpResultListener<BaseResponse<MainTaskData>>(this) {
                        override fun onSuccess(t: BaseResponse<MainTaskData>?) {
                            // A null response or a null result posts nothing, so none of the flags
                            // or the model change.
                            t?.let {
                                if (it.result != null) {
                                    // The model is built by TaskDetailShow.create from the whole
                                    // result; only the card type is added afterwards here.
                                    val taskDetailShow = TaskDetailShow.create(it.result)
                                    //获取兑件类型
                                    this@TaskDetailViewModel.tabConfigData?.forEach { configData ->
                                        if (configData.codeValue != null) {
                                            // Without a cached config this loop does not run and
                                            // the card type stays as create left it. With one, a
                                            // non-numeric idType makes parseInt throw inside the
                                            // success callback.
                                            if (Integer.parseInt(configData.codeValue) == Integer.parseInt(
                                                    it.result.idType
                                                )
                                            ) {
                                                taskDetailShow.cardType = configData.codeName
                                            }
                                        }
                                    }

                                    // The flags are posted before the model. Because
                                    // LiveData.setValue delivers at once, an observer of the model
                                    // that reads these flags already sees the new values.
                                    this@TaskDetailViewModel._isShowTaskFeedBackStrTyp.value =it.result.isShowTaskFeedBack
                                    this@TaskDetailViewModel._isShowAssignTaskStrTyp.value =it.result.isShowAssignTask
                                    this@TaskDetailViewModel._isShowReAssignTaskStrTyp.value =it.result.isShowReAssignTask
                                    this@TaskDetailViewModel._isShowTaskFeedBackDetailStrTyp.value =it.result.isShowTaskFeedBackDetail
                                    this@TaskDetailViewModel._isShowMessageStrTyp.value =it.result.isShowMessage
                                    this@TaskDetailViewModel._isHaveMessageTyp.value =it.result.isHaveMessage
                                    this@TaskDetailViewModel._isShowBookInfoTyp.value =it.result.isShowBookInfo
                                    this@TaskDetailViewModel._isShowReadReportTyp.value =it.result.isShowReadReport
                                    this@TaskDetailViewModel._cancelFlagTyp.value =it.result.cancelFlag
                                    this@TaskDetailViewModel._taskDetailStateMOdel.value = taskDetailShow
                                    // The lists go out after the model, as in getTaskDetail.
                                    postDetailLists(taskDetailShow)


                                }
                            }
                        }

                    })
                )
        }else{
            HttpService.getInstance()
                .toSubscribe(
                    HttpService.getInstance().apiService.getMianTaskInfoDetail(queryBean),
                    HttpResultProcess(object :
                        CommonHttpResultListener<BaseResponse<MainTaskData>>(this) {
                        override fun onSuccess(t: BaseResponse<MainTaskData>?) {
                            t?.let {
                                if (it.result != null) {
                                    // Same model building and card-type lookup as the no-mask
                                    // branch.
                                    val taskDetailShow = TaskDetailShow.create(it.result)
                                    //获取兑件类型
                                    this@TaskDetailViewModel.tabConfigData?.forEach { configData ->
                                        if (configData.codeValue != null) {
                                            if (Integer.parseInt(configData.codeValue) == Integer.parseInt(
                                                    it.result.idType
                                                )
                                            ) {
                                                taskDetailShow.cardType = configData.codeName
                                            }
                                        }
                                    }

                                    // Same flag order here: every flag first, then the model, then
                                    // the lists.
                                    this@TaskDetailViewModel._isShowTaskFeedBackStrTyp.value =it.result.isShowTaskFeedBack
                                    this@TaskDetailViewModel._isShowAssignTaskStrTyp.value =it.result.isShowAssignTask
                                    this@TaskDetailViewModel._isShowReAssignTaskStrTyp.value =it.result.isShowReAssignTask
                                    this@TaskDetailViewModel._isShowTaskFeedBackDetailStrTyp.value =it.result.isShowTaskFeedBackDetail
                                    this@TaskDetailViewModel._isShowMessageStrTyp.value =it.result.isShowMessage
                                    this@TaskDetailViewModel._isHaveMessageTyp.value =it.result.isHaveMessage
                                    this@TaskDetailViewModel._isShowBookInfoTyp.value =it.result.isShowBookInfo
                                    this@TaskDetailViewModel._isShowReadReportTyp.value =it.result.isShowReadReport
                                    this@TaskDetailViewModel._cancelFlagTyp.value =it.result.cancelFlag

                                    this@TaskDetailViewModel._taskDetailStateMOdel.value = taskDetailShow
                                    postDetailLists(taskDetailShow)


                                }
                            }
                        }

                    })
                )
        }

    }

    /**
     * Sends the cancel reason for the main and investigation task; the reply is handled by
     * TaskDetailViewModelCancelFlagListener.
     */
    fun cancelFlag(mainTaskId: String,ivTaskId:String,firstReturnMsg:String){
        val createTime = this.taskDetailState.value?.mtCreateTime
        val mpushBean = CancelFlagBody(mainTaskId, ivTaskId, firstReturnMsg)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.cancelTaskReason(mpushBean),
            HttpResultProcess(TaskDetailViewModelCancelFlagListener())
        )
    }
    /**
     * Sends the new phone number for the main task; the reply goes to
     * TaskDetailViewModelUpdatePhoneListener.
     */
    fun updatePhone(mainTaskId:String,phone:String){
        val createTime = this.taskDetailState.value?.mtCreateTime
        val mpushBean = UpdatePhoneBody(mainTaskId,phone)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.updatePhone(mpushBean),
            HttpResultProcess(TaskDetailViewModelUpdatePhoneListener())
        )
    }

    /**
     * Fetches only the pictures and posts them to taskDetailImgMOdel. The status code and noMask
     * are not part of the request, so a reload shows the same pictures either way.
     */
    fun getListImage(taskId: String, newTaskStatusCode: String,noMask:String){
        val taskDetailBean = TaskDetailBean(taskId)
        val body = PostBody(taskDetailBean)
        val queryBean = TaskDetailListRequestBody(taskId,processStatus = newTaskStatusCode)
        val typeConfig = TypeConfigBean(codeType = "idType")
        val body1 = PostBody(typeConfig)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.getTaskPic(body),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<ArrayList<PicData>>>(this){
                // This model is a field of the listener object, so each call gets a fresh one that
                // holds nothing but images.
                val taskDetailShow = TaskDetailShow()
                override fun onSuccess(t: BaseResponse<ArrayList<PicData>>?) {
                    t?.let {
                        // A null or empty picture list posts nothing, so a screen keeps the last
                        // image list it got.
                        it.result?.let { it1 ->
                            if (!it1.isNullOrEmpty()) {
                                val mutableList = mutableListOf<TaskImageData>()
                                var url: String?
                                var fentName: String?
                                var AuthToken: String?
                                AuthToken = SharePreferencesUtil.getString("TOKEN_KEY", "")
                                // Each URL is built the same way as in getTaskDetail: key and dist
                                // name per image, and one token read for the whole list.
                                it1.forEach { baseTaskImage ->
                                    fentName = baseTaskImage.name
                                    url =
                                        System.getProperty("audit.files.url", "https://audit-files.example/") + "mhis-audit/iv/ivs/admin/file/v1/download?key=" +
                                                baseTaskImage.keyName + "&token=" + baseTaskImage.distName+"&authToken="+AuthToken
                                    mutableList.add(
                                        TaskImageData(
                                            taskImageUrl = url,
                                            taskImageName = fentName
                                        )
                                    )
                                }
                                taskDetailShow.imgs = mutableList
                                _taskDetailImgMOdel.value = taskDetailShow
                            }
                        }

                    }
                }

            })
        )
    }

    /**
     * Sends only taskId to clear the unread mark, and the reply body is not used. Any failure goes
     * to CommonHttpResultListener's own handling.
     */
    fun getremoveUnreadMarkl(taskId: String, newTaskStatusCode: String,noMask:String){

        val queryBean = TaskDetailListRequestBody(taskId)

        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.removeUnreadMark(taskId),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this){
                override fun onSuccess(t: BaseResponse<String>?) {
                    t?.let {
                        it.result
                    }
                }
            })
        )
    }

    /**
     * Reloads only the report list; the reply is handled by
     * TaskDetailViewModelGetTaskDetailListListener, which also gets the ViewModel and the taskId.
     */
    fun getTaskDetailList(taskId: String,newTaskStatusCode: String){
        val queryBean = TaskDetailListRequestBody(taskId,processStatus = newTaskStatusCode)
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.getTaskDetailList(queryBean),
            HttpResultProcess(TaskDetailViewModelGetTaskDetailListListener(this,taskId,this))
        )
    }

    /**
     * Passes the body to the endpoint unchanged and again to its listener, which can then read the
     * accepted task's fields.
     */
    fun acceptIvTask(taskAcceptBody: TaskAcceptBody){
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.acceptIvTask(taskAcceptBody),
            HttpResultProcess(TaskDetailViewModelAcceptIvTaskListener(this,taskAcceptBody,this))
        )
    }

    /**
     * Files an overdue report for one investigation task with a reason type and an estimated date.
     */
    fun submitOverdueReport(ivTaskId:String,reasonType:String,estimateDate:String){
        val createTime = this.taskDetailState.value?.mtCreateTime
        val mpushBean = OverdueReportRequestBody(ivTaskId, reasonType, estimateDate)
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.insertOverdueReport(mpushBean),
            HttpResultProcess(object : HttpResultListener<BaseResponse<String>>{
                override fun onStart() {
                }

                override fun onComplement() {
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }

                override fun onSuccess(data: BaseResponse<String>?) {
                    data?.let {
                        // Success is checked against the literal code "000000". Only then does the
                        // overdue state go to true; every other code shows the server message, or
                        // the string resource when the message is null.
                        if (it.code == "000000") {
                            _overdueReportStatus.value = OverdueReportState(true)
                        } else {
                            ToastManager.showToast(
                                it.message ?: AppApplication.getContext()
                                    .getString(R.string.text_overdue_report_fail)
                            )
                        }
                    }
                }

            })
        )
    }
    //生成电子了解卡
    fun generateBusinessCard(mainTaskId:String){
        // Asks the server to generate the electronic card for the main task.
        val mpushBean = ElectronicCardBody(mainTaskId)
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.generateBusinessCard(mpushBean),
            HttpResultProcess(object:CommonHttpResultListener<BaseResponse<String>>(this){
                override fun onSuccess(t: BaseResponse<String>?) {
                    t?.let {
                        // On success the server's own message is shown. On any other code a fixed
                        // failure string is shown and the server message is ignored.
                        if (it.code == BaseResponse.SUCCESS_CODE) {
                            ToastManager.showToast(it.message)
                        } else {
                            ToastManager.showToast(
                                AppApplication.getContext()
                                    .getString(R.string.text_request_fail)
                            )
                        }
                    }
                }

            })
        )
    }

    /**
     * Cache that maps status code to status name, built on first use and kept for the ViewModel's
     * life.
     */
    private var taskDataMap: MutableMap<String, String>? = null

    /**
     * Maps report entries to TaskItemBrief items and tags each with taskListType. The
     * getTaskDetail loaders use null, "reAsigned" and "apply".
     */
    internal fun getTaskListBriefList(taskListDetailList: ArrayList<TaskListDetailData.InvReportDetailDTOSBean>, taskId: String, taskListType: String?= null): List<TaskItemBrief> {
        // The map is created before the preferences are read, so it is never rebuilt. If the
        // stored list is empty at first use, every status name stays null until a new ViewModel is
        // made.
        if(taskDataMap==null){
            taskDataMap = mutableMapOf()
            val jsonTaskData = SharePreferencesUtil.getString("IV_TASK_STATU_KEY", "")
            if (jsonTaskData.isNotEmpty()) {
                val gson = Gson()
                val codeNameList = gson.fromJson<ArrayList<ConfigData>>(
                    jsonTaskData,
                    object : TypeToken<ArrayList<ConfigData>>() {}.type
                )
                // A null codeValue is stored under the empty key and a null codeName as an empty
                // name. For duplicate codes, the entry read last wins.
                codeNameList.forEach {
                    taskDataMap?.put(it.codeValue?: "", it.codeName?: "")
                }

            }
        }
        val taskList = mutableListOf<TaskItemBrief>()
        taskListDetailList.forEach {
            // Entries without an ivTask are skipped, so the result can be shorter than the input
            // list.
            it.ivTask?.let {ttd ->
                val taskItem = TaskItemBrief()
                taskItem.uuid = ttd.uuid
                // mainTaskId is set from the taskId argument, not from the entry, so every item
                // points at the task that was loaded.
                taskItem.mainTaskId = taskId
                taskItem.taskName = ttd.baseTaskName.trim()
                taskItem.readjustMarkNote = it.readjustMarkNote
                taskItem.taskDetailElements = it.taskDetailElements
                taskItem.statusCode = ttd.ivTaskStatus
                taskItem.taskId = ttd.ivTaskId
                taskItem.ivHospital = ttd.ivHospital
                taskItem.ivHospitalName = ttd.ivHospitalName
                taskItem.ivPrice = ttd.ivPrice
                taskItem.ivParentTaskId = ttd.ivParentTaskId
                taskItem.isSub = ttd.isSub
                taskItem.overdueFlag = it.overdueFlag
                taskItem.auditingFlag = it.auditingFlag
                taskItem.taskListType = taskListType
                taskItem.taskAge = ttd.taskAge
                // The name is looked up by the raw status code. For example, a stored entry with
                // codeValue "3" names any item whose ivTaskStatus is "3"; an unknown code gives
                // null.
                taskItem.statusName = taskDataMap?.get(ttd.ivTaskStatus)
                taskList.add(taskItem)
            }
        }
        return taskList
    }

    /**
     *  介绍函预览
     */
    fun introductionLetterPreview(mainTaskId:String? =null){
        // A null main task id sends nothing; otherwise the reply goes to the preview listener
        // together with the ViewModel.
        mainTaskId?.let {it->
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.introductionLetterPreview(it),
                HttpResultProcess(TaskDetailViewModelIntroductionLetterPreviewListener(this,this))
            )
        }
    }

    /**
     *  电子了解卡预览
     */
    fun businessCardPreview(token:String? =null){
        // With a null token nothing is requested, and the same holds for the other preview methods
        // below.
        token?.let {
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.businessCardPreview(it),
                HttpResultProcess(TaskDetailViewModelBusinessCardPreviewListener(this,this))
            )
        }
    }

    /**
     *  查看核保记录
     */
    fun recordCheckGenerateBusinessCard(token:String? =null){
        // The request goes to the record preview endpoint, and its reply goes to the record-check
        // listener.
        token?.let {
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.recordbusinessCardPreview(it),
                HttpResultProcess(TaskDetailViewModelRecordCheckGenerateBusinessCardListener(this,this))
            )
        }
    }

    /**
     *  显示客户通知书
     */
    fun downloadCustomerNotification(token:String? =null,mainTaskId: String? = null){
        // Only the token is checked for null. A null mainTaskId is turned into the text "null"
        // both in the request and in what the listener gets.
        token?.let {token ->
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.downloadCustomerNotification(token.toString(),mainTaskId.toString()),
                HttpResultProcess(TaskDetailViewModelDownloadCustomerNotificationListener(this,this,token,mainTaskId.toString()))
            )
        }
    }

    /**
     *  放弃理赔预览
     */
    fun abandonClaimPreview(token:String? =null){
        // Requests the abandon-claim preview with the token; it is skipped when the token is null.
        token?.let {
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.abandonClaimPreview(it),
                HttpResultProcess(TaskDetailViewModelAbandonClaimPreviewListener(this,this))
            )
        }
    }
    /**
     *  讨论件告知预览
     */
    fun discussionNotePreview(token:String? =null){
        // Requests the discussion-note preview with the token; it is skipped when the token is
        // null.
        token?.let {
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.discussionNotePreview(it),
                HttpResultProcess(TaskDetailViewModelDiscussionNotePreviewListener(this,this))
            )
        }
    }

    fun signLocation(mainTaskId: String,ivTaskId:String,type:String,file: File,poiItem: PoiItem){
        // Type "1" labels the upload as the sign-in image; any other value, for example "2",
        // labels it as the sign-out image.
        val sValue = if(type == "1") "signinImg" else "signOutImg"
        // The MIME type comes from the file path, and the multipart form field is always named
        // "file", with the file's own name.
        val mimeType = FileUtil.getMIMEType(file.path)
        val mRequestFile = RequestBody.create(mimeType.toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("file" ,file.name,mRequestFile)
        // The upload listener gets the main task id, the type and the POI, as well as the
        // ViewModel.
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.taskSignFileUpload(ivTaskId,sValue, "feedback_image",body),
            HttpResultProcess(TaskDetailViewModelSignLocationListener(this,mainTaskId,ivTaskId,type,poiItem,this))
        )
    }

    /**
     * Sends the sign record: the task ids, the sign type, the location fields taken from the POI
     * and the uploaded file paths.
     */
    internal fun taskSign(mainTaskId: String,ivTaskId:String,signStart:String,filePathList: List<String>,poiItem: PoiItem){
        val mTaskSignBody = TaskSignBody(
            mainTaskId = mainTaskId,
            ivTaskId = ivTaskId,
            type= signStart,
            provinceCode = poiItem?.provinceCode,
            provinceName = poiItem?.provinceName,
            cityCode = poiItem?.cityCode,
            cityName = poiItem?.cityName,
            adCode = poiItem?.adCode,
            adName = poiItem?.adName,
            address =poiItem?.provinceName + poiItem?.cityName + poiItem?.adName + poiItem?.snippet,
            title = poiItem?.title,
            longitude =  poiItem.latLonPoint.longitude,
            latitude = poiItem.latLonPoint.latitude,
            tel = poiItem.tel,
            email = poiItem.email,
            fileList = filePathList
        )
        // The outcome goes only to taskSign, as true or false.
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.taskSign(mTaskSignBody),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this) {
                override fun onSuccess(data: BaseResponse<Any>?) {
                    // Only a reply that reports success sets true. A server failure is passed to
                    // onError with its message, or a fixed text when the message is null.
                    if (data?.isSuccess() == true) {
                        _taskSign.value = true
                    }else{
                        val msg = data?.message ?: "请求错误！"
                        onError(msg)
                    }
                }

                // Both transport errors and server failures arrive here, so the base handling runs
                // first and then false is posted.
                override fun onError(errorStr: String) {
                    super.onError(errorStr)
                    _taskSign.value = false
                }
            })
        )
    }

    /**
     * Hands the lists of a loaded detail to their own LiveData, whose observers refresh the list
     * adapters. An empty list goes out too, so entries that are gone leave the screen.
     */
    private fun postDetailLists(show: TaskDetailShow?) {
        // A null list leaves that LiveData unchanged, and a null model posts nothing.
        show?.mainTaskContactList?.let { _mainTaskContactList.value = it }
        show?.serviceAbutmentPeople?.let { _serviceAbutmentPeople.value = it }
        show?.taskReasignedList?.let { _taskReasignedList.value = it }
        show?.taskApplyList?.let { _taskApplyList.value = it }
    }

    /** The reason typed for cancelling an accompany order, read by [cancleOder]. */
    var cancelOderMess: String = ""

    /** Cancels the shown accompany order with [cancelOderMess] as the reason. */
    fun cancleOder(activity: TaskAccompanyDiagnosisDetailsActivity) {
        // Uses whatever cancelOderMess holds when it is called, so the reason must be set first;
        // the ids come from the activity.
        cancelFlag(activity.mainTaskIdStr, activity.ivTaskIdStr, cancelOderMess)
    }

    /** Changes the customer phone of the shown order. */
    fun alterOderPhone(activity: TaskAccompanyDiagnosisDetailsActivity, phone: String) {
        // Goes to the same update endpoint as updateContactPhone, keyed only by the main task id.
        updatePhone(activity.mainTaskIdStr, phone)
    }

    /** Changes the contact phone of the shown order. */
    fun updateContactPhone(activity: TaskAccompanyDiagnosisDetailsActivity, phone: String) {
        // Same request as alterOderPhone; the two differ only in name.
        updatePhone(activity.mainTaskIdStr, phone)
    }

    /** Opens the supplementary-material page of the shown order. */
    fun tagRSGroupList(activity: TaskAccompanyDiagnosisDetailsActivity) {
        // Only calls the activity; nothing is sent from here.
        activity.clickRepairData()
    }

    /** Signs in on site, or shows the sign-in history once [signed], for the shown order. */
    fun getServiceScanCodeSign(signed: Boolean, ivTaskId: String?, activity: TaskAccompanyDiagnosisDetailsActivity) {
        // Works only after getTaskDetailtext has posted a model; before that the call returns
        // without doing anything.
        val show = taskDetailStateMOdel.value ?: return
        // Both branches get the same loaded model; signed decides whether the record is shown or a
        // new sign-in starts.
        if (signed) activity.signRecord(show) else activity.sign(show)
    }

    /** Signs for the shown order with the courier number [orderNo], typed or [scanned]. */
    fun signTask(ivTaskId: String, activity: TaskAccompanyDiagnosisDetailsActivity, orderNo: String, scanned: Boolean) {
        // Saves the courier number under the activity's main task id.
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.saveCourierNo(activity.mainTaskIdStr, orderNo),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this) {
                override fun onSuccess(data: BaseResponse<Any>?) {
                    // On success a fixed message is shown. Otherwise the server message is shown,
                    // or a fixed failure text when the message is null; no LiveData changes either
                    // way.
                    ToastManager.showToast(if (data?.isSuccess == true) "签收成功" else data?.message ?: "签收失败")
                }
            })
        )
    }
}
