/*
 * Holds one coded configuration entry; all seven fields are nullable.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class ConfigData(
    val codeId: String? = null,//编码id
    val codeTag: String? = null,//对应编码
    val codeName: String? = null,//对应名称
    val codeValue: String? = null,//对应值
    val codeType: String? = null,//编码类型
    val codeTypeName: String? = null,//类型名称
    val codeTypeTab: String? = null//编码分级
) : BaseData(){
    /**
     * String conversion gives only codeName, or an empty string when it is null, so the other
     * fields never show in text output.
     */
    override fun toString() = codeName ?: ""
}
