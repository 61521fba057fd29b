/*
 * Extends PostBean with one nullable description string, null by default.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ChildTaskDisRegionBean(
    val description: String? = null): PostBean()
