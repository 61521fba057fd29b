package com.ixrovo.ehiscrowdPackage.ybkj.base

import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.pingan.ai.face.entity.PaFaceDetectFrame

/**
 * In-memory session (token, user id, login data JSON), the chosen city and the last face frame.
 * AppApplication fills it from the preferences at start and on login/logout.
 */
object BaseConfig {
    @JvmField
    var TOKEN: String? = null

    @JvmField
    var userId: String? = null

    /** JSON of LoginData. */
    @JvmField
    var loginData: String? = null

    /** regionCode "-1": no city chosen yet, the location decides. */
    @JvmField
    var selectCityEntity: CityEntity = CityEntity(regionCode = "-1")

    /** Last frame of the face check. */
    var faceInfo: PaFaceDetectFrame? = null

    fun getTOKEN(): String? = TOKEN

    fun getUserId(): String? = userId

    fun getLoginData(): String? = loginData
}
