/*
 * Pairs a file with an optional name for upload; both default to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

import java.io.File

data class UploadFileData(
    var uploadFile: File? = null,
    var fileName: String? = null
) : BaseData()
