/*
 * Wraps one PostBean subclass, such as TaskDetailBean, in a nullable body field.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class PostBody(
    val body: PostBean? = null
)
