/*
 * Holds one task-list entry as a read-only record of text values that extends BaseData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Every property is a nullable String that defaults to null, so an entry can be built from any
 * subset of named fields and the rest stay null. Flags such as isTimeOut and numbers such as price
 * or totalPage are text as well, so callers must compare or parse strings. As a data class,
 * equality, hashCode and copy cover every property.
 */
data class TaskListData(
    val mainTaskId: String? = null,
    val totalPage: String? = null,
    val ivTaskId: String? = null,
    val isAbleSubmitUnderWrite: String? = null,
    val processStatus: String? = null,
    val name: String? = null,
    val customerType: String? = null,
    val idType: String? = null,
    val idNum: String? = null,
    val createTime: String? = null,
    val areaName: String? = null,
    val surveyPrompt: String? = null,
    val price: String? = null,
    val isTimeOut: String? = null,
    val isTimeOutSoon: String? = null,
    val isToAuditing: String? = null,
    val outOfDate: String? = null,
    val agingTime: String? = null,
    val agingUnit: String? = null,
    val serviceDate: String? = null,
    val actualHandlerName: String? = null,
    val cancelReason: String? = null,
    val bookTime: String? = null,
    val ordId: String? = null,
    val hospitalName: String? = null,
    val businessType: String? = null,
    val cancelStatus: String? = null,
    val isGuaHao: String? = null,
    val isRead: String? = null,
    val daiBanStatus: String? = null,
    val showCourierNo: String? = null,
    val showTrackingBack: String? = null,
    val isComplete: String? = null,
    val isPickUp: String? = null,
) : BaseData()
