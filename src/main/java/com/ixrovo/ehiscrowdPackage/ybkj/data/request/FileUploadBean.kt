/*
 * Carries four optional string fields, each defaulting to null, so callers may set any subset.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class FileUploadBean(val mainTaskId: String? = null,
                          val crowdsourceUserId: String? = null,
                          val relationId: String? = null,
                          val type: String? = null)
