/*
 * Extends PostBean with a nullable integer ivTaskId, null by default.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ChildTaskBean(
    val ivTaskId:Int? = null) : PostBean()
