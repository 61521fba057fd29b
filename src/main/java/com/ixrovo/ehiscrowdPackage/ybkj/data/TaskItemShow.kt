/*
 * Holds an optional list of child task items plus a distribution-state flag.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Defaults are a null list and false.
 */
data class TaskItemShow(
    var childTaskDataList: ArrayList<ChildTaskItemData>? = null,
    var childTaskDistributeState: Boolean = false
) : BaseData()
