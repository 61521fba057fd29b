package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.UploadFileData

/**
 * @see UploadFileState
 * @property type Int
 * @property file UploadFileData?
 */
data class UploadFileState(
    var type : Int = 1,
    val file : UploadFileData? = null,
    val imgUrl : String? = null,
    val fileName : String? = null,
    var uploadFileId : String? = null,
) : BaseData(){

}
