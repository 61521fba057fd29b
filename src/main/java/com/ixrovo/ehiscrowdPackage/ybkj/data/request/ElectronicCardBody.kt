package com.ixrovo.ehiscrowdPackage.ybkj.data.request

/**
 * Wraps only a nullable mainTaskId String, which defaults to null.
 */
data class ElectronicCardBody(val mainTaskId: String? = null)
