/*
 * Maps each feedback form field key to a FeedBackState that pairs a widget kind code with the
 * label shown for that field. Each instance also tracks the views and answers of one form. The
 * companion holds the field keys, the widget kind codes and a lookup table. Each instance holds
 * four view maps keyed by a type string and an ordered list of FeedBackSubmitState answers. A
 * caller looks up a field by key to learn its widget kind and label, registers the views it
 * creates in the matching map, and records answers through updateSubmitItem, which merges into an
 * existing entry with the same key or appends a new one.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils

import android.view.View

import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FeedBackState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FeedBackSubmitState

/**
 * Companion members are shared by every caller; the maps and the submit list belong to one
 * instance, so each form needs its own FeedBackUtil.
 */
class FeedBackUtil {
    companion object {

        /**
         * Builds a new map on every call, so edits to the returned map are lost. The first
         * FeedBackState argument is a widget kind code (1 to 11) and the second is the label. Two
         * pairs of keys share a label but not a kind: visitObject (1) and fieldVisitObject (4)
         * both show 走访对象, and checkResult (4) and checkResultWrite (5) both show 排查结果.
         */
        private fun getFeedBackList(): MutableMap<String, FeedBackState> {
            // mutableMapOf keeps insertion order; if a key were listed twice, the later entry
            // would replace the earlier one.
            return mutableMapOf(
                FEEDBACK_TYPE_VISITHOSPITAL to FeedBackState(FEEDBACK_TYPE_SEARCH, "就诊医院"),
                FEEDBACK_TYPE_ITEM to FeedBackState(FEEDBACK_TYPE_SELECT, "项目"),
                FEEDBACK_TYPE_VISITTIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME, "走访时间"),
                FEEDBACK_TYPE_VISITOBJECT to FeedBackState(FEEDBACK_TYPE_INPUT, "走访对象"),

                FEEDBACK_TYPE_ACQUISITION to FeedBackState(FEEDBACK_TYPE_SELECT, "获取途径"),
                FEEDBACK_TYPE_HOSPITALTIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME, "住院时间"),
                FEEDBACK_TYPE_FINALDIAGNOSIS to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "出院诊断"),
                FEEDBACK_TYPE_CHIEFCOMPLAINT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "主诉"),
                FEEDBACK_TYPE_PRESENTILLNESS to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "现病史"),
                FEEDBACK_TYPE_PREVIOUSHISTORY to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "既往史"),
                FEEDBACK_TYPE_OPERATIONNOTE to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "手术记录"),

                FEEDBACK_TYPE_TREATMENTREPORT to FeedBackState(FEEDBACK_TYPE_SELECT, "病理检查诊疗报告"),
                FEEDBACK_TYPE_REPORTTIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME, "报告时间"),
                FEEDBACK_TYPE_PATHOLOGICDIAGNOSIS to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "病理诊断"),

                FEEDBACK_TYPE_ACCESSINFORMATION to FeedBackState(FEEDBACK_TYPE_SELECT, "获取到的资料"),
                FEEDBACK_TYPE_HOSPITALCODE to FeedBackState(FEEDBACK_TYPE_SEARCH, "医院名称"),
                FEEDBACK_TYPE_CHECKFINISHTIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME, "排查时间"),
                FEEDBACK_TYPE_CHECKINTERVALTIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME_MULTIPLE, "排查时间段"),
                FEEDBACK_TYPE_SELECTHOSPITALREASON to FeedBackState(FEEDBACK_TYPE_SELECT_INPUT, "选择医院原因"),
                FEEDBACK_TYPE_CHECKRESULT to FeedBackState(FEEDBACK_TYPE_SELECT_INPUT, "排查结果"),
                FEEDBACK_TYPE_CHECKPLACE to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "排查地点"),
                FEEDBACK_TYPE_CHECKDEPARTMENT to FeedBackState(FEEDBACK_TYPE_SELECT_INPUT, "排查科室"),
                FEEDBACK_TYPE_CHECKRESULTWRITE to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "排查结果"),

                FEEDBACK_TYPE_VISITPLACE to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "走访地点"),
                FEEDBACK_TYPE_FIELDVISITOBJECT to FeedBackState(FEEDBACK_TYPE_SELECT_INPUT, "走访对象"),
                FEEDBACK_TYPE_VISITRESULT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "走访结果"),
                FEEDBACK_TYPE_LIVELOCUS to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "生活轨迹"),
                FEEDBACK_TYPE_PREVIOUSCONDITION to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "既往身体状况"),
                FEEDBACK_TYPE_CURRENTTREATMENT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "本次发病治疗经过"),
                FEEDBACK_TYPE_HISTORICALMEDICAL to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "有无历史体检记录"),

                FEEDBACK_TYPE_SURFACETIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME, "面访时间"),
                FEEDBACK_TYPE_SURFACEPLACE to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "面访地点"),
                FEEDBACK_TYPE_SURFACEOBJECT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "面访对象"),

                FEEDBACK_TYPE_DATANAME to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "取件资料名称"),

                FEEDBACK_TYPE_CONTACTTIME to FeedBackState(FEEDBACK_TYPE_SELECT_TIME, "联系时间"),
                FEEDBACK_TYPE_CONTACTOBJECT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "联系对象"),
                FEEDBACK_TYPE_CONTACTRESULT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "联系结果"),
                FEEDBACK_TYPE_CONTACTDATA to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "联系资料"),

                FEEDBACK_TYPE_CUSTOMERNAME to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "客户姓名"),
                FEEDBACK_TYPE_IDENTIFICATION to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "身份证号码"),

                FEEDBACK_TYPE_CHECKCOMPANYNAME to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "排查公司名称"),
                FEEDBACK_TYPE_CHECKKEYWORDS to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "排查关键字"),

                FEEDBACK_TYPE_CHECKCHANNEL to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "排查渠道"),

                FEEDBACK_TYPE_INSURANCEINSTRUCTION to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "投保说明"),

                FEEDBACK_TYPE_CASEDOUBT to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "案件疑点与研判思路"),
                FEEDBACK_TYPE_SURVEYPROCESS to FeedBackState(FEEDBACK_TYPE_INPUT_MULTIPLE, "调查过程"),


                FEEDBACK_TYPE_IMGTYPE to FeedBackState(FEEDBACK_TYPE_SELECT_MULTIPLE, "图片类型"),
                FEEDBACK_TYPE_UPLOAD to FeedBackState(FEEDBACK_TYPE_UPLOAD_NORMAL, "影像资料上传"),
                FEEDBACK_TYPE_IMG to FeedBackState(FEEDBACK_TYPE_UPLOAD_FILE, "文件上传"),
                FEEDBACK_TYPE_RECORDUPLOAD to FeedBackState(FEEDBACK_TYPE_UPLOAD_AUDIO, "音频资料上传"),
                FEEDBACK_TYPE_MEDICALRECORDNUM to FeedBackState(FEEDBACK_TYPE_INPUT, "病历份数")
            )
        }

        /**
         * These codes are the first argument of every FeedBackState in getFeedBackList, and each
         * of 1 to 11 is used there at least once. They are const, so their values are inlined into
         * compiled callers and must stay distinct to tell kinds apart.
         */
        const val FEEDBACK_TYPE_INPUT = 1//输入项目
        const val FEEDBACK_TYPE_SELECT = 2//选择项目
        const val FEEDBACK_TYPE_SELECT_TIME = 3//时间选择项目
        const val FEEDBACK_TYPE_SELECT_INPUT = 4//带输入框的选择项目
        const val FEEDBACK_TYPE_INPUT_MULTIPLE = 5//输入项目，可输入多行

        /**
         * The upload kinds are split by key: dataUpload uses 6, recordUpload uses 7 and imgUpload
         * uses 10.
         */
        const val FEEDBACK_TYPE_UPLOAD_NORMAL = 6//上传图片视频
        const val FEEDBACK_TYPE_UPLOAD_AUDIO = 7//上传音频
        const val FEEDBACK_TYPE_SEARCH = 8//选择搜索项目
        const val FEEDBACK_TYPE_SELECT_MULTIPLE = 9//选择项目，可多选(如图片类型)
        const val FEEDBACK_TYPE_UPLOAD_FILE = 10//上传文件项目
        const val FEEDBACK_TYPE_SELECT_TIME_MULTIPLE = 11//选择时间段项目


        /**
         * These string values are the keys of the lookup table and are compared against
         * FeedBackSubmitState.key. Every key constant here has exactly one entry in
         * getFeedBackList, so changing a value changes which key a field answers to.
         */
        const val FEEDBACK_TYPE_VISITHOSPITAL = "visitHospital"//就诊医院
        const val FEEDBACK_TYPE_ITEM = "item"//项目
        const val FEEDBACK_TYPE_VISITTIME = "visitTime"//走访时间
        const val FEEDBACK_TYPE_VISITOBJECT = "visitObject"//走访对象
        const val FEEDBACK_TYPE_ACQUISITION = "acquisition"//获取途径
        const val FEEDBACK_TYPE_HOSPITALTIME = "hospitalTime"//住院时间
        const val FEEDBACK_TYPE_FINALDIAGNOSIS = "finalDiagnosis"//出院诊断
        const val FEEDBACK_TYPE_CHIEFCOMPLAINT = "chiefComplaint"//主诉
        const val FEEDBACK_TYPE_PRESENTILLNESS = "presentIllness"//现病史
        const val FEEDBACK_TYPE_PREVIOUSHISTORY = "previousHistory"//既往史
        const val FEEDBACK_TYPE_OPERATIONNOTE = "operationNote"//手术记录
        const val FEEDBACK_TYPE_TREATMENTREPORT = "treatmentReport"//诊疗报告
        const val FEEDBACK_TYPE_REPORTTIME = "reportTime"//报告时间
        const val FEEDBACK_TYPE_PATHOLOGICDIAGNOSIS = "pathologicDiagnosis"//病理诊断
        const val FEEDBACK_TYPE_ACCESSINFORMATION = "accessInformation"//取得资料信息
        const val FEEDBACK_TYPE_HOSPITALCODE = "hospitalCode"//就诊医院医院编码
        const val FEEDBACK_TYPE_CHECKFINISHTIME = "checkFinishTime"//排查时间
        const val FEEDBACK_TYPE_CHECKINTERVALTIME = "checkIntervalTime"//排查时间（时间段）
        const val FEEDBACK_TYPE_SELECTHOSPITALREASON = "selectHospitalReason"//选择医院原因
        /**
         * checkResult uses kind 4 (select with input), while checkResultWrite uses kind 5
         * (multi-line input) under the same label.
         */
        const val FEEDBACK_TYPE_CHECKRESULT = "checkResult"//排查结果（select）
        const val FEEDBACK_TYPE_CHECKPLACE = "checkPlace"//排查地点
        const val FEEDBACK_TYPE_CHECKDEPARTMENT = "checkDepartment"//排查科室
        const val FEEDBACK_TYPE_CHECKRESULTWRITE = "checkResultWrite"//排查结果（填写）
        const val FEEDBACK_TYPE_VISITPLACE = "visitPlace"//走访地点
        /**
         * fieldVisitObject uses kind 4, while visitObject uses kind 1 under the same label.
         */
        const val FEEDBACK_TYPE_FIELDVISITOBJECT = "fieldVisitObject"//走访对象（轨迹调查）
        const val FEEDBACK_TYPE_VISITRESULT = "visitResult"//走访结果
        const val FEEDBACK_TYPE_LIVELOCUS = "liveLocus"//生活轨迹
        const val FEEDBACK_TYPE_PREVIOUSCONDITION = "previousCondition"//既往身体状况
        const val FEEDBACK_TYPE_CURRENTTREATMENT = "currentTreatment"//本次发病治疗经过
        const val FEEDBACK_TYPE_HISTORICALMEDICAL = "historicalMedical"//有无历史体检记录
        const val FEEDBACK_TYPE_SURFACETIME = "surfaceTime"//面访时间
        const val FEEDBACK_TYPE_SURFACEPLACE = "surfacePlace"//面访地点
        const val FEEDBACK_TYPE_SURFACEOBJECT = "surfaceObject"//面访对象
        const val FEEDBACK_TYPE_DATANAME = "dataName"//领取资料名字
        const val FEEDBACK_TYPE_CONTACTTIME = "contactTime"//联系时间
        const val FEEDBACK_TYPE_CONTACTOBJECT = "contactObject"//联系对象
        const val FEEDBACK_TYPE_CONTACTRESULT = "contactResult"//联系结果
        const val FEEDBACK_TYPE_CONTACTDATA = "contactData"//联系资料
        const val FEEDBACK_TYPE_CUSTOMERNAME = "customerName"//客户姓名
        const val FEEDBACK_TYPE_IDENTIFICATION = "identification"//身份证号码
        const val FEEDBACK_TYPE_CHECKCOMPANYNAME = "checkCompanyName"//排查公司名称
        const val FEEDBACK_TYPE_CHECKKEYWORDS = "checkKeywords"//排查关键字
        const val FEEDBACK_TYPE_CHECKCHANNEL = "checkChannel"//排查渠道
        const val FEEDBACK_TYPE_INSURANCEINSTRUCTION = "insuranceInstruction"//投保说明
        const val FEEDBACK_TYPE_CASEDOUBT = "caseDoubt"//案件疑点与研判思路
        const val FEEDBACK_TYPE_SURVEYPROCESS = "surveyProcess"//调查过程
        const val FEEDBACK_TYPE_IMGTYPE = "imgType"//图片类型


        /**
         * This key maps to kind 6, and FEEDBACK_TYPE_IMG ("imgUpload") maps to kind 10.
         */
        const val FEEDBACK_TYPE_UPLOAD = "dataUpload"//影像资料上传
        const val FEEDBACK_TYPE_IMG = "imgUpload"//文件上传
        const val FEEDBACK_TYPE_RECORDUPLOAD = "recordUpload"//音频资料上传
        /**
         * Unlike most text fields, this one maps to single-line input kind 1 rather than 5.
         */
        const val FEEDBACK_TYPE_MEDICALRECORDNUM = "medicalRecordNum"//案件材料(病例份数)


    }

    /**
     * Plain put semantics: registering a second view under the same type replaces the first.
     * Nothing here removes entries, so the map keeps its views for as long as this instance lives.
     */
    val itemChildrenMap: HashMap<String, View> = hashMapOf()

    fun addItemChildren(type: String, childView: View) {
        itemChildrenMap[type] = childView
    }

    /**
     * Independent of the other view maps, so the same type string can hold a different view in
     * each.
     */
    val treatmentReportChildrenMap: HashMap<String, View> = hashMapOf()

    fun addTreatmentReportChildren(type: String, childView: View) {
        treatmentReportChildrenMap[type] = childView
    }

    val checkResultChildrenMap: HashMap<String, View> = hashMapOf()

    fun addCheckResultChildren(type: String, childView: View) {
        checkResultChildrenMap[type] = childView
    }

    /**
     * Filled only through addSelectInput; none of this instance's own methods read it.
     */
    val selectInputMap: HashMap<String, View> = hashMapOf()

    fun addSelectInput(type: String, childView: View) {
        selectInputMap[type] = childView
    }

    /**
     * Ordered by first insertion. Entries added through addSubmitItem or updateSubmitItem never
     * share a key, but callers can also add to this public list directly.
     */
    val submitList = arrayListOf<FeedBackSubmitState>()

    /**
     * Linear scan; if any entry already has an equal key, including two null keys, the new item is
     * dropped entirely. For example, with {item, "A"} stored, adding {item, "B"} leaves "A" in
     * place; use updateSubmitItem to change a value.
     */
    fun addSubmitItem(submitItem: FeedBackSubmitState) {
        submitList.forEach {
            if (it.key == submitItem.key) {
                return
            }
        }
        submitList.add(submitItem)
    }

    /**
     * An item with a null key is ignored. A matching entry is updated in place: its value is
     * copied only when the new value is non-null, and isShow is always copied. For example, {item,
     * "A", true} updated with {item, null, false} becomes {item, "A", false}. With no match, the
     * passed object itself is appended, so later changes to that object appear in the list.
     */
    fun updateSubmitItem(submitItem: FeedBackSubmitState) {
        submitItem.key?.let {
            getSubmitItem(it)?.let { it2 ->
                if (submitItem.key == it2.key) {
                    submitItem.value?.let { it3 ->
                        it2.value = it3
                    }
                    it2.isShow = submitItem.isShow
                }
            } ?: addSubmitItem(submitItem)
        }
    }

    /**
     * Returns the first entry whose key equals type, or null if there is none; runs in time
     * proportional to the list size.
     */
    fun getSubmitItem(type: String): FeedBackSubmitState? {
        submitList.forEach {
            if (it.key == type) {
                return it
            }
        }
        return null
    }

    /**
     * Returns null for an unknown key. Each call rebuilds the whole table through getFeedBackList.
     */
    fun getFeedBackItem(key: String): FeedBackState? {
        return getFeedBackList()[key]
    }
}
