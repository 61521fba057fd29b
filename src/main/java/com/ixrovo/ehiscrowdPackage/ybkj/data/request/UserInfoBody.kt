/*
 * nickName is readable anywhere but assignable only inside this class.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

open class UserInfoBody {
    var nickName: String? = null
        private set
}
