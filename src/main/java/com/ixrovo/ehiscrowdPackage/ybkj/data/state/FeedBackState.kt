/*
 * Describes one feedback field by its type code and name; isMust stays mutable after creation.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class FeedBackState(
    val type: Int? = null,
    val name: String? = null,
    var isMust: Boolean = false
) : BaseData()
