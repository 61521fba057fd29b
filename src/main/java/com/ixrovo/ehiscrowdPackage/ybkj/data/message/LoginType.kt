package com.ixrovo.ehiscrowdPackage.ybkj.data.message

/**
 * Kind of a LoginMessage: logged in, logged out, registered, or the login page is wanted.
 */
enum class LoginType(val value: Int) {
    LOGIN(0),
    LOGOUT(1),
    REGISTER(2),
    PAGE(3)
}
