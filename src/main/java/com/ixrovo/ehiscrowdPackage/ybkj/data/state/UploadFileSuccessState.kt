package com.ixrovo.ehiscrowdPackage.ybkj.data.state

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData

/**
 * <p>上传成功数据<p>
 * @see UploadFileSuccessState
 * @property type String?
 * @property uploadData PicData?
 */
data class UploadFileSuccessState(
    var type : String? = null ,
    val uploadData : PicData? = null
) : BaseData(){

}
