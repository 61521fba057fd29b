/*
 * Only isRecheck is non-null, defaulting to "N"; the id list may stay null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

import java.util.ArrayList

data class JoinBean(val mainTaskId: String? = null, val isRecheck: String = "N", val ivTaskIdList: ArrayList<Int>?=null): PostBean()
