package com.ixrovo.ehiscrowdPackage.ybkj.data.state

/**
 * Data validation state of a form.
 */
data class FormInputState(
    var errorMessageRes: Int? = null,
    var isDataValid: Boolean = false
)
