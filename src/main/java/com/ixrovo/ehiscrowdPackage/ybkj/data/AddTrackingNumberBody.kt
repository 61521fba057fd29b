/*
 * Pairs a main task id with a tracking number, both optional.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

data class AddTrackingNumberBody(
        val mainTaskId: String? = null,
        val trackingNumber: String? = null
)
