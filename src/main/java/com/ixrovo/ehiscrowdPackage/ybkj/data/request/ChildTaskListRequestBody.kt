/*
 * Holds the page number, page size and filter values, each a nullable String.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ChildTaskListRequestBody(
    val pageNum: String? = null,
    val pageSize: String? = null,
    val ivTaskStatus: String? = null,
    val type: String? = null
)
