/*
 * RxJava observer that forwards a request's events to an HttpResultListener and turns failures
 * into localized messages. onStart, onNext and onComplete pass straight through. onError maps the
 * exception type and HTTP status to a string resource, then disposes and calls onComplement, so
 * the loading state also ends on failure. Through ProgressCancelListener a progress UI can cancel
 * the request, which disposes the subscription.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ReLoginManager

import io.reactivex.observers.DisposableObserver

import java.net.ConnectException
import java.net.UnknownHostException

import javax.net.ssl.SSLHandshakeException

import retrofit2.HttpException

/**
 * 网络请求结果处理
 */
open class HttpResultProcess<T>(
    private val mHttpResultListener: HttpResultListener<T>
):DisposableObserver<T>(),ProgressCancelListener{

    /**
     * The application context is taken at construction and used only to look up error strings.
     */
    private val context: AppApplication=AppApplication.getContext()
    override fun onCancelProgress() {
        if (!isDisposed) {
            dispose()
        }
    }

    override fun onStart() {
        mHttpResultListener.onStart()
    }

    override fun onComplete() {
        mHttpResultListener.onComplement()
    }

    override fun onNext(body: T) {
        mHttpResultListener.onSuccess(body)
    }

    override fun onError(e: Throwable) {
        try {
            when (e) {
                is ConnectException -> mHttpResultListener.onError(context.getString(R.string.text_connect_time_out))
                is SSLHandshakeException -> mHttpResultListener.onError(context.getString(R.string.text_certificate_exception))
                is HttpException -> {
                    when (e.code()) {
                        // A 401 reports login expiry, logs out through the application and starts
                        // re-login handling.
                        401 -> {
                            mHttpResultListener.onError(context.getString(R.string.text_login_expire))
                            AppApplication.getContext().logout()
                            ReLoginManager.handleReLogin()
                        }
                        404 -> mHttpResultListener.onError(context.getString(R.string.text_url_exception))
                        504 -> mHttpResultListener.onError(context.getString(R.string.text_network_exception))
                        else -> {
                            // Any other status, such as 500, gets the generic request-failed text.
                            mHttpResultListener.onError(context.getString(R.string.text_request_fail))
                        }
                    }
                }
                is UnknownHostException -> mHttpResultListener.onError(context.getString(R.string.text_host_parse_fail))
                else -> {
                    // Unmapped exceptions show their raw message; a null message gives
                    // "error:null".
                    mHttpResultListener.onError("error:" + e.message)
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if the listener's onError throws. RxJava does not call onComplete after
            // onError, so onComplement is called here.
            onCancelProgress()
            mHttpResultListener.onComplement()
        }
    }
}
