/*
 * A web page fragment that loads the address passed in its arguments, reloads the page after a
 * login message or when it is shown again, and hands city-selection results to the page's
 * JavaScript.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.SelectCityMessage
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus

class TaskWebFragment : WebFragment() {
    private var localManager: LocalBroadcastManager? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first so the base class has built its web delegate; startLoad and callJs do nothing
        // before that.
        super.onViewCreated(view, savedInstanceState)
        localManager = LocalBroadcastManager.getInstance(requireActivity())
        webUrl = arguments?.getString(LOAD_URL)
        startLoad(webUrl)

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and is
        // added again whenever the view is recreated.
        LiveDataBus.getInstance().observe.observe(viewLifecycleOwner, Observer<BaseMessage> {
            when (it) {
                is LoginMessage -> {
                    //登录后刷新页面
                    reLoad()
                }
                is SelectCityMessage -> {
                    // Sends the message text to the page function named by callBack.
                    callJs(it.callBack!!, it.message as String)
                }
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads each time the fragment becomes visible again, never when it is being hidden.
        if (!hidden) {
            reLoad()
        }
    }

    private var webUrl: String? = null

    companion object {
        fun newInstance(): TaskWebFragment {
            return TaskWebFragment()
        }
    }
}
