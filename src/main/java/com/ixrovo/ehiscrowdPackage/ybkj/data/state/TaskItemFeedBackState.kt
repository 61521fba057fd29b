/*
 * Immutable data holder with two boolean flags, both false unless passed in.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class TaskItemFeedBackState(
    val isAgree : Boolean = false ,
    val isSuccess : Boolean= false
):BaseData()
