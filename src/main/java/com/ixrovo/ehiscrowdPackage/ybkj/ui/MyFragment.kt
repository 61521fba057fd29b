/*
 * Shows a web page in the web view inherited from WebFragment and keeps that page in step with app
 * events. onViewCreated reads the "web_url" argument and loads it, then registers a local
 * broadcast receiver and subscribes to LiveDataBus. ID card, face and phone-change results go back
 * to page JavaScript through callJs, while login, logout and gesture events reload the page. Push
 * events call a callback that the page stored as a tag on the web view. onHiddenChanged loads
 * again when the fragment is shown with a different URL, and onDetach unregisters the receiver
 * that registerReload set up.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.FaceMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.IdCardMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.ModifyPhoneMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus

class MyFragment: WebFragment() {
    /**
     * Holds the URL last passed to startLoad, which onHiddenChanged compares with the current
     * "web_url" argument to decide whether to load again.
     */
    private var webUrl: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webUrl = arguments?.getString("web_url")
        startLoad(webUrl)
        registerReload()
        // Observing with viewLifecycleOwner ties the subscription to the view, so messages stop
        // arriving once the view is destroyed.
        LiveDataBus.instance.observe.observe(viewLifecycleOwner, Observer<BaseMessage> {
            when(it) {
                is IdCardMessage -> {
                    // callBack names the JavaScript function to call and message is passed to it
                    // as the argument, so callBack must be non-null and message must be a String.
                    callJs(it.callBack!!, it.message as String)
                }
                is FaceMessage -> {
                    callJs(it.callBack!!, it.message as String)
                }
                is ModifyPhoneMessage -> {
                    callJs(it.callBack!!, it.message as String)
                }
                is LoginMessage -> {
                    // Other login types leave the page as it is.
                    if (it.type == LoginType.LOGIN || it.type == LoginType.LOGOUT) {
                        reLoad()
                    }
                }

                is GestureMessage -> {
                    reLoad()
                }
                is PushMessage -> {
                    // The page registers for pushes by storing its callback name under the
                    // web_msg_listener tag. With no tag set the push is ignored; otherwise the
                    // callback receives an empty JSON object.
                    if (requireView().findViewById<BaseWebView>(R.id.base_web).getTag(R.id.web_msg_listener) != null) {
                        val callback = requireView().findViewById<BaseWebView>(R.id.base_web).getTag(R.id.web_msg_listener) as String
                        callJs(callback, "{}")
                    }
                }
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding does nothing, so the checks below run only when the fragment becomes visible.
        if (hidden) return
        val targetUrl = arguments?.getString("web_url")
        // If webUrl is page A and the argument now holds page B, then B is loaded and remembered.
        // If the argument is empty or is still A, webUrl is loaded again only when the web view's
        // current URL differs from the argument, for example after the user has navigated inside
        // the page.
        if (!TextUtils.isEmpty(targetUrl) && webUrl != targetUrl) {
            webUrl = targetUrl
            startLoad(webUrl)
        }else {
            val webview = requireView().findViewById<BaseWebView>(R.id.base_web)
            if (webview.url != targetUrl) {
                startLoad(webUrl)
            }
        }
    }

    /**
     * Kept so that onDetach unregisters from the same manager, and null until registerReload runs.
     */
    private var localManager: LocalBroadcastManager? = null

    private fun registerReload() {
        localManager = LocalBroadcastManager.getInstance(activity!!)
        val filter = IntentFilter("register_receiver")
        localManager?.registerReceiver(broadReceiver, filter)
    }

    /**
     * Reloads the page on any "register_receiver" broadcast and ignores the contents of the
     * intent.
     */
    private val broadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            reLoad()
        }

    }

    override fun onDetach() {
        super.onDetach()
        localManager?.unregisterReceiver(broadReceiver)
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so webUrl stays null unless "web_url" is added
         * to its arguments before the view is created.
         */
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }
}
