package com.ixrovo.ehiscrowdPackage.ybkj.net

/**
 * Settings of the BIAP gateway (app id, app key, whether to sign requests), set once at start.
 */
class Biap private constructor() {

    var appId: String? = null
        private set
    var appKey: String? = null
        private set
    var isSign = false
        private set

    fun setConfig(appId: String, appKey: String, sign: Boolean) {
        this.appId = appId
        this.appKey = appKey
        this.isSign = sign
    }

    companion object {
        private val instance = Biap()

        @JvmStatic
        fun getInstance(): Biap = instance
    }
}
