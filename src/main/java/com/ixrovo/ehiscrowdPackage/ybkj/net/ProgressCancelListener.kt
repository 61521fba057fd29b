package com.ixrovo.ehiscrowdPackage.ybkj.net

/**
 * 需要停止 RxJava 请求时回调此接口
 */
interface ProgressCancelListener {
    /**
     * Implementations stop the running request, as by disposing its observer.
     */
    fun onCancelProgress()
}
