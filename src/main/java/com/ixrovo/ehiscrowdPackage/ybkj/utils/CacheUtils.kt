package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.content.Context
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import java.io.File

/**
 * Small text files in the app's files dir; the gesture password file is kept per user.
 */
object CacheUtils {

    @JvmStatic
    fun get_CACHE_GESTURE_PWD_INT(): String = "gesture_pwd_" + (BaseConfig.userId ?: "")

    @JvmStatic
    fun readFile(context: Context?, name: String): String {
        val file = File((context ?: com.ixrovo.ehiscrowdPackage.ybkj.AppApplication.context).filesDir, name)
        return if (file.exists()) file.readText() else ""
    }

    @JvmStatic
    fun writeFile(context: Context?, name: String, content: String) {
        File((context ?: com.ixrovo.ehiscrowdPackage.ybkj.AppApplication.context).filesDir, name).writeText(content)
    }
}
