/*
 * Generic read-only page wrapper whose numeric fields default to 0 and whose item list defaults to
 * null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import java.util.ArrayList

data class PageData<T>(
    val pageSize: Int = 0, // 每页条数
    val pageNum: Int = 0, // 当前页号
    val totalPage: Int = 0, // 总页数
    val count: Int = 0, // 总条数
    val data: ArrayList<T>? = null// 详情列表
)
