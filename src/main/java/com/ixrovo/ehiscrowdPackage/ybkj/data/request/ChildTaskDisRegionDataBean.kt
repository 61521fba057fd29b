/*
 * Extends PostBean with ivTaskId as a nullable String, unlike ChildTaskBean's Int.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ChildTaskDisRegionDataBean(
    val ivTaskId: String? = null) : PostBean()
