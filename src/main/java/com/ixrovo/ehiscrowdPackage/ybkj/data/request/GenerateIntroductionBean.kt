/*
 * Holds a task id, company name and accident text, all nullable, extending PostBean.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class GenerateIntroductionBean(val mainTaskId: String? = null, val companyName:String?=null,val accident:String?=null): PostBean()
