/*
 * Holds two mutable nullable strings, so values may be set after construction.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class NoticeAgreedDate(var noticeType: String?=null, var isAgreed:String?=null)
