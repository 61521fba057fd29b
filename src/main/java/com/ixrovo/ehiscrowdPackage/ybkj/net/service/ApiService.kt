/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface. They cover sign-in and
 * passwords, push device registration, task and subtask lists, multipart photo uploads, feedback,
 * document previews, messages, bank cards and hospitals. Retrofit generates the implementation,
 * and nothing is sent until a returned Observable is subscribed or the Call is executed. Each
 * Observable starts a fresh request for every subscription. Most methods get the reply already
 * converted into BaseResponse<T>. The login, captcha and preview methods return
 * Response<ResponseBody>, so the caller reads the status, headers and raw bytes itself. The
 * interface holds no state, so methods can be called in any order.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net.service

import com.ixrovo.ehiscrowdPackage.ybkj.data.AddTrackingNumberBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCardData
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildRegionBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDistributeData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDistributeStateData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskItemData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskUserData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTastData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.FeedBackDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.HtmlVersionDate
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskData
import com.ixrovo.ehiscrowdPackage.ybkj.data.MsgListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.OpenStatus
import com.ixrovo.ehiscrowdPackage.ybkj.data.PageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TypeConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestPhoneCodeBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestUserBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.BankCardBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.CancelFlagBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChangePhoneNumberBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.CheckPasswordBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskDisRegionDataBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskInsertBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskListBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskUserBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ElectronicCardBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.GenerateIntroductionBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.JoinBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.MsgTypeBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.NoticeAgreedDate
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.OverTimeBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.OverdueReportRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PushRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SaveFeedBackBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SaveTaskUnderWriteBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SignAgreedBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskAcceptBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskDetailListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskFeedBackDetailBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskSignBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.UpdatePhoneBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.UserInfoBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.VersionRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.HospitalListData
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ModifPassworldMode

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {


    /**
     * @description  获取手机验证码
     */
    @POST("mhis-audit/{name}")
    fun getVerificationCode(
        @Path(value = "name", encoded = true) name: String,
        @Body jsonParams: RequestPhoneCodeBody
    ): Observable<BaseResponse<String>>

    /**
     * @description  注册手机号
     */
    @POST("mhis-audit/iv/app/appRegister/register")
    fun registerMobPhone(@Body jsonParams: RequestUserBody): Observable<BaseResponse<LoginData>>

    /**
     * @description  修改密码
     */
    @POST("mhis-audit/userCenter/user/modifyUserPwdForApp")
    fun modifyUserPwd(@Body jsonParams: RequestUserBody): Observable<BaseResponse<String>>



    /**
     * @description  修改密码
     */
    @POST("mhis-audit/iv/white/ivs/updatePassword")
    fun modifyUserPwdText(@Body jsonParams: RequestUserBody): Observable<BaseResponse<String>>

    /**
     * @description  校验密码
     */
    @POST("mhis-audit/userCenter/user/checkPassword")
    fun checkPassword(@Body parans: CheckPasswordBody): Observable<BaseResponse<Any>>


    /**
     * @description  密码登录
     */
    @POST("mhis-audit/userCenter/user/loginForApp")
    fun login(@Body jsonParams: RequestUserBody): Observable<Response<ResponseBody>>

    /**
     * Returns the raw response instead of a BaseResponse, so the image bytes and any headers the
     * server sends with them stay available to the caller. The Observable emits the Response for
     * any HTTP status rather than failing, so the caller has to check isSuccessful before reading
     * the body.
     */
    @GET("mhis-audit/auth/getCaptchaImage")
    fun getCaptchaImage(): Observable<Response<ResponseBody>>
    /**
     * Uses the same PushRequestBody type as clearPushID below. One call registers the device's
     * push identifier and the other removes it. The leading slash resolves this path from the host
     * root.
     */
    @POST("/mhis-audit/iv/app/push/saveDeviceInfo")
    fun setPushID(@Body jsonParams: PushRequestBody): Observable<BaseResponse<Any>>

    /**
     * Sends a POST with no parameters and no body, so the request carries nothing that identifies
     * the screenshot. Any context for it must travel in headers added outside this interface. The
     * result is typed Any, so callers can only rely on the BaseResponse wrapper fields.
     */
    @POST("/mhis-audit/iv/app/screen/insertScreenCapture")
    fun screenshot( ): Observable<BaseResponse<Any>>
    /**
     * Takes the same body type as setPushID. Callers build a PushRequestBody describing the device
     * whose push registration should be cleared.
     */
    @POST("/mhis-audit/iv/app/push/cleanUserDevicInfo")
    fun clearPushID(@Body jsonParams: PushRequestBody): Observable<BaseResponse<Any>>

    /***
     * 任务查询
     *
     */
    @POST("mhis-audit/iv/app/ivTask/queryMainListByTaskStatus")
    fun getTaskList(@Body jsonParams: TaskListRequestBody): Observable<BaseResponse<ArrayList<TaskListData>>>

    /***
     * 任务详情列表查询  返回TaskListDetailData
     *
     */
    @POST("mhis-audit/iv/app/ivSubTask/getTaskListDetailNew")
    fun getTaskDetailList(@Body jsonParams: TaskDetailListRequestBody): Observable<BaseResponse<TaskListDetailData>>

    /***
     * 重分配任务查询
     *
     */
    @POST("mhis-audit/iv/app/ivSubTask/getReasignedTaskListNew")
    fun getReasignedTaskList(@Body jsonParams: TaskDetailListRequestBody): Observable<BaseResponse<TaskListDetailData>>

    /***
     * 申请任务查询
     *
     */
    @POST("mhis-audit/iv/app/ivSubTask/getApplyTaskListNew")
    fun getApplyTaskList(@Body jsonParams: TaskDetailListRequestBody): Observable<BaseResponse<TaskListDetailData>>

    /**
     * @decription 逾期上报
     */
    @POST("mhis-audit/iv/app/ivTask/insertOverdueReport")
    fun insertOverdueReport(@Body jsonParams: OverdueReportRequestBody): Observable<BaseResponse<String>>

    /**
     * @description 任务接单
     */
    @POST("mhis-audit/iv/app/ivTask/acceptIvTask")
    fun acceptIvTask(@Body jsonParams: TaskAcceptBody): Observable<BaseResponse<Boolean>>

    /***
     * 查询主任务详情（不脱敏）
     */
    @POST("mhis-audit/iv/ivs/admin/task/getNewMainTaskDetailNoMask")
    fun getNoMaskTaskDetail(@Body jsonParams: PostBody): Observable<BaseResponse<MainTaskData>>
    /***
     * 查询主任务详情（脱敏）
     */
    @POST("mhis-audit/iv/app/mainTask/getMianTaskInfoDetail")
    fun getMianTaskInfoDetail(@Body jsonParams: TaskDetailListRequestBody): Observable<BaseResponse<MainTaskData>>


    /**
     * 查询主任务详情（不脱敏）
     */
    @POST("mhis-audit/iv/app/mainTask/getMianTaskInfoDetailNoMask")
    fun getMianTaskInfoDetailNoMask(@Body jsonParams: TaskDetailListRequestBody): Observable<BaseResponse<MainTaskData>>
    /**
     * @decription 任务签到
     */
    @POST("mhis-audit/iv/app/ivTask/taskSign")
    fun taskSign(@Body parans: TaskSignBody): Observable<BaseResponse<Any>>

    /**
     * Posts to the same upload endpoint as fileUploadFeedback below, but sends relationId,
     * imageCategory and type as multipart form parts instead of query parameters. Retrofit leaves
     * out any part whose value is null, so a null relationId or file yields a request without that
     * part rather than an empty one. The String parts are encoded by the configured converter.
     */
    @Multipart
    @POST("zuul/mhis-audit/iv/ivs/admin/file/fileUploadFeedback")
    fun taskSignFileUpload(
        @Part("relationId") relationId: String?, @Part("imageCategory") imageCategory: String?,
        @Part("type") type: String?, @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<PicData>>

    /***
     * 文件上传
     */
    @Multipart
    @POST("zuul/mhis-audit/iv/ivs/admin/file/fileUploadFeedback")
    fun fileUploadFeedback(
        @Query("mainTaskId") mainTaskId: String?,
        @Query("crowdsourceUserId") crowdsourceUserId: String?,
        @Query("relationId") relationId: String,
        @Query("type") type: String,
        @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<PicData>>

    @Multipart
    @POST("zuul/mhis-audit/iv/ivs/admin/file/fileUploadFeedback")
    fun fileUploadFeedbackWithTaskIds(
        @Query("mainTaskId") mainTaskId: String?,
        @Query("crowdsourceUserId") crowdsourceUserId: String?,
        @Query("relationId") relationId: String,
        @Query("type") type: String,
        @Query("ivTaskIdList") ivTaskIdList: String?,
        @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<PicData>>

    /**
     * Sends the photo as a file part together with two optional RequestBody parts, imageBase64 and
     * imageDigest. Retrofit skips a null part, so the endpoint may receive the file alone.
     * relationId and type are non-null query parameters. The result list is typed with nullable
     * PicData entries, so callers must check each element.
     */
    @Multipart
    @POST("zuul/mhis-audit/iv/app/user/file/bodyDetectionsDigest")
    fun bodyDetectionsDigest(
        @Query("relationId") relationId: String,
        @Query("type") type: String,
        @Part("imageBase64") imageBase64: RequestBody?,
        @Part("imageDigest") imageDigest: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<ArrayList<PicData?>>>

    /**
     * The variant of bodyDetectionsDigest without the base64 and digest parts. It posts only the
     * file plus relationId and type as query parameters, and its result list is typed with
     * non-null PicData entries.
     */
    @Multipart
    @POST("zuul/mhis-audit/iv/app/user/file/bodyDetections")
    fun bodyDetections(
        @Query("relationId") relationId: String,
        @Query("type") type: String,
        @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<ArrayList<PicData>>>

    /**
     * @description  查询版本信息
     */
    @POST("mhis-audit/iv/app/appVersion/getVersion")
    fun getVersion(@Body jsonParams: VersionRequestBody): Observable<BaseResponse<VersionRequestBody>>

    /**
     * Returns a plain Retrofit Call instead of an Observable, so the caller must call execute() or
     * enqueue() to start the download. The ResponseBody holds the package bytes and must be closed
     * after reading. The leading slash resolves the path from the host root.
     */
    @GET("/mhis-audit/iv/app/appVersion/downloadPackage")
    fun downloadApp(): Call<ResponseBody>

    /**
     * @decription  子任务列表
     */
    @POST("mhis-audit/iv/app/ivSubTask/getAPPIvTaskByIvSubTaskStatus")
    fun getChildTaskList(@Body jsonParams: ChildTaskListRequestBody): Observable<BaseResponse<ChildTastData>>

    /**
     * @decription  校验子任务是否可分派
     */
    @POST("mhis-audit/iv/app/ivSubTask/validateAssignSubTask")
    fun isChildTaskCanDistribute(@Body jsonParams: ChildTaskBean): Observable<BaseResponse<ChildTaskDistributeData>>
    /**
     * @information 判断子任务列表是否允许显示分派
     */
    @POST("mhis-audit/iv/app/ivSubTask/validateAssignButtonflag")
    fun getChildTaskDistributeState(@Body jsonParams: ChildTaskBean): Observable<BaseResponse<ChildTaskDistributeStateData>>

    /**
     * @decription  新建子任务
     */
    @POST("mhis-audit/iv/app/ivSubTask/insertIvSubTask")
    fun insertSubTask(@Body jsonParams: ChildTaskInsertBean): Observable<BaseResponse<String>>

    /**
     * 查询任务标签列表类型
     */
    @GET("mhis-audit/iv/app/ivTask/getUserAppTagRules")
    fun getTaskTabList(): Observable<BaseResponse<Array<TaskTabData>>>
    /**
     * @decription  获取地区信息
     */
    @POST("mhis-audit/iv/app/ivSubTask/getRegionByIvTaskId")
    fun getChildTaskDisRegion(@Body jsonParams: ChildTaskDisRegionDataBean): Observable<BaseResponse<ChildRegionBean>>



    /**
     * //按地区获取人员
     */
    @POST("mhis-audit/iv/app/ivSubTask/getGroupUserListByRegionCode")
    fun getRegionUser(@Body jsonParams: ChildTaskUserBean): Observable<BaseResponse<ArrayList<ChildTaskUserData>>>
    /**
     * 任务反馈
     */
    @POST("mhis-audit/iv/ivs/admin/feedback/saveFeedback")
    fun saveFeedback(@Body jsonParams: SaveFeedBackBean): Observable<BaseResponse<String>>
    /**
     * //保险销售信息确认
     */
    @POST("mhis-audit/iv/ivs/admin/feedback/saveTaskUnderWrite")
    fun saveTaskUnderWrite(@Body jsonParams: SaveTaskUnderWriteBean): Observable<BaseResponse<String>>
    /**
     * //获取反馈详情
     */
    @POST("mhis-audit/iv/ivs/admin/feedback/getReportDetail")
    fun getFeedBackDetail(@Body jsonParams: TaskFeedBackDetailBean): Observable<BaseResponse<FeedBackDetailData>>
    /**
     * //任务详情
     */
    @POST("mhis-audit/iv/ivs/admin/task/getNewMainTaskDetail")
    fun getTaskDetail(@Body jsonParams: PostBody): Observable<BaseResponse<MainTaskData>>
    /**
     * //任务辅助图片
     */
    @POST("mhis-audit/iv/ivs/admin/task/getAuxiliaryFile")
    fun getTaskPic(@Body jsonParams: PostBody): Observable<BaseResponse<ArrayList<PicData>>>
    /**
     * //任务信息配置
     */
    @POST("mhis-audit/iv/ivs/admin/smartEntry/list")
    fun getConfig(@Body jsonParams: PostBody): Observable<BaseResponse<ArrayList<ConfigData>>>

    /**
     * //批量加入资料统计
     */
    @POST("mhis-audit/iv/ivs/admin/ivTaskRecheck/joinProofMeterialAll")
    fun joinProofMeterialAll(@Body jsonParams: JoinBean): Observable<BaseResponse<String>>

    /**
     * //批量加入结论
     */
    @POST("mhis-audit/iv/ivs/admin/ivTaskRecheck/joinConclusionAll")
    fun joinConclusionAll(@Body jsonParams: JoinBean): Observable<BaseResponse<String>>


    /**
     * //手势密码登录
     */
    @POST("/mhis-audit/userCenter/user/loginByGesturePasswordAPP")
    fun loginByGesturePasswordAPP(@Body jsonParams: RequestUserBody): Observable<Response<ResponseBody>>
    /**
     * //查询是否开启手势密码
     */
    @GET("/mhis-audit/userCenter/user/isOpenGesturePasswordAPP")
    fun isOpenGesturePasswordAPP(@Query("deviceId") deviceId: String): Observable<BaseResponse<OpenStatus>>


    /**
     * HTML版本
     */
    @POST("mhis-audit/iv/white/ivs/getHtmlVersion")
    fun getHtmlVersion(@Body jsonParams: HtmlVersionDate): Observable<BaseResponse<String>>


    /**
     * //更新手机号
     */
    @POST("mhis-audit/iv/ivs/admin/mainTask/personalInjuryVisit/updatePhone")
    fun updatePhone(@Body jsonParams: UpdatePhoneBody): Observable<BaseResponse<UpdatePhoneBody>>

    /**
     * //查询快递单号
     */
    @GET("mhis-audit/iv/ivs/admin/task/queryCourierNo")
    fun queryCourierNo(@Query("mainTaskId") mainTaskId: String): Observable<BaseResponse<String>>

    /**
     * //跟单人员填写快递单号
     */
    @GET("mhis-audit/iv/ivs/admin/task/saveCourierNo")
    fun saveCourierNo(@Query("mainTaskId") mainTaskId: String,@Query("courierNo") courierNo:String): Observable<BaseResponse<Any>>

    /**
     * //修改手机号
     */
    @POST("mhis-audit/iv/ivs/admin/crowdsourceUser/changePhoneNumber")
    fun changePhoneNumber(@Body parans: ChangePhoneNumberBody): Observable<BaseResponse<Any>>
    /**
     * //名片预览
     */
    @GET("mhis-audit/iv/ivs/admin/file/businessCardPreview")
    fun businessCardPreview(@Query("authToken") token: String): Observable<Response<ResponseBody>>

    /**
     * //介绍信预览
     */
    @GET("mhis-audit/iv/ivs/admin/file/introductionLetterPreview")
    fun introductionLetterPreview(@Query("mainTaskId") mainTaskId: String): Observable<Response<ResponseBody>>

    /**
     * ocr
     */
    @Multipart
    @POST
    fun queryOcrMsg(
        @Url url: String,
        @Part("certificateType") description: RequestBody?,
        @Part file: MultipartBody.Part?
    ): Observable<BaseResponse<HashMap<String, String>>>

    /**
     * //意向放弃书
     */
    @GET("mhis-audit/iv/ivs/admin/file/downloadAbandonClaim?type=jpg")
    fun abandonClaimPreview(@Query("authToken") token: String): Observable<Response<ResponseBody>>

    /**
     * //洽谈笔录预览
     */
    @GET("mhis-audit/iv/ivs/admin/file/downloadDiscussionNote?type=jpg")
    fun discussionNotePreview(@Query("authToken") token: String): Observable<Response<ResponseBody>>

    /**
     * //客户告知书下载
     */
    @GET("mhis-audit/iv/ivs/admin/file/downloadCustomerNotification?type=jpg")
    fun downloadCustomerNotification(@Query("authToken") token: String,
                                     @Query("mainTaskId") mainTaskId: String): Observable<Response<ResponseBody>>



    /**
     *添加物流单号
     */
    @POST("mhis-audit/iv/app/ivTask/addTrackingNumber")
    fun addTrackingNumber(@Body body: AddTrackingNumberBody): Observable<BaseResponse<Any>>


    /**
     * //取消任务原因
     */
    @POST("mhis-audit/iv/ivs/admin/mainTask/accompany/cancelTaskReason")
    fun cancelTaskReason(@Body jsonParams: CancelFlagBody): Observable<BaseResponse<CancelFlagBody>>


    /**
     * //获取通知说明的内容
     */
    @GET("mhis-audit/iv/ivs/admin/sysParam/getNoticeInfo")
    fun getNoticeInfo(@Query("authToken") token: String): Observable<BaseResponse<String>>


    /**
     * //保存通知同意结果
     */
    @POST("mhis-audit/iv/ivs/admin/notice/agreedNotice")
    fun postNoticeIsAgreed(@Header("authToken") token: String,
                           @Body jsonParams: NoticeAgreedDate): Observable<BaseResponse<String>>


    /**
     * //通知说明是否同意
     */
    @POST("mhis-audit/iv/ivs/admin/notice/getNoticeAgreed")
    fun getNoticeAgreed(@Header("authToken") token: String,
                        @Body jsonParams: NoticeAgreedDate): Observable<BaseResponse<String>>


    /**
     * //获取密码过期日期
     */
    @GET("mhis-audit/iv/ivs/userCenter/user/getPasswordExpireDate")
    fun getPasswordExpireDateHeadToken(@Query("authToken") token: String): Observable<BaseResponse<ModifPassworldMode>>


    /**
     * //生成电子名片
     */
    @POST("mhis-audit/iv/ivs/admin/pdf/generateBusinessCard")
    fun generateBusinessCard(@Body jsonParams: ElectronicCardBody): Observable<BaseResponse<String>>

    /**
     * //生成介绍信
     */
    @POST("mhis-audit/iv/ivs/admin/pdf/generateIntroductionLetter")
    fun generateIntroductionLetter(@Body jsonParams: GenerateIntroductionBean): Observable<BaseResponse<String>>


    /**
     * //笔录模板预览
     */
    @GET("mhis-audit/iv/ivs/admin/file/downloadNoteModel?type=jpg")
    fun recordbusinessCardPreview(@Query("authToken") token: String): Observable<Response<ResponseBody>>


    /**
     * //是否已签署协议
     */
    @GET("mhis-audit/iv/app/agreement/haveSign")
    fun haveSignAgreedSuccess(@Query("authToken") token: String, @Query("agreementType") agreementType: String): Observable<BaseResponse<String>>

    /**
     * //签署协议
     */
    @POST("mhis-audit/iv/app/agreement/sign")
    fun signAgreed(@Body jsonParams: SignAgreedBody): Observable<BaseResponse<Any>>

    /**
     * Despite the method name, this posts to the user-info endpoint and returns a full
     * UserInfoBody. It takes no arguments, so the server can only tell which user is asking from
     * headers added outside this interface.
     */
    @POST("/mhis-audit/iv/app/user/getUserInfo")
    fun getNickname( ): Observable<BaseResponse<UserInfoBody>>


    /**
     * Each map entry becomes one query parameter. Paging or filter keys must therefore be supplied
     * by the caller as strings, for example pageNum to "1". A key missing from the map is simply
     * not sent.
     */
    @GET("mhis-audit/iv/ivs/admin/PushMessageInfo/pageSelectMsgTypeMessage")
    fun getMsgList(@QueryMap body:Map<String,String>):Observable<BaseResponse<MsgListData>>

    /**
     * Posts a MsgTypeBody and gets back a single String, so any counts the server returns arrive
     * as text that the caller must parse.
     */
    @POST("mhis-audit/iv/ivs/admin/PushMessageInfo/getMsgTypeAndIsReadNotRead")
    fun getMsgNumNoReadForType(@Body body:MsgTypeBody):Observable<BaseResponse<String>>
    /**
     * A POST whose only input is the msgType query parameter, with no request body. It marks
     * messages of that one type as read, while setMsgReadStatus below does the same for every
     * message.
     */
    @POST("mhis-audit/iv/ivs/admin/PushMessageInfo/updateMsgBymsgType")
    fun setMsgReadStatusByType(@Query("msgType")msgType:String):Observable<BaseResponse<String>>
    /**
     * Takes no arguments and sends no body, so it applies to every message of whichever user the
     * request headers identify.
     */
    @POST("mhis-audit/iv/ivs/admin/PushMessageInfo/updateAllMessageRead")
    fun setMsgReadStatus():Observable<BaseResponse<String>>
    /**
     * Returns its result as a String, so the caller must parse it into whatever unread indicator
     * it needs.
     */
    @POST("mhis-audit/iv/ivs/admin/PushMessageInfo/getIsNotRead")
    fun getMsgNoRead():Observable<BaseResponse<String>>
    /**
     * The reply is left as a list of string-to-string maps rather than a typed class. Callers read
     * fields by key and must handle keys that are absent.
     */
    @POST("mhis-audit/iv/ivs/admin/PushMessageInfo/selectMsgByIsNotReadNew")
    fun getMsgUnread():Observable<BaseResponse<List<Map<String,String>>>>


    /**
     * //消息置灰
     */
    @GET("mhis-audit/iv/ivs/admin/mainTask/accompany/messageBoard/removeUnreadMark")
    fun removeUnreadMark(@Query("informationId") token: String): Observable<BaseResponse<String>>

    /**
     * Takes the same TaskListRequestBody and returns the same ArrayList<TaskListData> as
     * getTaskList, but posts to a different server path. A caller switching between the two gets
     * the same parsed type from both.
     */
    @POST("mhis-audit/iv/app/ivTask/appQueryMainListByTaskStatus")
    fun getNewTaskList(@Body jsonParams: TaskListRequestBody): Observable<BaseResponse<ArrayList<TaskListData>>>


    /**
     *获取类型配置
     */
    @POST("mhis-audit/iv/ivs/admin/staticCode/list")
    fun getTypeConfig(@Body jsonParams: PostBody): Observable<BaseResponse<TypeConfigData>>


    /**
     * //更新用户信息
     */
    @POST("/mhis-audit/iv/ivs/admin/crowdsourceUser/updateUserAPP")
    fun updateUserAPP(@Body jsonParams: RequestUserBody): Observable<BaseResponse<String>>

    /**
     * //查询不合格类型 （getQualitativeDte）
     */
    @POST("mhis-audit/iv/ivs/admin/crowdsource/getQualitativeDte")
    fun getQualitativeDte(@Body jsonParams: PostBody): Observable<BaseResponse<ArrayList<ConfigData>>>


    /**
     * //逾期订单申请结单
     */
    @POST("mhis-audit/iv/app/overTime/enterOvertimeDetail")
    fun enterOvertimeDetail(@Body jsonParams: OverTimeBean): Observable<BaseResponse<String>>


    /**
     * Saves the card details carried in BankCardBody. The result is typed Any, so success can only
     * be judged from the BaseResponse wrapper.
     */
    @POST("mhis-audit/iv/ivs/admin/bankcard/app/saveCrowdUserBankCard")
    fun saveBankCard(@Body body: BankCardBody): Observable<BaseResponse<Any>>


    /**
     * A GET with no parameters that returns a list of cards. The list can hold zero, one or
     * several entries, so callers must not assume exactly one saved card.
     */
    @GET("mhis-audit/iv/ivs/admin/bankcard/getCrowdUserBankCard")
    fun getUserBankCard(): Observable<BaseResponse<ArrayList<BankCardData>>>


    /***
     *
     *银行列表查询
     */
    @GET("mhis-audit/iv/ivs/admin/bankcard/findBankInfoByPage")
    fun getBankList(
        @Query("bankInfo") bankInfo: String,
        @Query("pageNum") pageNum: String, @Query("pageSize") pageSize: String
    ): Observable<BaseResponse<PageData<BankData>>>


    /***
     *
     *医院列表
     */
    @POST("mhis-audit/iv/ivs/admin/hospital/hospitalList")
    fun getHospitalList(@Body jsonParams: PostBody): Observable<BaseResponse<HospitalListData>>

    /**
     * Posts a ChildTaskListBean and gets back a flat list of ChildTaskItemData. This differs from
     * getChildTaskList, which returns a single ChildTastData wrapper.
     */
    @POST("mhis-audit/iv/app/ivSubTask/getIvSubDetailTask")
    fun getChildTaskDetailList(@Body jsonParams: ChildTaskListBean): Observable<BaseResponse<ArrayList<ChildTaskItemData>>>

    /**
     * Takes the generic PostBody and returns a list of ChildRegionBean. getChildTaskDisRegion, by
     * contrast, returns a single ChildRegionBean for one task.
     */
    @POST("mhis-audit/iv/ivs/admin/task/ipsOrgCodeList")
    fun getChildTaskDisRegionOptions(@Body jsonParams: PostBody): Observable<BaseResponse<ArrayList<ChildRegionBean>>>

}
