/*
 * Empty open base type that TaskDetailBean extends, so PostBody can carry it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

open class PostBean
