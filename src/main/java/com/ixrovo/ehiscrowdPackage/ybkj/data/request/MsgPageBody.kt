/*
 * Holds a message type plus page number and size, all null by default.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class MsgPageBody(val msgType:String? = null, val pageNum:Int?=null, val pageSize:Int?=null)
