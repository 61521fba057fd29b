package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * <p>通用tap类型</p>
 * @see TabData
 * @property  id String?
 * @property  name String?
 */
data class TabData(
    val id : String? = null ,
    val name : String? = null
) : BaseData(){
    /**
     * Text form is only the name; a null name gives "" rather than "null".
     */
    override fun toString(): String {
        return name ?: ""
    }
}
