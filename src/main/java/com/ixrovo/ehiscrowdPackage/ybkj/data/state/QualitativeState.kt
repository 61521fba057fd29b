package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * <p>用于不分状态下判断符合状态Data</p>
 * @see QualitativeState
 * @property  type Int?
 * @property  name String?
 * @property  isMust Boolean
 */
data class QualitativeState(
    val type : Int? = null ,
    val name : String? = null ,
    val isMust: Boolean = false
) : BaseData()
