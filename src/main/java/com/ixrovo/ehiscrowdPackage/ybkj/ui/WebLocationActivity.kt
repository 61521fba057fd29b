/*
 * Lets the user pick a place near their current position or near any spot they pan the map to, and
 * returns that place to the calling activity. Once location permission is granted, startLocation
 * wires the map listeners. Each location fix or finished camera move goes through updateLocation,
 * which stores the point in searchLocation, marks it, and reruns the keyword search within 1000
 * metres of it. onPoiSearched then fills the result list or shows the empty layout. Tapping a
 * result sends its text back with RESULT_OK and closes the screen.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.luck.picture.lib.tools.ToastUtils
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationListAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.view.seach.OnSearchListener
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

import kotlinx.android.synthetic.main.activity_web_location.*

class WebLocationActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {

    // Set in startLocation, so it stays null, and every aMap?. call does nothing, until location
    // permission has been granted.
    private var aMap: AMap? = null
    // Latest location fix; updateLocation compares it with the chosen point to decide whether a
    // marker is needed.
    private var myLocation: LatLng? = null
    // Centre of the nearby search; searchPOI skips the search and only dismisses the dialog while
    // this is still null.
    private var searchLocation: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_location)

        //获取地图控件引用
        map_view.onCreate(savedInstanceState)

        // The listener must be registered before the permission check below, because a grant
        // triggers startLocation through it.
        PAPermissionsDispatcher.getInstance().setPermissionListener(object : PAPermissionsDispatcher.OnPermissionListener {
            override fun onPermissionsDenied(requestType: Int) {
                ToastManager.showToast("位置权限获取失败！")
            }

            override fun onPermissionsGranted(requestType: Int) {
                showProgressDialog()
                startLocation()
            }

        })

        // Request type 2 is passed to the dispatcher; the listener above ignores the type, so
        // every grant or denial is handled the same way.
        PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this, 2, PermissionUtils.LOCATION)

        initView()

       ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    private fun initView() {
        searchView.setOnSearchListener(object : OnSearchListener {
            override fun search(content: String) {
                searchPOI(content)
            }
        })
    }

    // Sets up the map's listeners and controls; map lookups elsewhere only work after this has
    // run.
    private fun startLocation() {
        val myLocationStyle = MyLocationStyle()
        //定位一次，且将视角移动到地图中心点。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        //自定义精度范围的圆形边框颜色 透明
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        //获取高德地图对象的操作
        aMap = map_view.map

        // Each location fix resets the zoom, records myLocation, then searches around it.
        aMap?.run {
            setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
                override fun onMyLocationChange(location: Location) {
                    // zoomTo is absolute, so each location change sets the same zoom level.
                    aMap?.moveCamera(CameraUpdateFactory.zoomTo(13f));
                    myLocation = LatLng(location.latitude, location.longitude)
                    updateLocation(location.latitude,location.longitude)
                }

            })
        }


        // Panning clears overlays while the camera moves, and the search reruns only once the move
        // ends, at the new camera target.
        aMap?.run {
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChangeFinish(p0: CameraPosition?) {
                    aMap?.cameraPosition?.let {
                        it.target?.let {
                            updateLocation(it.latitude, it.longitude)
                        }
                    }
                }

                override fun onCameraChange(p0: CameraPosition?) {
                    // Clearing during the move means only the marker for the final target, added
                    // by updateLocation, stays on the map.
                    aMap?.clear(true)
                }

            })
        }

        //设置缩放按钮是否显示
        aMap?.uiSettings?.isZoomControlsEnabled = true
        //设置指南针是否显示 true
        aMap?.uiSettings?.isCompassEnabled = true
        //设置定位按钮 true
        aMap?.uiSettings?.setMyLocationButtonEnabled(true)
        //设置缩放比例尺是否显示 true
        aMap?.uiSettings?.isScaleControlsEnabled = true

        //显示定位蓝点并开启定位
        aMap?.setMyLocationEnabled(true)
        //设置是否显示实时路况 true
        aMap?.setTrafficEnabled(true)
        //设置定位蓝点的Style
        aMap?.setMyLocationStyle(myLocationStyle)
    }

    private fun searchPOI(location_str: String) {
        showProgressDialog()
        val query = PoiSearch.Query(location_str, "", "")//第一个参数表示搜索字符串，
        // Only the first page of at most 30 results is fetched; no further pages are requested.
        query.pageSize = 30// 设置每页最多返回多少条poiitem
        query.pageNum = 1//设置查询页码
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)

        // The query is limited to a 1000 metre circle around searchLocation; results arrive in
        // onPoiSearched.
        searchLocation?.let {
            val latlonPoint = LatLonPoint(it.latitude, it.longitude)
            //搜索范围 单位米
            poiSearch.bound = PoiSearch.SearchBound(latlonPoint, 1000)
            poiSearch.searchPOIAsyn()
        } ?: dismissProgressDialog()
    }

    // Example: a first fix at point A makes searchLocation equal to myLocation, so no marker is
    // added and the location dot shows A; panning to B adds a marker at B. Both cases then search
    // with the text currently in the search box.
    private fun updateLocation(latitude: Double, longitude: Double) {
        searchLocation = LatLng(latitude, longitude)
        //获取定位点与选中位置点
        if (myLocation == null || !myLocation!!.equals(searchLocation)) {
            //选择位置和定位位置，不重叠,重叠时不添加新标记，使用蓝色定位点
            //在地图上添加marker
            aMap?.addMarker(MarkerOptions().position(searchLocation))
        }

        // The typed text is reused, so moving the map reruns the user's last query around the new
        // point.
        val searchPoiView = searchView.searchEditText
        searchPOI(searchPoiView.text.toString())
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name,this.javaClass.name)
        super.onResume()
        //当活动执行onResume时，执行mMapView.onResume ()，重新绘制加载地图
        map_view.onResume()

       ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
        //当活动执行onPause时，执行mMapView.onPause ()，暂停地图的绘制
        map_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //当活动执行onDestroy时，执行mMapView.onDestroy ()，销毁地图
        map_view.onDestroy()
    }

    /**
     * 权限处理
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The dispatcher gets the result after the base class, and this fires the listener set in
        // onCreate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)

    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

    }

    // The dialog is dismissed first, so it closes on every outcome, including a null result.
    override fun onPoiSearched(poiRes: PoiResult?, p1: Int) {
        dismissProgressDialog()
        if (poiRes == null) {
            onError("数据异常")
            return
        }
        // No places within the search bound swaps the list for the empty layout.
        if (poiRes.pois.size == 0) {
            search_list.visibility = View.GONE
            empty_layout.visibility = View.VISIBLE
            return
        }
        search_list.visibility = View.VISIBLE
        empty_layout.visibility = View.GONE
        // The adapter is created on the first result and then reused, so later searches only
        // replace its list.
        val searchLocationAdapter = search_list.adapter as LocationListAdapter?
        searchLocationAdapter?.let {
            it.poiList = poiRes.pois
            it.notifyDataSetChanged()
        } ?: run {
            //创建结果列表
            val adapter = LocationListAdapter(poiRes.pois)
            adapter.setShowNextIcon(true)
            adapter.onItemClickListener = object : LocationListAdapter.OnItemClickListener {
                override fun onItemClick(poiItem: PoiItem) {
                    // The returned "data" extra is the item's snippet followed directly by its
                    // title, with no separator.
                    val result = poiItem.snippet + poiItem.title
                    val intent =  Intent()
                    intent.putExtra("data",result)
                    setResult(RESULT_OK,intent)
                    finish()
                }
            }
            search_list.layoutManager = LinearLayoutManager(this)
            search_list.adapter = adapter
        }
    }

    // Shows the given message as a toast; used when the search returns no result object.
    fun onError(errorStr: String){
        ToastUtils.s(this,errorStr)
    }

    // The trace call runs after super.finish(), so it is also reached when an item click ends the
    // activity.
    override fun finish() {
        super.finish()
       ActivityInfo.finishActivity(this.javaClass.name)
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onStart() {
       ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
       ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    // Stops the activity trace after the base class has stopped.
    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

}
