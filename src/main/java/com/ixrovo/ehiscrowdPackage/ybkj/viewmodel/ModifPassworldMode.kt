/*
 * Holds two optional strings, remind and expireDay, both defaulting to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

 data class ModifPassworldMode(
    var remind: String? = null,
    var expireDay: String? = null
)
