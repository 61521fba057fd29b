/*
 * Hosts a web page in a WebFragment and connects it to app-wide events. onViewCreated loads the
 * URL from the "web_url" argument and subscribes to LiveDataBus messages and to the local
 * "register_receiver" broadcast. Login, logout and that broadcast reload the page, and push
 * messages call a JS listener. City requests are answered through a JS callback with a passed
 * message or the stored BaseConfig.selectCityEntity. Otherwise the app asks for location
 * permission, locates the device and matches the result against the city list. The receiver
 * registered in onViewCreated is unregistered in onDetach.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.RunTask.RunStatus
import com.ixrovo.ehiscrowdPackage.RunTask.Task
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.SelectCityMessage
import com.ixrovo.ehiscrowdPackage.ybkj.manager.LocationManager
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.SelectCityViewModel

class HomeFragment  : WebFragment(){

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    private lateinit var selectCityViewModel: SelectCityViewModel


    /**
     * Last URL this fragment passed to startLoad from its arguments; onHiddenChanged compares
     * against it to decide whether to load again.
     */
    private var webUrl:String?=null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectCityViewModel = ViewModelProvider(this)[SelectCityViewModel::class.java]
        registerReload()


        LiveDataBus.getInstance().getObserve()
            .observe(viewLifecycleOwner) {
                when(it){
                    //登录或退出后刷新webview
                    is LoginMessage -> {
                        // Other LoginType values are ignored, so only a sign-in or sign-out
                        // reloads the page.
                        if (it.type == LoginType.LOGIN || it.type == LoginType.LOGOUT) reLoad()
                    }
                    is SelectCityMessage ->{
                        setLocation(it)
                    }
                    is PushMessage ->{
                        // The web view's R.id.web_msg_listener tag holds the name of a JS
                        // function, expected to be a String; it is called with "{}" only when the
                        // tag is set.
                        if (requireView().findViewById<BaseWebView>(R.id.base_web).getTag(R.id.web_msg_listener)!=null) {
                            callJs(requireView().findViewById<BaseWebView>(R.id.base_web).getTag(R.id.web_msg_listener) as String,"{}")
                        }
                    }
                }
        }

        // Uses let rather than ?.let, so the block runs even without arguments, and then webUrl
        // and startLoad receive null.
        arguments?.getString("web_url").let {
            webUrl = it
            startLoad(it)
        }



    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            arguments?.getString("web_url").let {
                // A new non-empty argument is loaded. Otherwise the page reloads if the web view
                // has moved away. Example: argument "A", webUrl "A", web view at "A/next" gives
                // startLoad("A").
                if (!TextUtils.isEmpty(it) && webUrl!=it){
                    webUrl = it
                    startLoad(it)
                }else if (requireView().findViewById<BaseWebView>(R.id.base_web).url != it) {
                    startLoad(webUrl)
                }
            }
        }
    }


    private fun setLocation(msg: SelectCityMessage) {
        // A non-empty String payload is passed to the callback unchanged, without reading the
        // stored city.
        if (msg.message is String && !TextUtils.isEmpty(msg.message as String)){
            callJs(msg.callBack!!,msg.message as String)
        }else if (BaseConfig.selectCityEntity.regionCode == "-1"){
            MainActivity.runTask.put(Task{
                permissionLocation(msg.callBack!!,it)
            })
        }else{
            callJs(msg.callBack!!,Gson().toJson(BaseConfig.selectCityEntity))
        }
    }

    private fun permissionLocation(jsCall: String,runTask: RunStatus) {
        if (PermissionUtils.hasSelfPermissions(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            runTask.complete()
            getLocation(jsCall)
        } else if (!PAPermissionsDispatcher.getInstance().showDialog(PermissionUtils.LOCATION)){
            runTask.complete()
            callJs(jsCall,Gson().toJson(BaseConfig.selectCityEntity))
        }else {
            // The dialog cannot be cancelled, so the user must press a button. Both buttons, and
            // both listener outcomes, finish the task and answer the callback or start a lookup.
            AlertDialog.Builder(context)
                .setTitle("")
                .setMessage("为了签到、签退功能的正常使用，我们需要访问您的位置权限。")
                .setCancelable(false)
                .setPositiveButton("同意") { di, i ->
                    PAPermissionsDispatcher.getInstance()
                        .setPermissionListener(object : PAPermissionsDispatcher.OnPermissionListener {
                            override fun onPermissionsGranted(request: Int) {
                                getLocation(jsCall)
                                runTask.complete()
                            }

                            override fun onPermissionsDenied(request: Int) {
                                callJs(jsCall,Gson().toJson(BaseConfig.selectCityEntity))
                                runTask.complete()
                            }
                        })
                    // The listener is set before the request starts, so the grant or deny result
                    // reaches this jsCall and runTask.
                    PAPermissionsDispatcher.getInstance()
                        .showPermissionWithCheck(activity as BaseActivity, 0x02, PermissionUtils.LOCATION)
                }
                .setNegativeButton("拒绝"){ i,ii ->
                    runTask.complete()
                    callJs(jsCall,Gson().toJson(BaseConfig.selectCityEntity))
                }
                .create()
                .show()
        }
    }

    fun getLocation(jsCall: String) {
        LocationManager.getLocation(context,null, callbcak = cb@{
            // Once the view is destroyed there is no lifecycle owner, and the located city is
            // dropped without calling JS.
            val owner = viewLifecycleOwnerLiveData.value ?: return@cb
            var old = it.city
            var newCity: CityEntity? = null
            // Removing earlier observers stops repeated getLocation calls from stacking observers
            // and answering old callbacks.
            selectCityViewModel.cityListData.removeObservers(owner)
            selectCityViewModel.cityListData.observe(owner) {
                if (it != null) {
                    // 城市名相同或互为前缀即视为匹配，取最后一个匹配项
                    for (newItem in it.commonCityList ?: emptyList()) {
                        newItem.let { item ->
                            val regionName = item.regionName ?: ""
                            // A null or empty regionName always matches here, because every string
                            // starts with "". An empty located city matches nothing. For example,
                            // old "Shenzhen" and region "Shenzhen City" match by prefix.
                            if (!old.isNullOrEmpty() && (old == regionName || regionName.startsWith(old) || old.startsWith(regionName))) {
                                newCity = item
                            }
                        }
                    }
                }

                // If nothing matched, the callback is never called; a match becomes the global
                // selection and is saved under "SELECT_CITY_KEY".
                newCity?.let {
                    BaseConfig.selectCityEntity = it
                    SharePreferencesUtil.saveString("SELECT_CITY_KEY",Gson().toJson(it))
                    callJs(jsCall,Gson().toJson(it))
                }


            }
            // The list is requested only after the observer is attached, so its result is handled.
            selectCityViewModel.getCityList()
        })
    }



    private var localManager: LocalBroadcastManager? = null
    private fun registerReload() {
        // activity!! throws if the fragment is not attached; this is called from onViewCreated.
        localManager = LocalBroadcastManager.getInstance(activity!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("register_receiver")
        localManager?.registerReceiver(broadReceiver, intentFilter)
    }

    /**
     * Every "register_receiver" broadcast reloads the page, whatever the intent carries.
     */
    private val broadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reLoad()
        }
    }

    /**
     * Unregisters the receiver registered in registerReload.
     */
    override fun onDetach() {
        super.onDetach()
        localManager?.unregisterReceiver(broadReceiver)

    }

}
