/*
 * BaseData with read-only nullable fields; as a plain class rather than a data class, equality is
 * by identity.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

class OpenStatus(
    val isOpen: String? = null,
    val isOpenGesturePassword: Boolean? = null,
    val userName: String? = null
) : BaseData()
