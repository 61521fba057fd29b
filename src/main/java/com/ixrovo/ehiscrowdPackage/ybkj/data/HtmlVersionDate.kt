/*
 * Carries an optional app version and an isIos text flag that defaults to "N".
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

data class HtmlVersionDate(
    val appVersion: String? = null,
    val isIos: String = "N"
)
