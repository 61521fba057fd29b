/*
 * Gives a running task its incoming params; complete() posts a what=1 message with its arguments,
 * which RunTask's handler passes to the next queued task.
 */
package com.ixrovo.ehiscrowdPackage.RunTask

import android.os.Handler
import android.os.Message

class RunStatus(val params: Any?, private val handler: Handler) {

    private var isComplete = false

    /**
     * 执行下一个 Task
     * @param params Task 执行完后得到的返回参数
     */
    fun complete(vararg params: Any) {
        isComplete = true
        val message = handler.obtainMessage(1, params)
        handler.sendMessage(message)
    }

}
