/*
 * A base fragment that shows the shared web layout and routes loading, reloading, JavaScript calls
 * and activity results to a WebViewDelegate built in onViewCreated. Subclasses call the protected
 * helpers after super.onViewCreated; until the delegate exists, each helper does nothing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.WebViewDelegate

open class WebFragment : BaseFragment() {
    private var delegate: WebViewDelegate? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.web_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built from the inflated view's web view, so it exists only once onCreateView has
        // returned a view; its onCreate is then called at once.
        delegate = WebViewDelegate(this, requireView().findViewById<View>(R.id.base_web) as BaseWebView)
        if (delegate != null) {
            delegate!!.onCreate()
        }
    }

    protected fun startLoad(webUrl: String?) {
        if (delegate != null) {
            delegate!!.startLoad(webUrl)
        }
    }

    protected fun callJs(callBack: String, jsonData: String) {
        if (delegate != null) {
            delegate!!.callJs(callBack, jsonData)
        }
    }

    protected fun reLoad() {
        if (delegate != null) {
            delegate!!.reLoad()
        }
    }

	/**
	 * Results with any request code are handed to the delegate.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (delegate != null) {
            delegate!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Same key string as WebActivity.LOAD_URL; subclasses read the page address from their
         * arguments under it.
         */
        const val LOAD_URL = "web_url"
    }
}
