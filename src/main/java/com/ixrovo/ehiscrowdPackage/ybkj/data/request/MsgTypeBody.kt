/*
 * Carries a single optional msgType, null unless the caller supplies one.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class MsgTypeBody(val msgType:String? = null)
