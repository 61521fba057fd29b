/*
 * Holds a version lookup outcome: optional success and error strings plus a required
 * VersionRequestBody.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.VersionRequestBody

data class VersionResult(val success: String? = null, val error: String? = null, val result: VersionRequestBody) :
    BaseData()
