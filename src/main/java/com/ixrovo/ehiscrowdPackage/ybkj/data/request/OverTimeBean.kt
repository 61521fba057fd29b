/*
 * Holds a task id, reason and estimateTime as nullable strings defaulting to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class OverTimeBean(val mainTaskId: String? = null, val reason: String? = null, val estimateTime: String? = null
)
