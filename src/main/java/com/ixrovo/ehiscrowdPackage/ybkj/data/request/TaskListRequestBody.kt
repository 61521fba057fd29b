/*
 * Holds the paging and filter values for one task list query, all as nullable mutable fields, so
 * callers can build it empty and set only the filters they need. Paging counts are strings rather
 * than numbers, and the time filters are Long values, mostly as start and end pairs.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

/**
 * Every parameter has a default, so TaskListRequestBody() alone means page "1" of size "10" with
 * every filter left null; copy(pageNum = "2") keeps the filters and moves to the next page.
 */
data class TaskListRequestBody (

    var pageNum: String? = "1",
    var pageSize: String? = "10",

    var ivTaskStatus: String? = null,
    var isSub: String? = null,
    var objCode: String? = null,
    var actualHandlerName:String? = null,
    var createTime: Long? = null,
    var serviceDate: Long? = null,
    var hospitalAreaCode: String? = null,
    var hospitalName: String? = null,

    var hospitalCode: String? = null,
    var name: String? = null, // 患者姓名
    var businessType: String? = null, // 业务类型
    var cancelStatus: String? = null,
    var isRead: String? = null, // 已阅
    var mainTaskId: String? = null, // 主任务号
    var productCode: String? = null, // 服务项目编码
    var productName: String? = null, // 服务项目名称
    var serviceStatus: String? = null, // 就诊状态
    var customerType: String? = null, // 客户类型
    var createTimeStart: Long? = null,
    var createTimeEnd: Long? = null,
    var serviceDateStart: Long? = null,
    var serviceDateEnd: Long? = null,
    var commitDateStart: Long? = null,
    var commitDateEnd: Long? = null

)
