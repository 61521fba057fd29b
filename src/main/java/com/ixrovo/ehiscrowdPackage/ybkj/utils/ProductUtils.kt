package com.ixrovo.ehiscrowdPackage.ybkj.utils

/**
 * Product groups by task metaType: "218"/"219" are register tasks (the register holder),
 * "224" is the accompany task.
 */
object ProductUtils {
    fun isRegister(metaType: String?): Boolean = metaType == "218" || metaType == "219"

    fun isAccompany(metaType: String?): Boolean = metaType == "224"
}
