/*
 * Mutable contact record: a name and two phone fields, all null until set.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

class ServiceAbutmentPeople {
    var contactName: String? = null
    var contactTel: String? = null
    var contactTelClear: String? = null
}
