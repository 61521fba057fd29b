/*
 * Holds one bank record as eight nullable strings that default to null, so any subset may be set;
 * equality compares all eight.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class BankData(
        val id: String? = null,
        val bankName: String? = null,
        val bankCode: String? = null,
        val tmsBankId: String? = null,
        val createdBy: String? = null,
        val dateCreated: String? = null,
        val updatedBy: String? = null,
        val dateUpdated: String? = null
) : BaseData()
