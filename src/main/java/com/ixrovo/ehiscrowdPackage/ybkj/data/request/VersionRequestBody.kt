/*
 * Version request where appName and isIos have defaults, and updateInfo and isUptodate can change
 * after construction.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class VersionRequestBody(
    val appVersion: String? = null,
    val appName: String? = "mhis-audit-ivs",
    val isIos: String = "N",
    var updateInfo: String? = null,
    var isUptodate: String? = null

    )
