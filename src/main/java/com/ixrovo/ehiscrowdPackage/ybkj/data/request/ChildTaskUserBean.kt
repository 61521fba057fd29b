/*
 * queryType is fixed at construction, but regionCode is a var and can be changed later.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ChildTaskUserBean(
    val queryType: String? = null,
    var regionCode: String? = null
)
