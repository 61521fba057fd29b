/*
 * Adds a single nullable codeType String to what PostBean already holds.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ConfigBean(val codeType: String? = null) : PostBean()
