/*
 * Pairs a ConfigData item with a mutable isSelect flag that starts unselected.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData

data class QualitativeItemState(
    val qualitativeData: ConfigData? = null,
    var isSelect: Boolean = false
) : BaseData()
