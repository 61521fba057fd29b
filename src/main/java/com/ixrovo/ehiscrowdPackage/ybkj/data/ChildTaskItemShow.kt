package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

//列表页面Item显示
data class ChildTaskItemShow(
    var taskNo: String? = null,
    var statusCode: String? = null,
    var statusName: String? = null,
    var addressType: String? = null,
    var name: String? = null,
    var tip: String? = null,
    var distributionTime: String? = null,
    var totalTime: String? = null,

) : BaseData()
