/*
 * Data class pairing an image URL with its name, both mutable and null by default.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class TaskImageData(var taskImageUrl: String? = null,
                         var taskImageName: String? = null) : BaseData()
