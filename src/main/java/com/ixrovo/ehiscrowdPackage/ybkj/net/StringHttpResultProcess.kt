/*
 * Adapts an RxJava stream to an HttpResultListener. A non-blank String item goes to onSuccess; any
 * other item, and every failure, becomes a localized error message from string resources. After an
 * error it disposes itself and calls onComplement, so the listener gets onComplement on both the
 * completion and the error path.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import io.reactivex.observers.DisposableObserver
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

/**
 * 只有非空白的 String 结果才回调 onSuccess
 */
class StringHttpResultProcess<T>(private val mHttpResultListener: HttpResultListener<T>) :
    DisposableObserver<T>(), ProgressCancelListener {
    /**
     * This is the application context, used only to look up error strings.
     */
    private val context = AppApplication.getContext()

    override fun onCancelProgress() {

        if (!this.isDisposed) {
            this.dispose()
        }

    }

    override fun onStart() {
        mHttpResultListener.onStart()
    }

    override fun onComplete() {
        mHttpResultListener.onComplement()
    }

    override fun onNext(t: T) {
        // Only String items count, so " " or a parsed non-String object both go to onError with
        // text_server_fail.
        if (t is String && t.isNotBlank()) {
            mHttpResultListener.onSuccess(t)
        } else {
            mHttpResultListener.onError(context.getString(R.string.text_server_fail))
        }

    }

    override fun onError(e: Throwable) {
        try {
            when (e) {
                is ConnectException ->{
                    mHttpResultListener.onError(context.getString(R.string.text_connect_time_out))
                }
                is SSLHandshakeException -> {
                    mHttpResultListener.onError(context.getString(R.string.text_certificate_exception))
                }
                is HttpException -> {

                    // For example, 500 or 401 fall to the else branch and report
                    // text_request_fail.
                    when (e.code()) {
                        404 -> {
                            mHttpResultListener.onError(context.getString(R.string.text_url_exception))
                        }
                        504 -> {
                            mHttpResultListener.onError(context.getString(R.string.text_network_exception))
                        }
                        else -> {
                            mHttpResultListener.onError(context.getString(R.string.text_request_fail))
                        }
                    }
                }
                is UnknownHostException -> {
                    mHttpResultListener.onError(context.getString(R.string.text_host_parse_fail))
                }

                else -> {
                    mHttpResultListener.onError("error:" + e.message)
                }
            }
        } catch (e: Exception) {
            // This catches exceptions thrown by the listener's own onError. The finally block
            // still runs, so disposal and onComplement happen even then.
            e.printStackTrace()
        } finally {
            onCancelProgress()
            mHttpResultListener.onComplement()
        }
    }
}
