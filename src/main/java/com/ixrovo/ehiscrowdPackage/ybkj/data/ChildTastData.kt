/*
 * Wraps a nullable list of sub-task records with a tab code.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class ChildTastData(
    val list: ArrayList<ChildTaskListData>? = null,
    val codeTypeTab: String? = null,
) : BaseData()
