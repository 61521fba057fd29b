/*
 * Holds one sub-task record, tied to its main task by mainTaskId, with every field a read-only
 * nullable string.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Every field defaults to null, so an instance can be built with any subset of its fifteen values.
 */
data class ChildTaskListData(
    val mainTaskId: String? = null,
    val name: String? = null,
    val mainTaskLastCreatedDate: String? = null,
    val ivTaskId: String? = null,                        //子任务id
    val ivTaskStatus: String? = null,                    //子任务状态回显
    val ivSubTaskStatus: String? = null,                 //子任务状态
    val crowdsourceUserName: String? = null,
    val isLocal: String? = null,
    val baseTaskType: String? = null,
    val baseTaskName: String? = null,
    val taskDescription: String? = null,
    val createdDate: String? = null,                   //子任务创建时间
    val feedbackDate: String? = null,                  //反馈时间
    val totalAging: String? = null,
    val areaName: String? = null

) : BaseData()
