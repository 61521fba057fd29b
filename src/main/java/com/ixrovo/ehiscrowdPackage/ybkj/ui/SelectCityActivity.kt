/*
 * Lets the user pick a city from a list supplied by SelectCityViewModel. The user can also filter
 * the list by search, jump to an index letter, or take the GPS-located city. onCreate registers
 * observers on the view model's LiveData, then asks it for the list and the current selection and
 * starts a location request. Any chosen city goes through setSelectCity, which posts it on
 * LiveDataBus, stores and persists it, and closes the screen. The adapter and layoutManager are
 * created only when the first full list arrives. Filtering, letter jumps and location matching all
 * read them, so they assume cityListData has fired first.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.SelectCityAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TitleItemDecoration
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityListEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LocationMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.SelectCityMessage
import com.ixrovo.ehiscrowdPackage.ybkj.manager.LocationManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.hideSoftInputFromWindow
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.view.IndexBar
import com.ixrovo.ehiscrowdPackage.ybkj.view.seach.OnSearchListener
import com.ixrovo.ehiscrowdPackage.ybkj.view.seach.SearchView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.SelectCityViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class SelectCityActivity : BaseActivity(), View.OnClickListener, IndexBar.OnTouchingLetterChangedListener,
    OnSearchListener {
    /**
     * True while the index bar is hidden for searching; set by indexBarStatus and read by
     * getIndexBarStatus.
     */
    private var isSearch = false
    /**
     * Assigned only inside the cityListData observer, so resetManager or a letter jump before the
     * first list would throw UninitializedPropertyAccessException.
     */
    lateinit var layoutManager: LinearLayoutManager
    var selectCityAdapter: SelectCityAdapter? = null
    var itemDecoration: TitleItemDecoration? = null
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Last location result; while null, tapping the located city requests location again instead
     * of matching it against the list.
     */
    var mLocationData: AMapLocation? = null
    /**
     * Set true when refresh is tapped and cleared when the location callback or a permission
     * denial arrives.
     */
    var isRefresh = false
    private lateinit var selectCityViewModel: SelectCityViewModel
    companion object {
        /**
         * Intent extra naming the caller; its value travels back inside SelectCityMessage so the
         * caller can tell which reply is its own.
         */
        const val SELECT_CITY_CALL_BACK_KEY = "SELECT_CITY_CALL_BACK_KEY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends as the last step, so the measured span
        // covers base setup and all view wiring.
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_list)
        // Shows the in-memory selected city at once, before the view model answers.
        val regionName = BaseConfig.selectCityEntity?.regionName
        if (regionName != null) {
            findViewById<TextView>(R.id.tv_now_city).text = regionName
        }
        selectCityViewModel = ViewModelProviders.of(this).get(SelectCityViewModel::class.java)
        //加载状态
        selectCityViewModel.loadingStatus.observe(this, Observer {
            //显示或隐藏加载条
            if (it.showProgress && it.isShow) {
                // The dialog is shown only when both flags are true; with showProgress false the
                // dialog is left as it is whatever isShow says.
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })
        //城市数据
        selectCityViewModel.cityListData.observe(this, Observer { cityList ->
            selectCityAdapter = SelectCityAdapter(cityList)
            // Every full list builds a new adapter, and the section decoration is swapped. Only
            // index 0 is removed, so at most one decoration is expected. A null or empty list
            // leaves no section headers.
            if(cityList.commonCityList != null && cityList.commonCityList!!.isNotEmpty()){
                if(findViewById<RecyclerView>(R.id.city_list).itemDecorationCount>0){
                    findViewById<RecyclerView>(R.id.city_list).removeItemDecoration(findViewById<RecyclerView>(R.id.city_list).getItemDecorationAt(0))
                }
                itemDecoration = TitleItemDecoration(this, cityList.commonCityList!!)
                findViewById<RecyclerView>(R.id.city_list).addItemDecoration(itemDecoration!!)
            }else{
                if(findViewById<RecyclerView>(R.id.city_list).itemDecorationCount> 0){
                    findViewById<RecyclerView>(R.id.city_list).removeItemDecoration(findViewById<RecyclerView>(R.id.city_list).getItemDecorationAt(0))
                }
            }

            // The listener must be attached again here because the adapter is recreated for every
            // list.
            this.selectCityAdapter?.setOnItemClickListener(object : SelectCityAdapter.OnItemClickListener {
                override fun onItemClick(cityItem: CityEntity) {
                    setSelectCity(cityItem)
                }
            })
            // A new layout manager per list replaces the previous one, and later scrolling acts on
            // this latest instance.
            layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.city_list).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.city_list).adapter = selectCityAdapter
            findViewById<RecyclerView>(R.id.city_list).setHasFixedSize(true)
        })

        //过滤城市数据
        selectCityViewModel.filterCityListData.observe(this, Observer { cityList ->
            if(cityList.commonCityList != null && cityList.commonCityList!!.isNotEmpty()){
                // Filter results reuse the existing adapter instead of building a new one; if no
                // full list has arrived, the adapter calls are skipped by the safe calls.
                if(findViewById<RecyclerView>(R.id.city_list).itemDecorationCount>0){
                    findViewById<RecyclerView>(R.id.city_list).removeItemDecoration(findViewById<RecyclerView>(R.id.city_list).getItemDecorationAt(0))
                }
                itemDecoration = TitleItemDecoration(this, cityList.commonCityList!!)
                findViewById<RecyclerView>(R.id.city_list).addItemDecoration(itemDecoration!!)
            }else{
                if(findViewById<RecyclerView>(R.id.city_list).itemDecorationCount> 0){
                    findViewById<RecyclerView>(R.id.city_list).removeItemDecoration(findViewById<RecyclerView>(R.id.city_list).getItemDecorationAt(0))
                }
            }
            // Returns to the top and undoes stackFromEnd before the filtered data is shown.
            resetManager()
            selectCityAdapter?.setCityList(cityList)
            selectCityAdapter?.notifyDataSetChanged()
        })

        //拼音首字母
        selectCityViewModel.letterData.observe(this, Observer {
            findViewById<IndexBar>(R.id.side_view).setLetters(it.toTypedArray())
            // getPositionForSection gives -1 for a letter with no entry, and then the list does
            // not move.
            findViewById<IndexBar>(R.id.side_view).setOnTouchingLetterChangedListener { s ->
                //该字母首次出现的位置
                var position = getPositionForSection(s)
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                    // stackFromEnd stays true after a jump until resetManager sets it back to
                    // false.
                    layoutManager.stackFromEnd = true
                }
            }
        })

        //选中的城市
        selectCityViewModel.selectCityData.observe(this, Observer {
            // A null selection hides the hint label and shows the placeholder text instead of a
            // name.
            if (it != null) {
                findViewById<TextView>(R.id.tv_now_city_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_now_city).text = it.regionName
            } else {
                findViewById<TextView>(R.id.tv_now_city_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_now_city).text = getString(R.string.text_please_select_city)
            }
        })

        findViewById<SearchView>(R.id.searchCityView).setOnSearchListener(this)
        findViewById<AppCompatImageView>(R.id.city_back).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.img_location_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_location_city).setOnClickListener(this)
        // Requests come after every observer is registered, so their results reach the handlers
        // above.
        selectCityViewModel.getCityList()
        selectCityViewModel.getSelectCity()
        setGpsLocation()

        // The subscription is tied to this activity's lifecycle; each LocationMessage restarts the
        // location request and other message types are ignored.
        LiveDataBus.getInstance().observe.observe(this, Observer {
            if (it is LocationMessage) {
               setGpsLocation()
            }
        })
        ActivityInfo.endTraceActivity(javaClass.name)
    }

      fun setSelectCity(cityEntity: CityEntity) {
          // Without the extra, no message is posted, but the city is still stored and the screen
          // still closes.
          val key = intent.getStringExtra(SELECT_CITY_CALL_BACK_KEY)
          if (key != null) {
              LiveDataBus.getInstance().setMessage(
                  SelectCityMessage(
                      Gson().toJson(cityEntity),
                      key
                  )
              )
          }
          // Kept in memory and persisted as JSON under "SELECT_CITY_KEY"; finish follows, so the
          // list is not shown again.
          BaseConfig.selectCityEntity = cityEntity
          SharePreferencesUtil.saveString("SELECT_CITY_KEY", Gson().toJson(cityEntity))
          finish()
    }

       override fun onRequestPermissionsResult(
           requestCode: Int, permissions: Array<String>, grantResults: IntArray
       ) {
           // Passes the result to the dispatcher, which reports it to the listener registered in
           // setGpsLocation.
           super.onRequestPermissionsResult(requestCode, permissions, grantResults)
           //请求权限结果回调
           PAPermissionsDispatcher.getInstance()
                   .onRequestPermissionsResult(this, requestCode, permissions, grantResults)
       }

       fun setGpsLocation() {
           // The listener is registered again on every call, so the most recent registration is
           // the one that receives the result of request code 2.
           PAPermissionsDispatcher.getInstance().setPermissionListener(object :
                   PAPermissionsDispatcher.OnPermissionListener {
               override fun onPermissionsGranted(requestCode: Int) {
                   findViewById<TextView>(R.id.tv_location_city).text = "定位中"
                   // The callback stops the refresh animation, keeps the location for a later tap,
                   // and shows "位置获取失败" when the city is null.
                   LocationManager.getLocation(this@SelectCityActivity,null){
                       findViewById<AppCompatImageView>(R.id.img_location_refresh).clearAnimation()
                       isRefresh = false
                       mLocationData = it
                       findViewById<TextView>(R.id.tv_location_city).text = it.city ?: "位置获取失败"
                   }
               }

               // A denial also ends the refresh state, so the spinner does not keep turning.
               override fun onPermissionsDenied(requestCode: Int) {
                   findViewById<AppCompatImageView>(R.id.img_location_refresh).clearAnimation()
                   findViewById<TextView>(R.id.tv_location_city).text = "位置获取失败"
                   isRefresh = false
               }
           })
           // The outcome is delivered through the listener registered just above.
           PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this, 2, PermissionUtils.LOCATION)
       }


       fun resetManager() {
           // Clears the flag set by a letter jump, then scrolls to position 0 with offset -1.
           layoutManager.stackFromEnd = false
           layoutManager.scrollToPositionWithOffset(0, -1)
       }

        /**
         * Status 0 shows the index bar and 1 hides it for searching; any other value changes
         * nothing.
         */
        fun indexBarStatus(status : Int){
            if(status == 0){
                isSearch = false
                findViewById<IndexBar>(R.id.side_view).visibility = View.VISIBLE
            }else if(status == 1){
                isSearch = true
                findViewById<IndexBar>(R.id.side_view).visibility = View.GONE
            }
        }

    fun getIndexBarStatus() : Boolean{
        return isSearch
    }

    /**
     * Hides the keyboard before finishing so it does not stay open over the previous screen.
     */
    fun selectCityActioned(data: String){
        findViewById<TextView>(R.id.tv_location_city).text = data
        hideSoftInputFromWindow(this)
        finish()
    }
    /**
     * Returns the located-city label trimmed, which may be the "定位中" placeholder or the failure
     * text.
     */
    fun getcurrentCityTv() : String{
        return findViewById<TextView>(R.id.tv_location_city).text.toString().trim()
    }

    /**
     * Requires a non-null commonCityList and a decoration already attached at index 0, since
     * neither is checked here.
     */
    fun viewSetNotifacation(dataList: CityListEntity){
        if(dataList.commonCityList!!.isNotEmpty()){
            findViewById<RecyclerView>(R.id.city_list).removeItemDecoration(findViewById<RecyclerView>(R.id.city_list).getItemDecorationAt(0))
            itemDecoration = TitleItemDecoration(this,dataList.commonCityList!!)
            findViewById<RecyclerView>(R.id.city_list).addItemDecoration(itemDecoration!!)
        }else{
            findViewById<RecyclerView>(R.id.city_list).removeItemDecoration(findViewById<RecyclerView>(R.id.city_list).getItemDecorationAt(0))
        }
        selectCityAdapter?.setCityList(dataList)
        selectCityAdapter?.notifyDataSetChanged()
    }


    override fun onClick(v: View?) {
        // The click is recorded before it is handled, so it is logged even when no branch matches.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        when (v?.id) {
            R.id.img_location_refresh -> {
                isRefresh = true
                setGpsLocation()
            }
            R.id.city_back -> {
                hideSoftInputFromWindow(this)
                finish()
            }
            R.id.tv_location_city -> {
                // If no location has arrived yet, the first tap retries location instead of
                // choosing.
                if (mLocationData == null) {
                    setGpsLocation()
                } else {
                    val city = mLocationData?.city ?: ""
                    var selectCity: CityEntity? = null
                    // Searches the adapter's current list, which is the filtered one while a
                    // search is active.
                    selectCityAdapter?.cityList?.commonCityList?.forEach {
                        val cityName = it.regionName ?: ""
                        // Matches when either name is a prefix of the other, so a located "杭州市"
                        // picks the entry "杭州". The loop does not stop, so the last match in list
                        // order wins; with an empty located city no entry matches and nothing is
                        // chosen.
                        if (city.isNotEmpty() && ((city == cityName) || cityName.startsWith(city) || city.startsWith(cityName))) {
                            selectCity = it
                        }
                    }
                    // With no match the tap does nothing and the screen stays open.
                    if (selectCity != null) {
                        setSelectCity(selectCity!!)
                    }
                }
            }
        }
    }


    /**
     * The filtered list comes back through the filterCityListData observer, not as a return value.
     */
    override fun search(content: String?) {
        selectCityViewModel.filterData(content)
    }

    override fun onTouchingLetterChanged(s: String?) {
        //该字母首次出现的位置
        var position = s?.let { getPositionForSection(it) }
        if (position != -1) {
            if (position != null) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
            layoutManager.stackFromEnd = true
        }
    }

    //获取给定字母首次出现的下标
    fun getPositionForSection(letter: String): Int {
        // A linear scan returns the first index whose initial equals the letter, or -1 for a null
        // or empty list or no match. "热门" and "历史" are mapped to the header initials "热门城市" and
        // "历史城市". For example, with the initials [热门城市, A, B], the letter "B" returns 2.
        if (selectCityAdapter != null && !(selectCityAdapter?.cityList?.commonCityList.isNullOrEmpty())) {
            val size = selectCityAdapter!!.cityList!!.commonCityList!!.size
            for (i in 0 until size) {
                var letterTemp = letter
                if (letter == "热门") {
                    letterTemp = "热门城市"
                }
                if (letter == "历史") {
                    letterTemp = "历史城市"
                }
                if (letterTemp == selectCityAdapter!!.cityList!!.commonCityList?.get(i)?.initial) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Tracing records the finish after the platform call, for every route that closes the screen.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        // Pause is recorded before super, while resume opens a trace before super and closes it
        // after.
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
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
