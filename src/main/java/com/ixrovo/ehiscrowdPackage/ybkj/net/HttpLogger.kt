/*
 * Gathers the line-by-line output of CusLogInterceptor into one buffer per request and logs it as
 * a single block when the response ends or fails. A "--> POST" or "--> GET" line empties the
 * buffer, so overlapping requests that share one instance would interleave their lines.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.net

import com.ixrovo.ehiscrowdPackage.ybkj.utils.JsonUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LogUtil

class HttpLogger : CusLogInterceptor.Logger {
    private val mMessage = StringBuilder()
    override fun log(message: String) {
        if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
            mMessage.setLength(0)
        }
        if (message.startsWith("--> END POST") || message.startsWith("--> END GET")) {
            mMessage.append("\n")
        }
        // 以{}或者[]形式的说明是响应结果的json数据，需要进行格式化
        if (message.startsWith("{") && message.endsWith("}")
            || (message.startsWith("[") && message.endsWith("]"))
        ) {
            // A line wrapped in braces or brackets is taken as a JSON body, has its unicode
            // escapes decoded and is pretty-printed.
            mMessage.append("\n").append(
                JsonUtil.formatJson(
                    JsonUtil.decodeUnicode(message)
                )
            ).append("\n")
        } else {
            mMessage.append(message).append("\n")
        }
        // The buffer is not emptied after logging; the next request's start line does that.
        if (message.startsWith("<-- END HTTP") || message.startsWith("<-- HTTP FAILED")) {
            LogUtil.d(mMessage.toString())
        }
    }

}
