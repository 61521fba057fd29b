package com.ixrovo.ehiscrowdPackage.ybkj.data.state

/**
 * Visibility state of the loading indicator.
 */
data class LoadingStatus(
    val isShow: Boolean = false,
    val showProgress: Boolean = true
)
