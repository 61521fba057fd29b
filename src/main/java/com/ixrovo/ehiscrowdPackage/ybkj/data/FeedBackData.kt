/*
 * Carries the option lists for a feedback form; each is nullable and defaults to null, and most
 * hold plain strings while imgTypeList holds MultiSelectState entries.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.MultiSelectState
import java.util.ArrayList

/**
 * typeList is a single String, not a list like the other fields. The lists are
 * java.util.ArrayList, so any holder of a reference can change their contents even though the
 * properties are val.
 */
data class FeedBackData(
        val typeList: String? = null,
        val acquisitionList: ArrayList<String>? = null,              //取材次数与方式 数组
        val pathologicDiagnosisList: ArrayList<String>? = null,      //病理诊断 数组
        val imgTypeList: ArrayList<MultiSelectState>? = null,        //镜下特点 数组
        val itemList: ArrayList<String>? = null,                     //分子病理指标 数组
        val selectHospitalReasonList: ArrayList<String>? = null,     //选择中心原因 数组
        val checkDepartmentList: ArrayList<String>? = null,          //送检科室 数组
        val fieldVisitObjectList: ArrayList<String>? = null          //家访回访对象 数组
): BaseData()
