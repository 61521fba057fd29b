/*
 * Lets the user pick a place from LocationListActivity, shows it as a marker on an AMap map next
 * to the device's own location, and on confirmation saves a map screenshot and submits a location
 * sign through TaskDetailViewModel. The launch extras are read in onCreate. onActivityResult
 * stores the picked PoiItem and draws it. showMarker then turns on location tracking, whose
 * updates re-centre the camera. The sign button captures the screenshot and calls signLocation,
 * and bindModel closes the screen once taskSign turns true. A type of "1" selects the
 * location_sign texts and any other value selects the logout texts.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.PoiItem
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ImageUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskDetailViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.activity_location_sign.*

import java.io.File

class LocationSignActivity : BaseActivity() {

    companion object {

        /**
         * Uses request code 0. The caller's onActivityResult receives RESULT_OK only after a
         * successful sign.
         */
        fun show(activity: BaseActivity, mainTaskId: String, ivTaskId: String, type: String, businessType: String?) {
            val bundle = Bundle()
            bundle.putString("mainTaskId", mainTaskId)
            bundle.putString("ivTaskId", ivTaskId)
            bundle.putString("type", type)
            bundle.putString("businessType", businessType)
            val intent = Intent(activity, LocationSignActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 0)
        }

        /**
         * Puts no businessType extra, so businessType stays null in the activity and in the place
         * list it opens.
         */
        fun show(fragment: BaseFragment, mainTaskId: String, ivTaskId: String, type: String) {
            val bundle = Bundle()
            bundle.putString("mainTaskId", mainTaskId)
            bundle.putString("ivTaskId", ivTaskId)
            bundle.putString("type", type)
            val intent = Intent(fragment.context, LocationSignActivity::class.java)
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent, 0)
        }
    }

    private lateinit var type: String
    private var businessType: String? = null
    private lateinit var mainTaskId: String
    private lateinit var ivTaskId: String

    private var aMap: AMap? = null
    private lateinit var viewModel: TaskDetailViewModel
    var myLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The onCreate work is wrapped in start and end trace calls from the ActivityInfo agent.
        // The other lifecycle overrides below report to it in the same way.
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_sign)
        type = intent.getStringExtra("type")
        businessType = intent.getStringExtra("businessType")
        mainTaskId = intent.getStringExtra("mainTaskId")
        ivTaskId = intent.getStringExtra("ivTaskId")

        // The view model must exist before bindModel observes taskSign and before the sign button
        // can call signLocation.
        viewModel = ViewModelProvider(this).get(TaskDetailViewModel::class.java)
        initView(savedInstanceState)
        bindModel()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    private fun initView(savedInstanceState: Bundle?) {
        if (type == "1") {
            titleView.setTitleText(getString(R.string.location_sign))
            sign_btn_tv.setText(R.string.location_sign)
        } else {
            titleView.setTitleText(getString(R.string.location_sign_logout))
            sign_btn_tv.setText(R.string.location_sign_logout)
        }
        titleView.setOnTitleClickListener(object : CusTitleView.OnTitleClickListener {

            override fun onLeftClick(v: View): Boolean {
                finish()
                return true
            }

            override fun onRightClick(v: View) {
            }
        })

        // The MapView needs its own onCreate, with the saved state, before mapView.map is read.
        // The remaining lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState
        // and onDestroy.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map

        // Opens the place list with request code 1, passing type and businessType on.
        // onActivityResult handles the result without checking the request code.
        location_layout.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, LocationSignActivity::class.java)
            val intent = Intent(this, LocationListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("businessType", businessType)
            startActivityForResult(intent, 1)
        }
        sign_btn_tv.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, LocationSignActivity::class.java)
            // selectPoi is set only after a place comes back from the list, so signing is blocked
            // until then.
            if (selectPoi == null) {
                ToastManager.showToast("请选择地址")
            } else {
                sign()
            }
        }
    }

    private fun bindModel() {

        viewModel.taskSign.observe(this, Observer {
            // Only a true value counts as success. False or null leaves the screen open.
            if (it != true) return@Observer

            if (type == "1") {
                ToastManager.showToast("签到成功")
            } else {
                ToastManager.showToast("签退成功")
            }
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    private var selectPoi: PoiItem? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or other non-OK result keeps the earlier selection and view state unchanged.
        if (resultCode != Activity.RESULT_OK) return

        val selectPoi = data?.getParcelableExtra<PoiItem>("data") as PoiItem
        this.selectPoi = selectPoi

        // On the first selection the empty placeholder is swapped for the map.
        empty_layout.visibility = View.GONE
        mapView.visibility = View.VISIBLE
        location_text.text = this.selectPoi?.title
        showMarker(this.selectPoi)
    }

    private fun showMarker(it: PoiItem?) {
        // Clearing first leaves at most one marker for the current selection.
        aMap?.clear()
        if (it == null) return
        // A missing point falls back to latitude and longitude 0.0.
        val latlngNow = LatLng(it.latLonPoint?.latitude ?: 0.0, it.latLonPoint?.longitude
                ?: 0.0)
        val markerOption = MarkerOptions()
        markerOption.position(latlngNow)
        markerOption.title(it.title)
        val marker = aMap?.addMarker(markerOption)
        marker?.showInfoWindow()
        // This does nothing until a location fix has arrived. The listener set in setLocation
        // re-centres the camera later.
        updateMapLocation()
        setLocation()
    }

    private fun setLocation() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(0)
        // Transparent stroke and fill hide the accuracy circle around the device location.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.isMyLocationEnabled = true

        // Each fix is stored in myLocation. The camera move is posted with a 500 ms delay on the
        // map view.
        aMap?.setOnMyLocationChangeListener {
            myLocation = it
            mapView.postDelayed(object : Runnable {
                override fun run() {
                    updateMapLocation()
                }
            }, 500)
        }
    }

    // Centres the camera halfway between the selected place and the current location.
    fun updateMapLocation() {
        // Both the selected place and a device fix are required, so the camera stays put until
        // both exist.
        selectPoi ?: return
        myLocation ?: return

        // The midpoint is taken per axis. For example, a device latitude of 30.0 and a place
        // latitude of 30.2 give 30.0 + (30.2 - 30.0) / 2 = 30.1, and longitude is handled the same
        // way. The camera then uses zoom 15 with no tilt or bearing.
        val latlngNow = LatLng(doubleNoEmpty(myLocation?.latitude)
                + (doubleNoEmpty(selectPoi?.latLonPoint?.latitude) - doubleNoEmpty(myLocation?.latitude)) / 2
                , doubleNoEmpty(myLocation?.longitude) + (doubleNoEmpty(selectPoi?.latLonPoint?.longitude) - doubleNoEmpty(myLocation?.longitude)) / 2)
        val update = CameraUpdateFactory.newCameraPosition(CameraPosition(latlngNow, 15f, 0f, 0f))
        aMap?.moveCamera(update)
    }

    private fun sign() {
        // The screenshot is delivered asynchronously, so the sign request is sent from inside the
        // callback. Only the one-argument callback acts, and the status overload is left empty.
        aMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {

            }

            override fun onMapScreenShot(bitmap: Bitmap?) {
                bitmap ?: return
                // The fixed file name means each sign overwrites the previous screenshot in the
                // app's external "screenshot" directory.
                val sdcardTempFile = File(getExternalFilesDir("screenshot"
                ), "TaskSign.png")

                // A null result from saveBitmap2Location is treated as a failed save, and no
                // request is sent.
                if (ImageUtil.saveBitmap2Location(bitmap, sdcardTempFile) != null) {

                    // selectPoi was checked at the button click and is only assigned a non-null
                    // value in onActivityResult.
                    viewModel.signLocation(mainTaskId, ivTaskId, type, sdcardTempFile, selectPoi!!)

                } else {
                    ToastManager.showToast("位置截图保存失败！")
                }
            }
        })
    }

    /**
     * Maps a missing coordinate to 0.0 so the midpoint arithmetic never sees null.
     */
    private fun doubleNoEmpty(d: Double?): Double {
        return d ?: 0.0
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name,javaClass.name)
        super.onResume()
        mapView.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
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

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
