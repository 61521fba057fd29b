/*
 * Fills one task-detail section from a TaskDetailShow. getHolderView inflates the layout and keeps
 * its root in holderView; bindView then looks up each widget in that root, copies task, hospital
 * and customer fields into text views, and shows or hides rows according to the task's metaType.
 * Click listeners and display flags are not passed to bindView. setViewClick and setValue store
 * them in clickListenerMap and valueMap, and bindView reads both maps while it runs, so callers
 * must register them before binding. Calling bindView before getHolderView changes nothing,
 * because every lookup goes through the null holderView. The three getRecycle_ methods return
 * lists from the same inflated root for callers to fill.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.taskDetails.ViewHolder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ProductUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * Holder for the register-style task detail layout. It keeps the inflated root together with the
 * listeners and flags that bindView applies to it.
 */
class TaskRegisterHolder : TaskBaseHolder {
    /**
     * Root of the inflated layout, or null until getHolderView runs. Every widget lookup in this
     * class goes through it, so while it is null all binding and all getters do nothing.
     */
    private var holderView: View? = null

    /**
     * Listeners keyed by view id and filled by setViewClick. bindView attaches each one by looking
     * up the id of its view. An id with no entry yields null, so that view is given a null
     * listener.
     */
    private val clickListenerMap: MutableMap<Int, View.OnClickListener> = mutableMapOf()

    /**
     * Display flags filled by setValue, keyed by names such as isShowMessageStrTyp. For the
     * action-button flags, only the exact value "N" hides a button, so a missing key leaves it
     * visible. isHaveMessageTyp works the other way round and shows the unread mark only for "Y".
     */
    private val valueMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Must run before bindView and the getters. It returns the new root so the caller can place
     * it.
     */
    override fun getHolderView(context: Context): View? {
        // Inflating with a null parent means no container layout params are applied to the root.
        // Each call replaces the stored root, and later bindView and getter calls use the most
        // recent one.
        holderView =
            LayoutInflater.from(context).inflate(R.layout.task_details_register_content_layout, null)
        return holderView
    }


    /**
     * Binds one task. Common fields are written first, and then type-specific blocks overwrite
     * some of them, so the order of the blocks matters. For example, the register block replaces
     * tv_nameText, and the "222"/"223" branch replaces the hospital name with bodyCheckOrgan. A
     * null data writes null into every text field and falls through to the final else branch of
     * the metaType chain.
     */
    override fun bindView(data: TaskDetailShow?) {
        // Fields are copied as they are. Setting a null value on a TextView leaves it showing no
        // text.
        holderView?.findViewById<TextView>(R.id.orderNumberLabel)?.text = data?.ordId
        holderView?.findViewById<TextView>(R.id.tv_task_name)?.text = data?.taskName
        holderView?.findViewById<TextView>(R.id.tv_hospital_nametext)?.text = data?.hospitalName
        holderView?.findViewById<TextView>(R.id.tv_province_nameText)?.text = data?.hospitalAreaName
        holderView?.findViewById<TextView>(R.id.tv_addressName_nameText)?.text =
            data?.hospitalAddress
        holderView?.findViewById<TextView>(R.id.tv_serviceContentName_nametext)?.text =
            data?.taskDescription

        // These customer rows can be relabelled and reused with other data by the "224" branch
        // further down.
        holderView?.findViewById<TextView>(R.id.tv_nameText)?.text = data?.name
        holderView?.findViewById<TextView>(R.id.tv_sextext)?.text = data?.sex
        holderView?.findViewById<TextView>(R.id.tv_card_typetext)?.text = data?.idType
        holderView?.findViewById<TextView>(R.id.tv_card_noText)?.text = data?.idNum
        holderView?.findViewById<TextView>(R.id.tv_age_vale)?.text = data?.age
        holderView?.findViewById<TextView>(R.id.tv_source)?.text = data?.userSource
        holderView?.findViewById<TextView>(R.id.tv_senderName)?.text = data?.senderName
        holderView?.findViewById<TextView>(R.id.tv_customerType)?.text = data?.customerType
        // The hint row shows only when tipsMessage has at least one character; null and empty both
        // hide it.
        holderView?.findViewById<LinearLayout>(R.id.user_hint_layout)
            ?.visibility = if (data?.tipsMessage.isNullOrEmpty()) View.GONE else View.VISIBLE


        // Register tasks show the remote-customer and city rows and fold sex and age into the name
        // line instead of showing them in rows of their own. This check is independent of the
        // metaType chain below.
        if (ProductUtils.isRegister(data?.metaType)) {
            holderView?.findViewById<LinearLayout>(R.id.customer_is_region_layout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.customer_city_layout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.customer_is_region_tv)?.text =
                data?.isRemoteCustomer()
            holderView?.findViewById<TextView>(R.id.customer_city_tv)?.text =
                data?.nameProvinceCity
            // The age and sex rows are hidden here because their values are moved into the name
            // line just below.
            holderView?.findViewById<LinearLayout>(R.id.tv_age_linear_ayout)?.visibility = View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.sex_layout)?.visibility = View.GONE

            // Each part is wrapped in parentheses only when it is present. For name "Li", sex "M"
            // and age "30" the result is "Li (M) (30)". With no sex, the empty slot leaves two
            // spaces: "Li  (30)".
            var age: String = if (!TextUtils.isEmpty(data?.age)) {
                String.format("(%s)", data?.age)
            } else {
                ""
            }
            var sex: String = if (!TextUtils.isEmpty(data?.sex)) {
                String.format("(%s)", data?.sex)
            } else {
                ""
            }
            // Overwrites the plain name written near the top of bindView, so this must stay after
            // that assignment.
            holderView?.findViewById<TextView>(R.id.tv_nameText)?.text =
                String.format("%s %s %s", data?.name, sex, age)
        }

        // Accompany tasks also show the operation-record and customer-record rows. This check is
        // independent of the metaType chain below, so both can apply to the same task.
        if (ProductUtils.isAccompany(data?.metaType)) {
            holderView?.findViewById<LinearLayout>(R.id.operation_record_layout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.customer_record_layout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.operation_record_tv)?.text =
                data?.operationRecord
            holderView?.findViewById<TextView>(R.id.customer_record_tv)?.text =
                data?.customerRecord
        }

        // Exactly one branch of this chain runs, chosen by metaType. Every branch sets the
        // visibility of the same group of rows: the accompany-user rows, the image heading and
        // list, the body-check, entrust, electronics, readjust-note and surveyor rows, and the
        // order-number and case-number rows. Those rows' visibility is therefore decided on every
        // call by whichever branch runs.
        if (data?.metaType == "221") {
            holderView?.findViewById<TextView>(R.id.tv_accompanying_count)
                ?.text = "需求信息："
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.serviceInfo
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.GONE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.GONE
        }
        else if (data?.metaType == "218" || data?.metaType == "219") {
            // Only the "218" and "219" types show the accompanying person's name, id number and
            // visit-card rows, and this is the only branch that fills them.
            holderView?.findViewById<TextView>(R.id.tv_accompanying_count)
                ?.text = "需求信息："
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.serviceInfo
            holderView?.findViewById<TextView>(R.id.accompanyUser_Name)?.text =
                data?.accompanyUserName
            holderView?.findViewById<TextView>(R.id.accompanyUser_IDNum)?.text =
                data?.accompanyUserIdNum
            // A null visit-card string is written out explicitly as an empty string.
            if (data?.mainTaskInfoVisitCardStr == null) {
                holderView?.findViewById<TextView>(R.id.mainTaskInfoVisitCard_text_count)?.text =
                    ""
            } else {
                holderView?.findViewById<TextView>(R.id.mainTaskInfoVisitCard_text_count)?.text =
                    data?.mainTaskInfoVisitCardStr
            }
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.GONE
        }
        else if (data?.metaType == "220") {
            // Row visibility here is the same as in the "221" branch; only the shared demand text
            // is filled.
            holderView?.findViewById<TextView>(R.id.tv_accompanying_count)
                ?.text = "需求信息："
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.serviceInfo
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.GONE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.GONE
        }
        else if (data?.metaType == "222" || data?.metaType == "223") {
            // Body-check types relabel the hospital row and overwrite the hospital name set at the
            // top of bindView with bodyCheckOrgan. They are the only types that show the
            // body-check row.
            holderView?.findViewById<TextView>(R.id.accompanyLabel)
                ?.text = "体检机构："
            holderView?.findViewById<TextView>(R.id.tv_hospital_nametext)?.text =
                data?.bodyCheckOrgan
            holderView?.findViewById<TextView>(R.id.tv_accompanying_count)?.text =
                "体检信息："
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.bodyCheckStr
            holderView?.findViewById<TextView>(R.id.entrustLabel_textview)
                ?.text = "委托事项："
            holderView?.findViewById<TextView>(R.id.entrustLabel_textview_count)?.text =
                data?.description
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.GONE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.GONE
        }
        else if (data?.metaType == "224") {
            // Type "224" reuses the sex, id-type and id-number rows for phone, appointment date
            // and department by changing their labels. In this branch only, tv_sextext holds a
            // phone number.
            holderView?.findViewById<TextView>(R.id.tv_kehuxb)?.text = "手机号码："
            holderView?.findViewById<TextView>(R.id.tv_sextext)?.text = data?.phone
            // The call icon appears only when there is a phone number; null and empty both hide
            // it.
            holderView?.findViewById<ImageView>(R.id.phone_icon1)?.visibility =
                if (TextUtils.isEmpty(data?.phone)) View.GONE else View.VISIBLE
            holderView?.findViewById<TextView>(R.id.tv_card_zhengjian)?.text = "预约时间："
            holderView?.findViewById<TextView>(R.id.tv_card_typetext)?.text =
                data?.appointmentDate
            holderView?.findViewById<TextView>(R.id.tv_card_chuangwei)?.text = "科        室："
            holderView?.findViewById<TextView>(R.id.tv_card_noText)?.text = data?.department

            // A null bed value is replaced by an empty string, so the string template does not
            // print "null" after the label.
            holderView?.findViewById<TextView>(R.id.contact_number)?.text =
                "床        位：   ${data?.hospitalBed ?: ""}"
            holderView?.findViewById<TextView>(R.id.tv_caseNoName)?.text = data?.caseNo

            // The surveyor rows and the case-number row are shown only in this branch.
            holderView?.findViewById<TextView>(R.id.surveyorName_cout)?.text = data?.surveyorName
            holderView?.findViewById<TextView>(R.id.surveyorPhone_count)?.text =
                data?.surveyorPhone
            holderView?.findViewById<ImageView>(R.id.phone_icon2)?.visibility =
                if (TextUtils.isEmpty(data?.surveyorPhone)) View.GONE else View.VISIBLE

            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.VISIBLE

            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.VISIBLE


            holderView?.findViewById<TextView>(R.id.tv_accompanying_count)
                ?.text = "备        注："
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.remark

            holderView?.findViewById<TextView>(R.id.entrustLabel_textview)
                ?.text = "委托事项："
            holderView?.findViewById<TextView>(R.id.entrustLabel_textview_count)?.text =
                data?.description

            holderView?.findViewById<TextView>(R.id.entrustLabel_returnyuanying_textview)?.text =
                data?.readjustMarkNote
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.GONE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.GONE
            // This is also the only branch that shows the electronics row and the readjust-note
            // row.
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.GONE
            // The source and age rows are hidden for this type.
            holderView?.findViewById<LinearLayout>(R.id.tv_source_linearlayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.tv_age_linear_ayout)?.visibility =
                View.GONE
            // Tapping either phone icon forwards the tap to the matching text view through
            // callOnClick, so the icon and the number run the same listener. That listener is
            // looked up at tap time, so the text-view listeners attached just below are the ones
            // that run.
            holderView?.findViewById<ImageView>(R.id.phone_icon1)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The click is passed to CrashTrail before it is forwarded.
                        CrashTrail.getInstance().onClickEventEnter(v, TaskRegisterHolder::class.java)
                        holderView?.findViewById<TextView>(R.id.tv_sextext)?.callOnClick()
                    }
                })
            holderView?.findViewById<ImageView>(R.id.phone_icon2)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        CrashTrail.getInstance().onClickEventEnter(v, TaskRegisterHolder::class.java)
                        holderView?.findViewById<TextView>(R.id.surveyorPhone_count)?.callOnClick()
                    }
                })
            // The phone text views get their listeners from clickListenerMap only in this branch.
            // If there is no entry, the listener is null and a forwarded callOnClick from an icon
            // does nothing.
            holderView?.findViewById<TextView>(R.id.tv_sextext)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.tv_sextext)?.id])
            holderView?.findViewById<TextView>(R.id.surveyorPhone_count)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.surveyorPhone_count)?.id])
        } else if (data?.metaType == "213") {
            // Type "213" matches the default branch below, except that the image heading and image
            // list stay visible.
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text =
                data?.appointmentInfo
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.GONE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.GONE
        }
        else {
            // Default for any other metaType, including null data. Only the appointment info is
            // filled, and the image heading and image list are hidden.
            holderView?.findViewById<TextView>(R.id.tv_accompanyText)?.text =
                data?.appointmentInfo
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            holderView?.findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility =
                View.GONE
            holderView?.findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.GONE
            holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility =
                View.GONE
        }

        // The sender-name and customer-type rows show for these four types only. This check runs
        // after the chain, so for "218" and "219" the settings from that branch and from this
        // check both apply.
        if (data?.metaType == "214"
            || data?.metaType == "215"
            || data?.metaType == "218"
            || data?.metaType == "219"
        ) {
            holderView?.findViewById<LinearLayout>(R.id.senderName_linearlayout)?.visibility =
                View.VISIBLE
            holderView?.findViewById<LinearLayout>(R.id.customerType_linearlayout)?.visibility =
                View.VISIBLE
        } else {
            holderView?.findViewById<LinearLayout>(R.id.senderName_linearlayout)?.visibility =
                View.GONE
            holderView?.findViewById<LinearLayout>(R.id.customerType_linearlayout)?.visibility =
                View.GONE
        }
        // equals on a nullable String returns false when otherOrgCode or data is null, so in those
        // cases the update button is hidden.
        if (data?.otherOrgCode.equals("2400000005")) {
            holderView?.findViewById<TextView>(R.id.update_pz_info_tv)?.visibility = View.VISIBLE
        } else {
            holderView?.findViewById<TextView>(R.id.update_pz_info_tv)?.visibility = View.GONE
        }
        // "N" and "Y" both show the sign button with different captions, but both attach the same
        // listener from the same map entry. Any other value, including null, hides the button.
        if (data?.isSign().equals("N")) {
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.text = "签到"
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.id])
        } else if (data?.isSign().equals("Y")) {
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.text = "签到记录"
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.id])
        } else {
            holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.visibility =
                View.GONE
        }

        // These listeners are attached whatever the button's current visibility.
        holderView?.findViewById<TextView>(R.id.update_pz_info_tv)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.update_pz_info_tv)?.id])
        // The copy and scan-to-sign buttons take the listeners registered under their ids.
        holderView?.findViewById<TextView>(R.id.task_brief_fl_copy)?.setOnClickListener(clickListenerMap[R.id.task_brief_fl_copy])
        holderView?.findViewById<TextView>(R.id.task_brief_fl_scanning_code_btn)?.setOnClickListener(clickListenerMap[R.id.task_brief_fl_scanning_code_btn])

        //任务反馈
        if (valueMap["isShowTaskFeedBackStrTyp"] == "N") {
            // A hidden button also has its text cleared. A missing flag counts as shown and sets
            // the caption.
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)?.text = ""
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)?.visibility = View.GONE
        } else {
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)?.text = "     任务反馈     "
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)?.visibility = View.VISIBLE
        }
        //再分配
        if (valueMap["isShowAssignTaskStrTyp"] == "N") {
            holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.text = ""
            holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.visibility = View.GONE
        } else {
            holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.text = "     再分配     "
            holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.visibility = View.VISIBLE
        }
        //重新分配
        if (valueMap["isShowReAssignTaskStrTyp"] == "N") {
            holderView?.findViewById<TextView>(R.id.isShowReAssignTask)?.text = ""
            holderView?.findViewById<TextView>(R.id.isShowReAssignTask)?.visibility = View.GONE
        } else {
            holderView?.findViewById<TextView>(R.id.isShowReAssignTask)?.text = "     重新分配     "
            holderView?.findViewById<TextView>(R.id.isShowReAssignTask)?.visibility = View.VISIBLE
        }
        //任务反馈详情
        if (valueMap["isShowTaskFeedBackDetailStrTyp"] == "N") {
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)
                ?.visibility = View.GONE
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.text = ""
        } else {
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.visibility =
                View.VISIBLE
            holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.text =
                "     查看详情     "
        }
        //沟通留言
        if (valueMap["isShowMessageStrTyp"] == "N") {
            holderView?.findViewById<TextView>(R.id.isShowMessage)?.visibility = View.GONE
            holderView?.findViewById<TextView>(R.id.isShowMessage)?.text = ""
        } else {
            holderView?.findViewById<TextView>(R.id.isShowMessage)?.visibility = View.VISIBLE
            holderView?.findViewById<TextView>(R.id.isShowMessage)?.text = "     沟通留言     "
        }
        //查看报告
        if (data?.metaType == "224") {
            // The report button depends on both the type and a flag. Outside "224" it is always
            // hidden; inside "224" only the value "N" hides it.
            if (valueMap["isShowReadReportTyp"] == "N") {
                holderView?.findViewById<TextView>(R.id.isShowReadReport)?.visibility = View.GONE
            } else {
                holderView?.findViewById<TextView>(R.id.isShowReadReport)?.visibility = View.VISIBLE
                holderView?.findViewById<TextView>(R.id.isShowReadReport)?.text = "     查看报告     "
            }
        } else {
            holderView?.findViewById<TextView>(R.id.isShowReadReport)?.visibility = View.GONE
            holderView?.findViewById<TextView>(R.id.isShowReadReport)?.text = ""
        }

        // Only "Y" shows the unread mark; a missing flag hides it.
        if (valueMap["isHaveMessageTyp"] == "Y") {
            holderView?.findViewById<View>(R.id.vRead)?.visibility = View.VISIBLE
        } else {
            holderView?.findViewById<View>(R.id.vRead)?.visibility = View.GONE
        }

        //未读标记和查看报告都隐藏时，整行隐藏
        val vRead = holderView?.findViewById<View>(R.id.vRead)
        // These reads must come after the two blocks above, because the row's visibility is
        // derived from what those blocks set. For example, a non-"224" task with no
        // isHaveMessageTyp flag hides both the mark and the report button, so read_layout is
        // hidden.
        val readReport = holderView?.findViewById<TextView>(R.id.isShowReadReport)
        if (vRead?.visibility == View.GONE && readReport?.visibility == View.GONE) {
            holderView?.findViewById<LinearLayout>(R.id.read_layout)?.visibility = View.GONE
        } else {
            holderView?.findViewById<LinearLayout>(R.id.read_layout)?.visibility = View.VISIBLE
        }

        // The data-collection and book-info buttons follow methods on data. A null data makes both
        // comparisons false and hides both buttons.
        if (data?.isShowDataCollection().equals("Y")) {
            holderView?.findViewById<TextView>(R.id.isShowDataCollection)?.visibility = View.VISIBLE
        } else {
            holderView?.findViewById<TextView>(R.id.isShowDataCollection)?.visibility = View.GONE
        }

        if (data?.isShowBookInfo().equals("Y")) {
            holderView?.findViewById<TextView>(R.id.isShowBookInfo_textView)?.visibility =
                View.VISIBLE
        } else {
            holderView?.findViewById<TextView>(R.id.isShowBookInfo_textView)?.visibility = View.GONE
        }
        // Only these five exact strings show the pick-up mark. The match is case-sensitive, so
        // "True" or "yes" hides it.
        if (data?.isPickUp() == "Y" || data?.isPickUp() == "是" || data?.isPickUp() == "y" || data?.isPickUp() == "true" || data?.isPickUp() == "TRUE") {
            holderView?.findViewById<TextView>(R.id.is_pick_up)?.visibility = View.VISIBLE
        } else {
            holderView?.findViewById<TextView>(R.id.is_pick_up)?.visibility = View.GONE
        }

        // Every action button below is wired from clickListenerMap each time bindView runs. A
        // listener registered after binding is therefore picked up only on the next bindView.
        holderView?.findViewById<TextView>(R.id.tv_electronics_create_fuwu)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.tv_electronics_create_fuwu)?.id])
        holderView?.findViewById<TextView>(R.id.tv_electronics_view_fuwu)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.tv_electronics_view_fuwu)?.id])
        holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)?.id])
        holderView?.findViewById<TextView>(R.id.isShowAssignTask)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        holderView?.findViewById<TextView>(R.id.isShowReAssignTask)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowReAssignTask)?.id])
        holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.id])
        holderView?.findViewById<TextView>(R.id.isShowBookInfo_textView)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowBookInfo_textView)?.id])
        holderView?.findViewById<TextView>(R.id.isShowReadReport)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowReadReport)?.id])
        holderView?.findViewById<TextView>(R.id.isShowMessage)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowMessage)?.id])
        holderView?.findViewById<TextView>(R.id.isShowDataCollection)
            ?.setOnClickListener(
                clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowDataCollection)?.id]
            )
        holderView?.findViewById<TextView>(R.id.isShowAssignTask)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        holderView?.findViewById<TextView>(R.id.isShowAssignTask)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        holderView?.findViewById<TextView>(R.id.isShowAssignTask)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        holderView?.findViewById<TextView>(R.id.isShowAssignTask)
            ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])

        //材料补录
        if (data?.materialCheck?.isComplete != null) {
            //需要上传的材料
            holderView?.findViewById<LinearLayout>(R.id.supplement_material_ll)?.visibility =
                View.VISIBLE

            //材料说明
            holderView?.findViewById<LinearLayout>(R.id.supplement_material_info_ll)?.visibility =
                View.VISIBLE

            // This block is reached whenever materialCheck has any non-null isComplete, whatever
            // its value. Both texts then come from that same materialCheck.
            holderView?.findViewById<TextView>(R.id.supplement_material_tv)?.text =
                data?.materialCheck?.forSupplementaryMaterial
            holderView?.findViewById<TextView>(R.id.supplement_material_info_tv)?.text =
                data?.materialCheck?.description
        } else {
            // The material rows are hidden whenever data, materialCheck or isComplete is null.
            holderView?.findViewById<LinearLayout>(R.id.supplement_material_ll)?.visibility =
                View.GONE

            holderView?.findViewById<LinearLayout>(R.id.supplement_material_info_ll)?.visibility =
                View.GONE
        }
    }

    override fun setViewClick(viewId: Int, listener: View.OnClickListener) {
        // A later call with the same id replaces the earlier listener. Nothing is attached to a
        // view until bindView runs.
        clickListenerMap[viewId] = listener
    }

    override fun setValue(id: String, value: String) {
        // Stored values take effect only on the next bindView, and a repeated id overwrites the
        // earlier value.
        valueMap[id] = value
    }

    /**
     * Each getter searches the current root on every call and returns null before getHolderView
     * has run.
     */
    override fun getRecycle_task22(): RecyclerView? {
        return holderView?.findViewById<RecyclerView>(R.id.recycle_task22)
    }

    override fun getRecycle_task23(): RecyclerView? {
        return holderView?.findViewById<RecyclerView>(R.id.recycle_task23)
    }

    /**
     * This is the same list whose visibility bindView sets per metaType. It is returned whether or
     * not it is currently shown.
     */
    override fun getRecycle_img_peizheng(): RecyclerView? {
        return holderView?.findViewById<RecyclerView>(R.id.recycle_img_peizheng)
    }
}
