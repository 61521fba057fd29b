/*
 * Lets the user pick a nearby place after a single location fix. The flow runs in order: the
 * permission request, then on grant a progress dialog and `location()`, then `onLocationChanged`,
 * then `query("")`, then `onPoiSearched`, which fills the list. Tapping a row returns that
 * `PoiItem` under "data" with `RESULT_OK` and finishes. `mAMapLocation` is the shared state that
 * ties these steps together, because `query` starts a search only once a successful fix is stored.
 * The search box reuses `query`, so typed searches are also bounded to 1000 m around that fix.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.luck.picture.lib.tools.ToastUtils
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.view.seach.OnSearchListener
import com.ixrovo.ehiscrowdPackage.ybkj.view.seach.SearchView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

/*
 * 定位后搜索附近POI，选中后通过 setResult 返回
 *
 * intent.putExtra("type", ...)
 *      type :
 *          1:定位签到
 *          其他:退岗签到
 *
 * intent.putExtra("businessType", ...)
 *      businessType :
 *          1、3:按输入内容搜索
 *          其他:输入为空时默认搜索"医院"
 *
 * startForResult-->data.extra["data"] : PoiItem
 */
class LocationListActivity : BaseActivity(), AMapLocationListener, PoiSearch.OnPoiSearchListener {

    /**
     * Created in `location()` and released in `onDestroy`; it stays null until the location
     * permission is granted.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Stays null until a fix arrives with `errorCode` 0. While it is null, `query` builds a query
     * but starts no search, so a search typed before the first fix has no effect.
     */
    private var mAMapLocation: AMapLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_list_activity)
        // A missing extra becomes "", so any value other than "1", including none, gets the logout
        // title.
        val type = intent.getStringExtra("type") ?: ""
        if (type == "1") {
            findViewById<CusTitleView>(R.id.titleView).setTitleText(getString(R.string.location_sign))
        } else {
            findViewById<CusTitleView>(R.id.titleView).setTitleText(getString(R.string.location_sign_logout))
        }
        findViewById<CusTitleView>(R.id.titleView).setOnTitleClickListener(object : CusTitleView.OnTitleClickListener {
            override fun onLeftClick(v: View?): Boolean {
                finish()
                return true
            }

            override fun onRightClick(v: View?) {
            }
        })
        //搜索
        findViewById<SearchView>(R.id.searchCityView).setOnSearchListener(object : OnSearchListener {
            override fun search(searchStr: String) {
                query(searchStr)
            }
        })

        // Starts the whole chain: only the grant callback goes on to locating and searching, while
        // a denial just shows a toast and leaves the list empty.
        initPermission()
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    private fun initPermission() {
        PAPermissionsDispatcher.getInstance()
                .setPermissionListener(object : PAPermissionsDispatcher.OnPermissionListener {
                    override fun onPermissionsGranted(requestCode: Int) {
                        showProgressDialog()
                        location()
                    }

                    override fun onPermissionsDenied(requestCode: Int) {
                        ToastManager.showToast("位置权限获取失败！")
                    }

                })
        // Uses request code 2. The system's answer reaches the dispatcher's listener through
        // `onRequestPermissionsResult` below.
        PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this@LocationListActivity, 2, PermissionUtils.LOCATION)
    }

    /**
     * 获取当前的用户位置信息
     */
    fun location() {
        // Built with the application context rather than the activity.
        mLocationClient = AMapLocationClient(application)
        //设置定位回调监听
        mLocationClient?.setLocationListener(this@LocationListActivity)
        //声明定位参数
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isNeedAddress = true         //获取地址信息
        // Together with `isOnceLocation`, `onLocationChanged` is expected once per start, so only
        // one POI search runs automatically.
        option.isOnceLocation = true        //单次定位
        mLocationClient?.let {
            it.setLocationOption(option)
            // Stops any running request before starting, so calling `location()` again restarts
            // with the new option.
            it.stopLocation()
            it.startLocation()
        }
    }

    override public fun onLocationChanged(location: AMapLocation?) {
        // Each failure path must dismiss the dialog opened in `onPermissionsGranted`, since no
        // search will follow to close it.
        if (location == null) {
            dismissProgressDialog()
            ToastManager.showToast("位置信息获取失败")
            return
        }
        // Stored only for a successful fix, so later searches centre on that fix's coordinates.

        if (location.errorCode == 0) {
            mAMapLocation = location
            // 解析定位结果
            Log.e("Location", "当前位置:" + location.city + location.district + location.street + location.streetNum)
            Log.e("Location", "坐标：" + location.longitude + "    " + location.latitude)
            // An empty keyword lets `query` apply its per-`businessType` default.
            query("")
        } else {
            dismissProgressDialog()
            ToastManager.showToast("位置信息获取失败  ${location.errorCode}:${location.errorInfo}")
            Log.e("Location", location.errorInfo)
        }
    }

    /**
     * 搜索附近POI
     */
    private fun query(search: String) {
        val businessType = intent.getStringExtra("businessType") ?: ""
        val query: PoiSearch.Query
        // For `businessType` "1" or "3" the text is passed through as is, even when empty.
        // Otherwise an empty string becomes "医院": with `businessType` "2", `query("")` searches
        // "医院" while `query("pharmacy")` searches "pharmacy".
        if (businessType == "1" || businessType == "3") {
            query = PoiSearch.Query(search, "", "")
        } else {
            query = PoiSearch.Query(if (search == "") "医院" else search, "", "")
        }

        // Only the first page of at most 30 results is requested, and nothing here loads further
        // pages.
        query.pageSize = 30
        query.pageNum = 1
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this@LocationListActivity)
        if (mAMapLocation != null) {
            val mPoint = LatLonPoint(mAMapLocation!!.latitude, mAMapLocation!!.longitude)
            // The bound is a circle of radius 1000 metres centred on the stored fix.
            poiSearch.setBound(PoiSearch.SearchBound(mPoint, 1000))
            poiSearch.searchPOIAsyn()
        }
    }


    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is required, or the dispatcher's grant and denial callbacks never fire.
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this@LocationListActivity, requestCode, permissions, grantResults)
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    override fun onPoiSearched(poiRes: PoiResult?, rCode: Int) {
        // Dismissing first makes every outcome below, including null and empty results, close the
        // progress dialog.
        dismissProgressDialog()
        if (poiRes == null) {
            onError("数据异常")
            return
        }
        // An empty result hides the list and shows the empty layout but keeps the existing
        // adapter, so a later non-empty search reuses it.
        if (poiRes.pois.size == 0) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            return
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        }

        // The first non-empty result creates and attaches the adapter with its click handler.
        // Later results only swap `poiList` and refresh it.
        val pos = findViewById<RecyclerView>(R.id.recyclerView).adapter as LocationListAdapter?
        if (pos == null) {
            val adapter = LocationListAdapter(poiRes.pois)
            adapter.onItemClickListener = object : LocationListAdapter.OnItemClickListener {
                override fun onItemClick(poi: PoiItem) {
                    val intent = Intent()
                    // The cast selects the `Parcelable` overload of `putExtra`, so the caller
                    // reads the item back as a `Parcelable` under "data".
                    intent.putExtra("data", poi as Parcelable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        } else {
            pos.poiList = poiRes.pois
            pos.notifyDataSetChanged()
        }
    }

    fun onError(errorStr: String) {
        ToastUtils.s(this@LocationListActivity, errorStr)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name,this.javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    override fun onDestroy() {
        // Stops and destroys the client and drops the reference, so no location callback reaches a
        // destroyed activity.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(this.javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.simpleName)
    }

    /**
     * The finish trace is recorded after `super.finish()`. This also covers the finish after a row
     * is picked.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
    }
}
