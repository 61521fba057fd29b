/*
 * Wraps one page of hospital results; the paging numbers are nullable strings and must be parsed
 * before any arithmetic.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData

data class HospitalListData(
    val pageSize: String? = null,
    val pageNum: String? = null,
    val totalPage: String? = null,
    val count: String? = null,
    val data: ArrayList<HospitalData>? = null
) : BaseData()
