/*
 * Holds child-task values (task ids, area, crowdsource user, hospital, price, interview address)
 * as nullable Strings that default to null, so callers pass only the named arguments they need.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

/**
 * ivPrice and the id fields are Strings here, not numbers.
 */
data class ChildTaskInsertBean(
    val mainTaskId: String? = null,
    val ivParentTaskId: String? = null,
    val baseTaskType: String? = null,
    val isLocal: String? = null,
    val taskDescription: String? = null,

    val areaCode: String? = null,
    val areaName: String? = null,
    val crowdsourceUserId: String? = null,
    val crowdsourceUserName: String? = null,
    val ivHospital: String? = null,
    val ivHospitalName: String? = null,
    val ivPrice: String? = null,
    val departmentName: String? = null,
    val relateUnit: String? = null,
    val relatePerson: String? = null,
    val interviewAddrCode: String? = null,
    val interviewAddrName: String? = null,
    val checkBodyOrg: String? = null,
)
