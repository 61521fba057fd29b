/*
 * Carries a single success flag, false unless set at construction.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class OverdueReportState(
    val isSuccess: Boolean = false
) : BaseData()
