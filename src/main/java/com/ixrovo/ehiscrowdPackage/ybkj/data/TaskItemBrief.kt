/*
 * Task summary record whose every field is nullable and defaults to null, so any subset can be
 * filled in. Status, hospital and interview address each come as a code plus a display name, and
 * the price and age are kept as plain strings.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * As a data class, its equals, hashCode, toString and copy cover all 24 constructor properties.
 * The six val fields, departmentName through checkBodyOrg, change only through copy. overdueFlag
 * and auditingFlag are Boolean? so null stays distinct from false, while isSub is a String.
 */
data class TaskItemBrief(var taskName: String?=null,               //任务名称
                         var readjustMarkNote: String?=null,         //驳回原因
                         var taskDetailElements: String?=null,       //任务属性要素
        var statusCode: String?=null,               //状态
                         var statusName: String?=null,               //状态
                         var taskId: String?=null,                   //任务ID
                         var mainTaskId: String?=null,
                         var baseTaskType: String?=null,             //类型
                         var uuid: String?=null,                     //任务UUID
                         var ivHospital: String?=null,               //医院编码
                         var ivHospitalName: String?=null,           //医院名称
                         var ivPrice: String?=null,                  //任务抢单价
                         val departmentName: String?=null,          //部门名称
                         val relateUnit: String?=null,              //联系单位
                         val relatePerson: String?=null,            //联系人
                         val interviewAddrCode: String?=null,       //采访发生地编码
                         val interviewAddrName: String?=null,       //采访发生地
                         val checkBodyOrg: String?=null,             //采访对象机构
                         var taskAge: String?=null,                  //任务时效
        var ivParentTaskId: String?=null,          //上级任务id
        var overdueFlag: Boolean? = null,
        var auditingFlag: Boolean? = null,
        var taskListType: String?=null,
        var isSub: String?=null) : BaseData()
