/*
 * Carries one submitted feedback entry; value is untyped, and value, name and isShow stay mutable.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class FeedBackSubmitState(
    val key: String? = null,
    var value: Any? = null,
    var name: String? = null,
    val isMust: Boolean = false,
    var isShow: Boolean = true
) : BaseData()
