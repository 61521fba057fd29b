/*
 * Wraps a single nullable deviceId in a data class that extends PostBean.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class GestureCheckOpenBean(val deviceId: String? = null): PostBean()
