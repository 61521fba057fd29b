package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData

/**
 * @see SearchDataState
 * @property type String?
 * @property hospitalData HospitalData?
 * @property isMust Boolean
 */
data class SearchDataState(
    var type : String? = null ,
    var hospitalData : HospitalData? = null ,
    val isMust: Boolean = false
) : BaseData()
