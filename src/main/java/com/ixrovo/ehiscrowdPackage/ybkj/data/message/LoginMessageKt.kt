/*
 * Defines integer codes; LOGIN_TYPE_GESTURE and MESSAGE_TYPE_INVALID_TOKEN share the value 2, so
 * compare each only within its own set.
 */
@file:JvmName("LoginMessageKt")

package com.ixrovo.ehiscrowdPackage.ybkj.data.message

const val MESSAGE_TYPE_INVALID_TOKEN = 2
const val LOGIN_TYPE_PWD = 1
const val LOGIN_TYPE_GESTURE = 2
