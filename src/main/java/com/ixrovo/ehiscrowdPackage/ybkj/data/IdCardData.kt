/*
 * Mutable holder of identity-card fields, where each field is a nullable String that defaults to
 * null, so partial records still construct.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class IdCardData(
    var name: String? = null,
    var gender: String? = null,
    var birthDate: String? = null,
    var address: String? = null,
    var idNo: String? = null,
    var domicileAddress: String? = null,
    var domicileAddressCode: String? = null,
    var ethnic: String? = null
) : BaseData()
