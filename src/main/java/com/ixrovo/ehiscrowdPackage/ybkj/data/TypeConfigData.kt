/*
 * Carries one page of config entries with its paging counts, all held as nullable strings.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

import java.util.ArrayList

data class TypeConfigData(
    val pageSize: String? = null,
    val pageNum: String? = null,
    val totalPage: String? = null,
    val count: String? = null,
    val data: ArrayList<ConfigData>? = null,
) : BaseData()
