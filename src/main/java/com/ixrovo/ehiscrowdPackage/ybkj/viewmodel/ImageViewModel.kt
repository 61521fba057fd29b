/*
 * Fetches server-rendered documents as images and publishes them as Bitmaps. Each public method
 * skips the request when its key argument is null. Otherwise it subscribes through HttpService for
 * a raw Response<ResponseBody>, decodes the body stream with BitmapFactory and sets the result on
 * the single imgContentState. Because every method writes that same LiveData, observers see
 * whichever response arrived last, no matter which method requested it. No onError is overridden
 * here, so failures take CommonHttpResultListener's own path.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService

import okhttp3.ResponseBody

import retrofit2.Response

class ImageViewModel : BaseViewModel() {

    /**
     * Every preview call shares this field. BitmapFactory.decodeStream returns null when the bytes
     * are not a decodable image, and that null is published like any bitmap.
     */
    private val _imgContentState = MutableLiveData<Bitmap>()
    val imgContentState: LiveData<Bitmap>
        get() = _imgContentState


    //任务介绍函预览
    fun introductionLetterPreview(mainTaskId: String?){
        // A null mainTaskId sends nothing and leaves the current image in place.
        if(mainTaskId != null)
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().getApiService().introductionLetterPreview(mainTaskId),
                HttpResultProcess(object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        if (data != null) {
                            // Here body() is asserted non-null, unlike in businessCardPreview,
                            // which skips a missing body.
                            val bitmap = BitmapFactory.decodeStream(data.body()!!.byteStream())
                            _imgContentState.value = bitmap
                        } }})
            )
    }
    //业务名片渲染预览接口
    fun businessCardPreview(token: String?){
        if(token != null)
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().getApiService().businessCardPreview(token),
                HttpResultProcess(object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        if (data != null) {
                            // A null body publishes nothing and keeps the previous image.
                            data.body()?.let { it ->
                                _imgContentState.value = BitmapFactory.decodeStream(it.byteStream())
                            }
                        } }})
            )
    }
    //记录业务名片预览
    fun recordCheckGenerateBusinessCard(token: String?){
        // This hits the record endpoint but still decodes and publishes the response body as the
        // shared image.
        if(token != null)
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().getApiService().recordbusinessCardPreview(token),
                HttpResultProcess(object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        if (data != null) {
                            val bitmap = BitmapFactory.decodeStream(data.body()!!.byteStream())
                            _imgContentState.value = bitmap
                        } }})
            )
    }

    //下载客户告知函
    fun downloadCustomerNotification(token: String?,mainTaskId: String?){
        // Only token is checked. A null mainTaskId becomes the text "null" through toString() and
        // is sent anyway; token.toString() returns the same string.
        if(token != null)
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().getApiService().downloadCustomerNotification(token.toString(),mainTaskId.toString()),
                HttpResultProcess( object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                        override fun onSuccess(data: Response<ResponseBody>?) {
                            if (data != null) {
                                val bitmap = BitmapFactory.decodeStream(data.body()!!.byteStream())
                                _imgContentState.value = bitmap
                            } }})
            )
    }

    //放弃认领预览
    fun abandonClaimPreview(token: String?){
        // A null token sends nothing. Otherwise the decoded response replaces whatever image is
        // currently shown.
        if(token != null)
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().getApiService().abandonClaimPreview(token),
                HttpResultProcess(object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        if (data != null) {
                            val bitmap = BitmapFactory.decodeStream(data.body()!!.byteStream())
                            _imgContentState.value = bitmap
                        } }})
            )
    }

    //讨论记录预览
    fun discussionNotePreview(token: String?){
        // A null token sends nothing. As with the other previews, the result overwrites the shared
        // imgContentState.
        if(token != null)
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().getApiService().discussionNotePreview(token),
                HttpResultProcess(object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                    override fun onSuccess(data: Response<ResponseBody>?) {
                        if (data != null) {
                            val bitmap = BitmapFactory.decodeStream(data.body()!!.byteStream())
                            _imgContentState.value = bitmap
                        } }})
            )
    }

}
