/*
 * Holds the material status of a task as a data class extending BaseData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Every field, isComplete included, is a mutable nullable String defaulting to null, so an
 * instance can be built with no arguments.
 */
data class TaskMaterialStatus (
    var mainTaskId:String?=null,
    var photoWithInjured:String?=null,
    var isComplete:String?=null,
    var injuredPhotos:String?=null,
    var medicalRecords : String?=null,
    var certificatePhotos:String?=null,
    var haoCheZhuPhotos:String?=null,
    var otherPhotos:String?=null,
    var forSupplementaryMaterial:String?=null,
    var description: String?=null
) : BaseData()
