/*
 * Holds one question with its answer, both nullable and null by default.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class QuestionEntity(
    val question: String? = null,
    val answer: String? = null
) : BaseData()
