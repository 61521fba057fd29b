/*
 * Wraps one nullable hospitalName; constructing without arguments leaves it null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class HospitalListBean(val hospitalName: String? = null): PostBean()
