package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * @see TaskTypeState
 * @property type String?
 * @property name String?
 */
data class TaskTypeState(
    val type : String? = null ,
    val name : String? = null
) : BaseData(){
    /**
     * Text form omits type; a null name renders as an empty string.
     */
    override fun toString(): String {
        return name ?: ""
    }
}
