/*
 * Loads and prepares the data for a child task detail screen and sends each result to the UI
 * through LiveData. getTaskDetail fires four requests at once and merges them into one
 * ChildTaskDetailShow. The other methods each send a single request. They refresh the brief task
 * list, send an accept or reject decision, ask for a business card to be generated, or check
 * whether a letter or card preview comes back as an image. Status and ID-type codes become display
 * names by matching them against config lists, taken either from shared preferences or from the
 * type-config response.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TypeConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ElectronicCardBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskAcceptBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskDetailBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskDetailListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TypeConfigBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.TaskItemFeedBackState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import io.reactivex.Observable
import io.reactivex.functions.Function4

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Every request goes through HttpService.toSubscribe with a CommonHttpResultListener bound to this
 * view model, so failures reach onSuccess only if that listener passes them on.
 */
class ChildTaskDetailViewModel : BaseViewModel() {

    /**
     * Gets the merged detail object once all four requests in getTaskDetail have returned.
     */
    private val _taskDetailState = MutableLiveData<ChildTaskDetailShow>()
    val taskDetailState: LiveData<ChildTaskDetailShow> = _taskDetailState

    /**
     * Holds the "idType" config entries from the latest getTaskDetail call. They are written and
     * then read inside the same zip combiner, so the card type lookup uses the response that
     * arrived alongside it.
     */
    private var tabConfigData: ArrayList<ConfigData>? = null

    /**
     * Records whether the last request was an accept or a reject, and whether the server accepted
     * it.
     */
    private val _taskAcceptStatus = MutableLiveData<TaskItemFeedBackState>()
    val taskAcceptStatus: LiveData<TaskItemFeedBackState> = _taskAcceptStatus

    private val _taskItemBriefList = MutableLiveData<List<TaskItemBrief>>()
    val taskItemBriefList: LiveData<List<TaskItemBrief>> = _taskItemBriefList

    /**
     * Gets "type_letter" or "type_card" to say which preview returned an image, so one observer
     * can handle both previews.
     */
    private val _imgContentState = MutableLiveData<String>()
    val imgContentState: LiveData<String> = _imgContentState

    /**
     * Observable.zip emits only after all four responses arrive, so any missing field in the
     * output comes from an empty result and not from a request still in flight.
     */
    fun getTaskDetail(mainTaskId: String, taskId: String) {
        val taskDetailBean = TaskDetailBean(mainTaskId)
        val taskDetailBody = PostBody(taskDetailBean)
        val taskDetailListRequestBody = TaskDetailListRequestBody(ivTaskId = taskId)
        val typeConfigBean = TypeConfigBean(codeType = "idType")
        val typeConfigBody = PostBody(typeConfigBean)
        HttpService.getInstance()
            .toSubscribe(Observable.zip(HttpService.getInstance().apiService.getTypeConfig(typeConfigBody),
                    HttpService.getInstance().apiService.getTaskDetail(taskDetailBody),
                    HttpService.getInstance().apiService.getTaskPic(taskDetailBody),
                    HttpService.getInstance().apiService.getTaskDetailList(taskDetailListRequestBody),
                    Function4<BaseResponse<TypeConfigData>, BaseResponse<MainTaskData>, BaseResponse<ArrayList<PicData>>, BaseResponse<TaskListDetailData>, ChildTaskDetailShow> { t1, t2, t3, t4 ->
                        val output = ChildTaskDetailShow()
                        // Assigned before the t2 block because the card type lookup below reads
                        // this field.
                        tabConfigData = t1.result?.data
                        t2.result?.let {
                            output.taskId = it.mainTaskId

                            // A blank or missing preference skips the status lookup, and
                            // taskStatus is left unset.
                            val taskStatusJson = SharePreferencesUtil.getString("NEW_TASK_KEY", "")
                            if (taskStatusJson.isNotEmpty()) {
                                val taskStatusList = Gson().fromJson<java.util.ArrayList<ConfigData>>(
                                        taskStatusJson,
                                        object : TypeToken<java.util.ArrayList<ConfigData>>() {}.type
                                )
                                // Both sides are compared as integers, so codeValue "02" matches
                                // processStatus "2". If several entries match, the last one wins
                                // because forEach does not stop early.
                                taskStatusList.forEach { data ->
                                    data.codeValue?.toInt()?.let { value ->
                                        if (value == it.processStatus.toInt()) {
                                            output.taskStatus = data.codeName
                                        }
                                    }
                                }
                            }
                            // Only the first hospital of the first meta item of the first product
                            // is shown. Every level is checked for null or empty first, so that
                            // indexing with [0] cannot fail.
                            if (!it.ivProducts.isNullOrEmpty() && !it.ivProducts[0].metaItems.isNullOrEmpty()
                                && !it.ivProducts[0].metaItems[0].hospitalList.isNullOrEmpty()) {
                                output.hospitalName = it.ivProducts[0].metaItems[0].hospitalList[0].hospitalName
                            }
                            output.trustOrgan = it.otherOrgName
                            output.sendOrderTime= it.createTime
                            output.event = it.description
                            output.researchKey = it.suggestion
                            output.name = it.name
                            output.sex = it.sex

                            // This resolves the ID type to a display name the same way as the
                            // status above. For example, with idType "1" and an entry whose
                            // codeValue is "1", cardType gets that entry's codeName.
                            tabConfigData?.forEach { data ->
                                data.codeValue?.toInt()?.let { value ->
                                    if (value == it.idType.toInt()) {
                                        output.cardType = data.codeName
                                    }
                                }
                            }
                            output.cardNo = it.idNum
                        }
                        // Each file becomes a download URL made of the base URL, the keyName and
                        // "&token=" plus the distName. For example, keyName "k9" and distName "d1"
                        // give the base URL followed by "k9&token=d1".
                        t3.result?.let { list ->
                            if (!list.isNullOrEmpty()) {
                                val imgs = arrayListOf<TaskImageData>()
                                list.forEach { imgData ->
                                    val url = "$PIC_DOWNLOAD_URL${imgData.keyName}&token=${imgData.distName}"
                                    imgs += TaskImageData(url, imgData.name)
                                }
                                // imgs is assigned only when the list has items, so an empty
                                // result leaves output.imgs at its default.
                                output.imgs = imgs
                            }
                        }
                        t4.result?.let {
                            it.invReportDetailDTOS?.let { detailDTOs ->
                                if (!detailDTOs.isNullOrEmpty()) {
                                    // The task ID passed here is the child task ID used for the
                                    // list request. It is not the main task ID used by the other
                                    // three requests.
                                    output.taskItemBriefList = getTaskListBriefList(detailDTOs, taskId)
                                    // Images from every report detail are joined into one list in
                                    // response order. Details with a null taskUnderWrite or an
                                    // empty list add nothing.
                                    val imageList = mutableListOf<PicData>()
                                    detailDTOs.forEach { taskList ->
                                        if (taskList.taskUnderWrite?.imageList?.isNotEmpty() == true) {
                                            imageList += taskList.taskUnderWrite.imageList
                                        }
                                    }
                                    // Collects the "other" attachments in the same way, as a
                                    // separate list from the images.
                                    val otherList = mutableListOf<PicData>()
                                    detailDTOs.forEach { taskList ->
                                        if (taskList.taskUnderWrite?.otherList?.isNotEmpty() == true) {
                                            otherList += taskList.taskUnderWrite.otherList
                                        }
                                    }
                                    // Both lists are assigned even when they are empty, as long as
                                    // at least one report detail exists.
                                    output.imageList = imageList
                                    output.otherList = otherList
                                }
                            }
                            it.mainTaskUnderWrite?.let { mainTaskUnderWrite ->
                                output.taskUnderWrite = mainTaskUnderWrite
                            }
                        }
                        // Returning explicitly from Function4 makes the built object the single
                        // value emitted by the zip.
                        return@Function4 output
                    }),
                    HttpResultProcess(
                            object :
                                    CommonHttpResultListener<ChildTaskDetailShow>(this@ChildTaskDetailViewModel) {
                                override fun onSuccess(data: ChildTaskDetailShow?) {
                                    // Gets the merged object exactly as the combiner built it. The
                                    // UI observes taskDetailState to render the whole screen.
                                    _taskDetailState.value = data
                                }
                            }
                    ))
    }

    /**
     * Reloads only the brief task list, for example after a task's state has changed, without
     * repeating the other three requests.
     */
    fun getTaskDetailList(taskId: String) {
        val taskDetailListRequestBody = TaskDetailListRequestBody(ivTaskId = taskId)
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.getTaskDetailList(taskDetailListRequestBody),
                HttpResultProcess(
                        object :
                                CommonHttpResultListener<BaseResponse<TaskListDetailData>>(this@ChildTaskDetailViewModel) {
                            override fun onSuccess(data: BaseResponse<TaskListDetailData>?) {
                                // A null or empty list leaves the current value in place, so
                                // observers never get an empty list from this path.
                                data?.result?.invReportDetailDTOS?.let{ taskListDetailList ->
                                    if (!taskListDetailList.isNullOrEmpty()) {
                                        _taskItemBriefList.value = getTaskListBriefList(taskListDetailList, taskId)
                                    }
                                }
                            }
                        }
                ))
    }

    /**
     * The feedback state is posted even when the server rejects the request. The toast only adds a
     * message; observers still need to check the success flag.
     */
    fun acceptIvTask(taskAcceptBody: TaskAcceptBody) {
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.acceptIvTask(taskAcceptBody),
                HttpResultProcess(
                        object :
                                CommonHttpResultListener<BaseResponse<Boolean>>(this@ChildTaskDetailViewModel) {
                            override fun onSuccess(data: BaseResponse<Boolean>?) {
                                data?.let {
                                    // Uses the server's message when there is one, and otherwise
                                    // falls back to the generic request failure string.
                                    if (!it.isSuccess) {
                                        ToastManager.showToast(
                                                it.message ?: AppApplication.context.getString(R.string.text_request_fail)
                                        )
                                    }
                                    // The first argument is true only when isAccept is exactly
                                    // "1". Any other value counts as a reject.
                                    _taskAcceptStatus.value = TaskItemFeedBackState(
                                            taskAcceptBody.isAccept == "1", it.isSuccess
                                    )
                                }
                            }
                        }
                ))
    }

    /**
     * This call only shows a toast with the outcome. No LiveData changes, so the UI learns the
     * result from the toast alone.
     */
    fun generateBusinessCard(mainTaskId: String) {
        val body = ElectronicCardBody(mainTaskId)
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.generateBusinessCard(body),
                HttpResultProcess(
                        object :
                                CommonHttpResultListener<BaseResponse<String>>(this@ChildTaskDetailViewModel) {
                            override fun onSuccess(data: BaseResponse<String>?) {
                                data?.let {
                                    // Success is decided by comparing the response code with
                                    // SUCCESS_CODE, not by isSuccess as in acceptIvTask.
                                    if (it.code == BaseResponse.SUCCESS_CODE) {
                                        ToastManager.showToast(it.message)
                                    } else {
                                        ToastManager.showToast(
                                                AppApplication.context.getString(R.string.text_request_fail)
                                        )
                                    }
                                }
                            }
                        }
                ))
    }

    /**
     * Turns each report detail into a TaskItemBrief. Entries without an ivTask are dropped, so the
     * output can be shorter than the input.
     */
    private fun getTaskListBriefList(taskListDetailList: ArrayList<TaskListDetailData.InvReportDetailDTOSBean>, taskId: String): MutableList<TaskItemBrief> {
        val output = mutableListOf<TaskItemBrief>()
        taskListDetailList.forEach { returnData ->
            returnData.ivTask?.let {
                val taskListBrief = TaskItemBrief()
                taskListBrief.uuid = it.uuid
                taskListBrief.mainTaskId = it.mainTaskId
                // The name is trimmed so that padding from the server does not show in the list.
                taskListBrief.taskName = it.baseTaskName.trim()
                taskListBrief.statusCode = it.ivTaskStatus
                taskListBrief.taskId = it.ivTaskId
                taskListBrief.ivHospital = it.ivHospital
                taskListBrief.ivHospitalName = it.ivHospitalName
                taskListBrief.ivPrice = it.ivPrice

                // The status list is read and parsed again for each entry, so a change to the
                // preference during the loop would affect the entries that follow.
                val taskStatusJson = SharePreferencesUtil.getString("IV_TASK_KEY", "")
                if (taskStatusJson.isNotEmpty()) {
                    val taskStatusList = Gson().fromJson<java.util.ArrayList<ConfigData>>(
                        taskStatusJson,
                        object : TypeToken<java.util.ArrayList<ConfigData>>() {}.type
                    )
                    // Status codes are compared as raw strings, not as integers like in
                    // getTaskDetail. So "02" does not match "2" here.
                    taskStatusList.forEach { data ->
                        if (data.codeValue == it.ivTaskStatus) {
                            taskListBrief.statusName = data.codeName
                        }
                    }
                }
                output += taskListBrief
            }
        }
        return output
    }

    /**
     * 介绍信预览
     */
    fun introductionLetterPreview(mainTaskId: String?) {
        // A null ID sends no request and changes no state.
        mainTaskId?.let {
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.introductionLetterPreview(it),
                HttpResultProcess(object: CommonHttpResultListener<Response<ResponseBody>>(this@ChildTaskDetailViewModel) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        val type = data?.body()?.contentType()?.type
                        // Only the MIME primary type is checked. So "image/png" or "image/jpeg"
                        // both count as success, and the body is not read on this path.
                        if ("image" == type) {
                            _imgContentState.value = "type_letter"
                        } else {
                            try {
                                // A response that is not an image is read as a JSON BaseResponse
                                // so the server's error message can be shown. string() uses up the
                                // body, so it can be read only once.
                                val errorMsg = Gson().fromJson(data?.body()?.string(), BaseResponse::class.java)
                                ToastManager.showToast(errorMsg.message ?: AppApplication.context.getString(
                                    R.string.text_img_view_fail
                                ))
                            } catch (e: Exception) {
                                // A body that is not JSON, or is null, lands here. The error is
                                // only printed, and no toast or state change follows.
                                e.printStackTrace()
                            }
                        }
                    }
                })
            )
        }
    }

    /**
     * 电子名片预览
     */
    fun businessCardPreview(token: String?) {
        // This works like introductionLetterPreview but takes a token instead of a task ID and
        // reports success as "type_card".
        token?.let {
            HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.businessCardPreview(it),
                HttpResultProcess(object: CommonHttpResultListener<Response<ResponseBody>>(this@ChildTaskDetailViewModel) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        val type = data?.body()?.contentType()?.type
                        if ("image" == type) {
                            _imgContentState.value = "type_card"
                        } else {
                            try {
                                // This has the same error handling as the letter preview, and the
                                // falling back to the image view failure string when the message
                                // is null.
                                val errorMsg = Gson().fromJson(data?.body()?.string(), BaseResponse::class.java)
                                ToastManager.showToast(errorMsg.message ?: AppApplication.context.getString(
                                    R.string.text_img_view_fail
                                ))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            )
        }
    }

    /**
     * PIC_DOWNLOAD_URL is built once, when the companion object is first loaded. A files.url
     * property set after that point has no effect.
     */
    companion object {
        // The host is a setting (Java system property files.url).
        private val PIC_DOWNLOAD_URL = System.getProperty("files.url", "https://files.example/") + "mhis-audit/iv/ivs/admin/file/download?key="
    }
}
