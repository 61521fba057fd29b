/*
 * Fetches a single AMap location fix per request and briefly caches it. getLocation serves a
 * recent cached fix directly. Otherwise it stores the callback, builds one client with a shared
 * listener, applies the option and restarts location. The listener records the fix and its time,
 * invokes the stored callback once, then clears it. onDestroy releases the client.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.manager

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

object LocationManager {

    /**
     * Cache window in milliseconds: with a fix at t=10000, a request at t=10800 reuses it, while
     * one at t=11200 starts a new fix.
     */
    private val MIN_TIME = 1000
    private var updateLocationTime = 0L
    private var mAMapLocation: AMapLocation? = null

    private var mLocationClient: AMapLocationClient? = null
    /**
     * Only one pending callback is held, so a second request before the fix arrives replaces the
     * first, which is never called.
     */
    private var mCallbcak: ((AMapLocation) -> Unit)? = null

    fun getDefaultOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置需要获取地址信息。
        option.isNeedAddress = true
        // 是否设置只获取一次。
        option.isOnceLocation = true
        return option
    }

    /**
     * 获取单次定位
     * 注意：应做位置权限申请
     */
    fun getLocation(
            context: Context,
            option: AMapLocationClientOption? = null,
            callbcak: (location: AMapLocation) -> Unit
    ) {
        if (mAMapLocation != null && System.currentTimeMillis() - updateLocationTime <= MIN_TIME) {
            callbcak.invoke(mAMapLocation!!)
            return
        }

        mCallbcak = callbcak

        // 初始化定位
        if (mLocationClient == null) {
            // The listener is attached only once and reads mCallbcak when it fires, so it always
            // serves the latest request.
            mLocationClient = AMapLocationClient(context)
            // 设置定位回调监听
            mLocationClient?.setLocationListener(AMapLocationListener { location: AMapLocation? ->
                // 无法获取位置
                if (location == null) {
                    ToastManager.showToast("位置信息获取失败")
                    return@AMapLocationListener
                }

                // 返回错误结果
                if (location.errorCode != 0) {
                    // 定位失败
                    ToastManager.showToast("位置信息获取失败:${location.errorInfo}")
                    Log.e("Location", location.errorInfo)
                    // Errors only toast and log; the callback stays stored, so the caller gets no
                    // answer unless a later fix arrives.
                    return@AMapLocationListener
                }

                // 缓存定位结果，回调后清除回调
                updateLocationTime = System.currentTimeMillis()
                mAMapLocation  = location
                mCallbcak?.invoke(location)
                mCallbcak = null

            })
        }

        // 设置定位参数
        mLocationClient?.setLocationOption(
                option ?: getDefaultOption()
        )
        //启动定位
        mLocationClient?.stopLocation() //停止定位
        // Stopping first restarts any running request with the new option.
        mLocationClient?.startLocation()

    }

    /**
     * 销毁
     */
    fun onDestroy() {
        mLocationClient?.stopLocation() //停止定位
        mLocationClient?.onDestroy()    //销毁定位

        // The next getLocation builds a fresh client and listener; the cached fix is kept.
        mLocationClient = null
    }

}
