/*
 * Holds a task sign request: task ids, region codes and names, address, contact details,
 * coordinates and file strings, each defaulting to null so callers set only needed fields.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class TaskSignBody(
    val mainTaskId: String? = null,
    val ivTaskId: String? = null,
    val type: String? = null,
    val provinceCode: String? = null,
    val provinceName: String? = null,
    val cityCode: String? = null,
    val cityName: String? = null,
    val adCode: String? = null,
    val adName: String? = null,
    val address: String? = null,
    val title: String? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val tel: String? = null,
    val email: String? = null,
    val fileList: List<String>? = null,
)
