/*
 * Pairs a ConfigData option with a mutable selection flag that starts unselected.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData

data class MultiSelectState(
    val itemData: ConfigData? = null,
    var isSelected: Boolean = false
) : BaseData()
