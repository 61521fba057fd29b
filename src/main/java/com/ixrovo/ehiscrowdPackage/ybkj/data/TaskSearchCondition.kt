/*
 * Holds a set of optional task filter values, all nullable and mutable, so callers can fill or
 * clear them one at a time. isEmpty reports whether any filter holds real text.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

/**
 * Every constructor argument must be passed, though each may be null. Being a data class, two
 * conditions with the same strings compare equal.
 */
data class TaskSearchCondition(
    var businessType: String?,
    var createTime: String?,
    var serviceDate: String?,
    var hospitalCode: String?,
    var hospitalName: String?,
    var name: String?,
    var actualHandlerName: String?,
    var hospitalAreaCode: String?,
    var mainTaskId: String?,
    var productName: String?,
    var serviceStatus: String?,
    var customerType: String?,
    var createTimeStart: String?,
    var createTimeEnd: String?,
    var serviceDateStart: String?,
    var serviceDateEnd: String?,
    var commitDateStart: String?,
    var commitDateEnd: String?
) {
    /**
     * True only when every field is null, empty or whitespace. For example, a condition whose sole
     * value is a name of three spaces still counts as empty.
     */
    val isEmpty : Boolean
        get() = businessType.isNullOrBlank()
                && createTime.isNullOrBlank()
                && serviceDate.isNullOrBlank()
                && createTime.isNullOrBlank()
                && hospitalCode.isNullOrBlank()
                && hospitalName.isNullOrBlank()
                && name.isNullOrBlank()
                && actualHandlerName.isNullOrBlank()
                && hospitalAreaCode.isNullOrBlank()
                && mainTaskId.isNullOrBlank()
                && productName.isNullOrBlank()
                && serviceStatus.isNullOrBlank()
                && customerType.isNullOrBlank()
                && createTimeStart.isNullOrBlank()
                && createTimeEnd.isNullOrBlank()
                && serviceDateStart.isNullOrBlank()
                && serviceDateEnd.isNullOrBlank()
                && commitDateStart.isNullOrBlank()
                && commitDateEnd.isNullOrBlank()


}
