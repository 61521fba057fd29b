/*
 * Code-type query paged by strings, defaulting to page "1" of "50".
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class TypeConfigBean(
    val pageSize: String = "50",
    val pageNum: String = "1",
    val codeType: String? = null,
    val codeTypeName: String = ""
): PostBean()
