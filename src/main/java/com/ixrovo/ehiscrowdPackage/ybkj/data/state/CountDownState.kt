/*
 * Pairs a countdown label with a click flag; an omitted label is loaded from resources at each
 * construction.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication

data class CountDownState(
    val countDownStr: String = AppApplication.context.getString(R.string.text_get_verify_code),
    val canClick: Boolean = true
)
