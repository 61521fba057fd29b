/*
 * Mutable paging envelope with nullable counters, whose rows are string-keyed maps of string
 * values.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class MsgListData(
    var pageSize: Int? = null,
    var pageNum: Int? = null,
    var totalPage: Int? = null,
    var count: Int? = null,
    var data: List<Map<String,String>>? = null
) : BaseData()
