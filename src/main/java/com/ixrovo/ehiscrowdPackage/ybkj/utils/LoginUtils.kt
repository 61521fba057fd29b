package com.ixrovo.ehiscrowdPackage.ybkj.utils

object LoginUtils {

    /** Mainland mobile number: 11 digits starting with 1. */
    fun isPhone(phone: String): Boolean = Regex("^1\\d{10}$").matches(phone)

    /** 8 to 20 characters with at least one letter and one digit. */
    fun isPassword(password: String): Boolean =
        password.length in 8..20 && password.any { it.isLetter() } && password.any { it.isDigit() }
}
