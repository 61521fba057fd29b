/*
 * Adds the same JSON, auth and device headers to every outgoing OkHttp request. When a request
 * carries a "url_name" header, it drops that header and sends the request to a base address picked
 * from the header's first value, keeping the path and query.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net.interceptor

import android.os.Build

import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * description  拦截器
 */
class HeaderInterceptor : Interceptor  {

    /**
     * The app version, device model and OS release are read again on every call. The rebuilt
     * request keeps the original method and body.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val oldUrl = oldRequest.url
        val mAppVer = CommonUtils.getVersionName(AppApplication.context)
        val mDeviceName = Build.MODEL
        val mSystemVer = Build.VERSION.RELEASE
        //添加公共请求头（gzip由OkHttp自行请求并解压）
        val builder = oldRequest.newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("authToken", BaseConfig.TOKEN ?: "")
            .addHeader("platform", "android")
            .addHeader("appId", "1022")
            .addHeader("systemId", "1022")
            .addHeader("platform", "android")
            .addHeader("userType", "g4&B3\$F!")
            .addHeader("appVersionAndroid", mAppVer)
            .addHeader("deviceName", mDeviceName)
            .addHeader("systemVersion", mSystemVer)
            .method(oldRequest.method, oldRequest.body)

        //根据url_name请求头切换BaseUrl
        val headerValues = oldRequest.headers("url_name")
        // Only the first "url_name" value counts. Any value other than "tempUrl" leaves
        // headerValue as oldUrl, so the header is removed but the URL stays the same.
        if (headerValues.isNotEmpty()) {
            //先将url_name请求头删除掉
            builder.removeHeader("url_name")
            //匹配获得新的BaseUrl
            var headerValue: HttpUrl = oldUrl
            if ("tempUrl" == headerValues[0]) {
                headerValue = "http://10.131.98.96:8092/".toHttpUrl()
            }
            val newUrl = oldUrl.newBuilder()
                .scheme(headerValue.scheme)
                .host(headerValue.host)
                .port(headerValue.port)
                .build()
            return chain.proceed(builder.url(newUrl).build())
        } else {
            return chain.proceed(builder.build())
        }
    }
}
