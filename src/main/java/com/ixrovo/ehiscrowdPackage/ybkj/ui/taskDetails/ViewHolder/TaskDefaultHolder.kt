/*
 * Fills one inflated task-detail layout from a TaskDetailShow and wires its buttons to click
 * listeners supplied from outside. The caller calls getHolderView to inflate and keep the root
 * view, registers listeners with setViewClick and string flags with setValue, and then calls
 * bindView. Listeners and flags are read only while bindView runs, so anything registered
 * afterwards has no effect until the next bind. bindView writes the shared text fields, then takes
 * one branch chosen by metaType that relabels, refills and shows or hides whole rows, and finally
 * sets sign-in, button and flag-driven visibility. The three getRecycle_ methods return
 * RecyclerViews from the same layout so the caller can fill them itself.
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
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskMaterialStatus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ProductUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * Its only state is the root view and the two lookup maps, and bindView reads all of them again on
 * every call. Each view access goes through holderView?.apply and a safe call on findViewById's
 * result. If the root is missing, or the layout has no view with that id, that step is skipped
 * instead of throwing.
 */
class TaskDefaultHolder : TaskBaseHolder {

    /**
     * Root of the inflated layout. It stays null until getHolderView runs; while it is null, every
     * bindView step does nothing and every getRecycle_ method returns null.
     */
    private var holderView: View? = null

    /**
     * Listeners keyed by the id of the view they belong to, filled by setViewClick. bindView
     * passes map[id] straight to setOnClickListener, so an id with no registered listener gets
     * null. Registering a second listener for the same id replaces the first.
     */
    private  val clickListenerMap = mutableMapOf<Int,android.view.View.OnClickListener>()
    /**
     * String flags filled by setValue and read by key in bindView's when blocks. For most keys
     * only the exact value "N" hides a button, so a key that was never set shows it. The keys
     * isShowBookInfoTyp and isHaveMessageTyp work the other way and show their view only on "Y".
     */
    private  val valueMap = mutableMapOf<String,String>()

    /**
     * Inflates a new layout with no parent on every call and replaces holderView. If it is called
     * twice, later bindView calls update only the newest view and the first one stays as it was.
     * Attaching the returned view is left to the caller.
     */
    override fun getHolderView(context: Context): View? {
        holderView =
            LayoutInflater.from(context).inflate(R.layout.task_details_default_content_layout, null)
        return holderView
    }

    /**
     * Runs top to bottom on every bind, and several steps depend on that order. The shared fields
     * are written first and some branches overwrite them. read_layout's visibility is worked out
     * from views set just before it. A null data makes every metaType test false, so it falls into
     * the final else branch. Every text taken from data then becomes null, which a TextView shows
     * as empty.
     */
    override fun bindView(data: TaskDetailShow?) {

        // Shared fields, written for every metaType. The 222/223 and 224 branches overwrite some
        // of them, so moving these lines below the branch would change what those types show.
        holderView?.apply {
            findViewById<TextView>(R.id.orderNumberLabel)?.text = data?.ordId
        }
        holderView?.apply {
            findViewById<TextView>(R.id.tv_task_name)?.text = data?.taskName
        }
        holderView?.apply {
            findViewById<TextView>(R.id.tv_hospital_nametext)?.text = data?.hospitalName
        }
        //医院所在省份 tv_province_nameText
        holderView?.apply {
            findViewById<TextView>(R.id.tv_province_nameText)?.text = data?.hospitalAreaName
        }
        //详细地址 tv_addressName_nameText
        holderView?.apply {
            findViewById<TextView>(R.id.tv_addressName_nameText)?.text = data?.hospitalAddress
        }
        holderView?.apply {
            findViewById<TextView>(R.id.tv_serviceContentName_nametext)?.text =
                data?.taskDescription
        }
        //客户姓名 tv_nameText
        holderView?.apply {
            findViewById<TextView>(R.id.tv_nameText)?.text = data?.name
        }
        //客户姓别 tv_sextext
        holderView?.apply {
            findViewById<TextView>(R.id.tv_sextext)?.text = data?.sex
        }
        //客户证件类型 tv_card_typetext
        holderView?.apply {
            findViewById<TextView>(R.id.tv_card_typetext)?.text = data?.idType
        }
        //客户证件号码 tv_card_noText
        holderView?.apply {
            findViewById<TextView>(R.id.tv_card_noText)?.text = data?.idNum
        }
        //客户年龄 tv_age_vale
        holderView?.apply {
            findViewById<TextView>(R.id.tv_age_vale)?.text = data?.age
        }
        //客户来源 tv_source
        holderView?.apply {
            findViewById<TextView>(R.id.tv_source)?.text = data?.userSource
        }

        //销售姓名 tv_senderName
        holderView?.apply {
            findViewById<TextView>(R.id.tv_senderName)?.text = data?.senderName
        }
        //客户类别 tv_customerType
        holderView?.apply {
            findViewById<TextView>(R.id.tv_customerType)?.text = data?.customerType
        }
        // 提示信息
        holderView?.apply {
            // Here tipsMessage controls only whether the hint row is visible; both null and ""
            // hide it. This method does not set the row's text.
            findViewById<LinearLayout>(R.id.user_hint_layout)?.visibility =
                if (data?.tipsMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        //当地客服是否异地  customer_is_region_layout        当地客服所在城市  customer_city_tv  customer_city_layout  customer_is_region_tv

        if(ProductUtils.isRegister(data?.metaType)){
            // Runs only when ProductUtils.isRegister returns true for the metaType. These two rows
            // are only ever set to VISIBLE; nothing in bindView sets them to GONE.
            holderView?.apply {
                findViewById<LinearLayout>(R.id.customer_is_region_layout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.customer_city_layout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                // The text comes from the isRemoteCustomer() call on the data rather than from a
                // field; with null data it is null.
                findViewById<TextView>(R.id.customer_is_region_tv)?.text = data?.isRemoteCustomer()
            }
            holderView?.apply {
                findViewById<TextView>(R.id.customer_city_tv)?.text = data?.nameProvinceCity
            }
        }

        if(ProductUtils.isAccompany(data?.metaType)){
            // Runs only when ProductUtils.isAccompany returns true for the metaType. As with the
            // block above, these rows are only ever set to VISIBLE here.
            holderView?.apply {
                findViewById<LinearLayout>(R.id.operation_record_layout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.customer_record_layout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<TextView>(R.id.operation_record_tv)?.text = data?.operationRecord
            }
            holderView?.apply {
                findViewById<TextView>(R.id.customer_record_tv)?.text = data?.customerRecord
            }
        }


        // 就诊卡号 mainTaskInfoVisitCard_text_count   accompanyUserName
        if (data?.metaType == "221") {
            //需求信息
            holderView?.apply {
                // This branch and the 220 branch do the same steps. Both fill the need-info row
                // from serviceInfo, clear the companion name and ID texts, hide those rows and the
                // visit-card block, and keep the image label and image list visible.
                findViewById<TextView>(R.id.tv_accompanying_count)?.text =
                    "需求信息："
            }
            // 陪诊地址
            holderView?.apply {
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.serviceInfo
            }
            //陪诊人姓名
            holderView?.apply {
                // The texts are cleared as well as their rows hidden, so the rows hold no
                // companion data left over from an earlier bind.
                findViewById<TextView>(R.id.accompanyUser_Name)?.text = ""
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_IDNum)?.text = ""
            }
            //陪诊人姓名
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.GONE
            }

            //影像资料
            holderView?.apply {
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            }

            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.VISIBLE
            }

            //体检机构成员
            holderView?.apply {
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility = View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                // The order-number row is shown in every branch except 224. That branch hides it
                // and shows the case-number row instead, and the case-number row is hidden
                // everywhere else.
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.VISIBLE

            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.GONE

            }


        } else if (data?.metaType == "218" || data?.metaType == "219") {
            //陪诊住院信息
            holderView?.apply {
                // Two metaType values share this branch. It is the only branch that fills and
                // shows the companion name, companion ID and visit-card rows.
                findViewById<TextView>(R.id.tv_accompanying_count)?.text =
                    "需求信息："
            }

            // 陪诊地址
            holderView?.apply {
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.serviceInfo
            }
            //陪诊人姓名
            if (data?.accompanyUserName == null) {
                // The label is written even when the name is null, so the row shows the bare label
                // rather than the text null. For a name "X" the row reads the label followed by
                // "X". The test is also true when data itself is null, but this branch cannot be
                // reached with null data.
                holderView?.apply {
                    findViewById<TextView>(R.id.accompanyUser_Name)?.text =
                        "陪诊人名称："

                }
            } else {
                holderView?.apply {
                    findViewById<TextView>(R.id.accompanyUser_Name)?.text =
                        "陪诊人名称：" + data.accompanyUserName

                }
            }
            // 陪诊人身份证号码
            if (data?.accompanyUserIdNum == null) {
                // Same pattern for the companion ID number: null gives the bare label, any other
                // value, including "", is appended to the label.
                holderView?.apply {
                    findViewById<TextView>(R.id.accompanyUser_IDNum)?.text =
                        "陪诊人证件号码："

                }

            } else {
                holderView?.apply {
                    findViewById<TextView>(R.id.accompanyUser_IDNum)?.text =
                        "陪诊人证件号码：" + data.accompanyUserIdNum



                }
            }


            // 添加就诊卡
            if (data?.mainTaskInfoVisitCardStr == null) {
                holderView?.apply {
                    // A null visit-card string clears the text. Any other value, including an
                    // empty string, is shown as it is.
                    findViewById<TextView>(R.id.mainTaskInfoVisitCard_text_count)?.setText("")
                }
            } else {
                holderView?.apply {
                    findViewById<TextView>(R.id.mainTaskInfoVisitCard_text_count)?.setText(data?.mainTaskInfoVisitCardStr)
                }
            }

            holderView?.apply {
                // These three rows are made visible only in this branch; every other branch hides
                // them.
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.VISIBLE
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.VISIBLE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.VISIBLE
            }

            //影像资料
            holderView?.apply {
                // The image label and the image list stay visible here, as in every branch except
                // the final else.
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            }
            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.VISIBLE
            }
            //体检机构成员
            holderView?.apply {
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility = View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.VISIBLE

            }


            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.GONE

            }

        } else if (data?.metaType == "220") {
            // Same steps as the 221 branch: need-info label, serviceInfo text, cleared and hidden
            // companion rows, hidden visit card, visible images.
            holderView?.apply {
                findViewById<TextView>(R.id.tv_accompanying_count)?.text =
                    "需求信息："
            }

            // 服务地址
            holderView?.apply {
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.serviceInfo
            }
            //陪诊人姓名
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_Name)?.text = ""
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_IDNum)?.text = ""
            }


            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.GONE
            }
            //影像资料
            holderView?.apply {
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            }
            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.VISIBLE
            }
            //体检机构成员
            holderView?.apply {
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility = View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.VISIBLE

            }


            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.GONE

            }

        } else if (data?.metaType == "222" || data?.metaType == "223") {
            //体检服务
            //accompanyLabel
            //体检机构
            holderView?.apply {
                // Reuses the hospital row for the examination organisation. The label is replaced,
                // and tv_hospital_nametext, already filled with hospitalName near the top, is
                // overwritten with bodyCheckOrgan.
                findViewById<TextView>(R.id.accompanyLabel)?.text = "体检机构："
            }
            holderView?.apply {
                findViewById<TextView>(R.id.tv_hospital_nametext)?.text = data?.bodyCheckOrgan
            }
            //体检信息
            holderView?.apply {
                findViewById<TextView>(R.id.tv_accompanying_count)?.text =
                    "体检信息："
            }
            // 体检信息
            holderView?.apply {
                // The shared need-info row carries bodyCheckStr here instead of serviceInfo, under
                // the replaced label above.
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.bodyCheckStr
            }

            //委托事项
            holderView?.apply {
                // The entrust row's label and value are written here and in the 224 branch, which
                // are also the only branches that make entrustLabel_linearLayout visible.
                findViewById<TextView>(R.id.entrustLabel_textview)?.text = "委托事项："
            }
            //委托事项的值
            holderView?.apply {
                findViewById<TextView>(R.id.entrustLabel_textview_count)?.text =
                    data?.description
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.GONE
            }

            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.VISIBLE
            }
            //影像资料
            holderView?.apply {
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            }

            //体检机构成员
            holderView?.apply {
                // Only this branch shows bodyCheck_LinearLayout.
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility = View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.VISIBLE

            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.GONE

            }


        } else if (data?.metaType == "224") {

            // 客户性别
            holderView?.apply {
                // Turns the customer sex row into a phone row. The label changes, and tv_sextext,
                // set to sex near the top, is overwritten with phone. The ID-type row and
                // ID-number row are reused the same way below, holding appointmentDate and
                // department.
                findViewById<TextView>(R.id.tv_kehuxb)?.text = "手机号码："
            }
            holderView?.apply {
                findViewById<TextView>(R.id.tv_sextext)?.text = data?.phone

            }
            holderView?.apply {
                // The call icon is shown only when phone is not empty; TextUtils.isEmpty treats
                // null and "" alike.
                findViewById<ImageView>(R.id.phone_icon1)?.visibility =
                    if (TextUtils.isEmpty(data?.phone)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

            }
            //预约时间
            holderView?.apply {
                findViewById<TextView>(R.id.tv_card_zhengjian)?.text = "预约时间："

            }
            //预约时间的值
            holderView?.apply {
                findViewById<TextView>(R.id.tv_card_typetext)?.text =
                    data?.appointmentDate

            }
            //科室
            holderView?.apply {
                findViewById<TextView>(R.id.tv_card_chuangwei)?.text = "科        室："

            }
            //科室的值
            holderView?.apply {
                findViewById<TextView>(R.id.tv_card_noText)?.text = data?.department

            }
            //床位
            holderView?.apply {
                // A missing hospitalBed shows the bare label "床        位：   ", while a bed "12"
                // shows "床        位：   12".
                findViewById<TextView>(R.id.contact_number)?.text = "床        位：   ${data?.hospitalBed ?: ""}"

            }

            // 案件号
            holderView?.apply {
                // Case number, surveyor name and surveyor phone are filled only in this branch,
                // and their rows are shown only here.
                findViewById<TextView>(R.id.tv_caseNoName)?.text = data?.caseNo
            }
            //勘探员姓名
            holderView?.apply {
                findViewById<TextView>(R.id.surveyorName_cout)?.text =
                    data?.surveyorName

            }
            //勘探员联系电话
            holderView?.apply {
                findViewById<TextView>(R.id.surveyorPhone_count)?.text =
                    data?.surveyorPhone

            }
            holderView?.apply {
                // The surveyor call icon follows the same empty test as the customer phone icon,
                // using surveyorPhone.
                findViewById<ImageView>(R.id.phone_icon2)?.visibility =
                    if (TextUtils.isEmpty(data?.surveyorPhone)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

            //案件号姓名
            holderView?.apply {
                // These three rows are VISIBLE only for 224; every other branch sets them to GONE.
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.VISIBLE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.VISIBLE

            }


            //备注
            holderView?.apply {
                // The need-info row is relabelled again and holds remark for this type.
                findViewById<TextView>(R.id.tv_accompanying_count)?.text =
                    "备        注："
            }
            //备注值
            holderView?.apply {
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.remark

            }
            //委托事项
            holderView?.apply {
                findViewById<TextView>(R.id.entrustLabel_textview)?.text = "委托事项："
            }
            //委托事项的值
            holderView?.apply {
                findViewById<TextView>(R.id.entrustLabel_textview_count)?.text =
                    data?.description

            }

            //退回原因
            if (data?.readjustMarkNote == null) {
                // A null readjustMarkNote clears the return-reason text; otherwise the label is
                // prefixed to the note. The row holding it is shown below whatever the note's
                // value.
                holderView?.apply {
                    findViewById<TextView>(R.id.entrustLabel_returnyuanying_textview)?.text = ""
                }
            } else {
                holderView?.apply {
                    findViewById<TextView>(R.id.entrustLabel_returnyuanying_textview)?.text =
                        "退回原因：" + data.readjustMarkNote
                }

            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            }

            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.GONE
            }


            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.VISIBLE
            }
            //影像资料
            holderView?.apply {
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            }

            //体检机构成员
            holderView?.apply {
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.VISIBLE
            }

            holderView?.apply {
                // The electronic-document creation layout and the return-reason row are shown only
                // in this branch.
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility =
                    View.VISIBLE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.VISIBLE
            }
            holderView?.apply {
                // This is the only branch that hides the order-number row.
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.GONE
            }

            // 照顾者信息的隐藏
            holderView?.apply {
                // Hides the source and age rows. No other step in bindView sets these two rows.
                findViewById<LinearLayout>(R.id.tv_source_linearlayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.tv_age_linear_ayout)?.visibility = View.GONE
            }

            //电话号码的回掉实现

            holderView?.apply {
                // The icon gets no listener from the map. A tap is passed to CrashTrail's
                // onClickEventEnter and then forwarded with callOnClick to tv_sextext. So it runs
                // whatever listener tv_sextext holds at tap time, which is set a few lines below.
                // If none is registered, the forward does nothing.
                findViewById<ImageView>(R.id.phone_icon1)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            CrashTrail.getInstance().onClickEventEnter(v, TaskDefaultHolder::class.java)
                            holderView?.apply {
                                findViewById<TextView>(R.id.tv_sextext)?.callOnClick()
                            }
                        }
                    })
            }

            // Same forwarding for the surveyor icon: the tap ends up in the listener held by
            // surveyorPhone_count.
            holderView?.apply {
                findViewById<ImageView>(R.id.phone_icon2)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            CrashTrail.getInstance().onClickEventEnter(v, TaskDefaultHolder::class.java)
                            holderView?.apply {
                                findViewById<TextView>(R.id.surveyorPhone_count)?.callOnClick()
                            }
                        }
                    })
            }

            // The key is the found view's id, which equals R.id.tv_sextext whenever the view
            // exists. If the view is missing, the safe call skips the whole line.
            holderView?.apply {
                findViewById<TextView>(R.id.tv_sextext)
                    ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.tv_sextext)?.id])
            }
            holderView?.apply {
                // The same lookup for the surveyor phone text, which the second icon's tap
                // forwards to.
                findViewById<TextView>(R.id.surveyorPhone_count)
                    ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.surveyorPhone_count)?.id])
            }

        } else if (data?.metaType == "213") {
            //其他服务
            holderView?.apply {
                // Shows appointmentInfo and keeps the image label and image list visible. Unlike
                // the branches above, it does not set the tv_accompanying_count label, so that
                // label keeps the text it already had.
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.appointmentInfo
            }
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_Name)?.text = ""
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_IDNum)?.text = ""
            }
            //陪诊人姓名
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.GONE
            }
            //影像资料
            holderView?.apply {
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.VISIBLE
            }
            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.VISIBLE
            }
            //体检机构成员
            holderView?.apply {
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility = View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.VISIBLE

            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.GONE

            }

        } else {
            //预约信息
            holderView?.apply {
                // Reached by any other metaType and by null data. It does the same as the 213
                // branch except that it hides the image label and image list.
                findViewById<TextView>(R.id.tv_accompanyText)?.text = data?.appointmentInfo
            }
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_Name)?.text = ""
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<TextView>(R.id.accompanyUser_IDNum)?.text = ""
            }



            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserName)?.visibility = View.GONE
            }
            // 陪诊人身份证号码
            holderView?.apply {
                findViewById<LinearLayout>(R.id.accompanyUserIDNum)?.visibility = View.GONE
            }
            //就诊资料
            holderView?.apply {
                findViewById<LinearLayout>(R.id.mainTaskInfoVisitCard)?.visibility = View.GONE
            }
            //影像资料
            holderView?.apply {
                // This is the only branch that hides the image label and image list.
                findViewById<TextView>(R.id.yingxiangziliao)?.visibility = View.GONE
            }
            //资料回传
            holderView?.apply {
                findViewById<RecyclerView>(R.id.recycle_img_peizheng)?.visibility = View.GONE
            }
            //体检机构成员
            holderView?.apply {
                findViewById<LinearLayout>(R.id.bodyCheck_LinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.layout_electronics_create)?.visibility = View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.entrustLabel_linearLayout_returnyuanying)?.visibility =
                    View.GONE
            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.surveyorNameLinearLayout)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<RelativeLayout>(R.id.surveyorPhone_LinearLayout)?.visibility =
                    View.GONE
            }

            holderView?.apply {
                findViewById<LinearLayout>(R.id.ordernumber_LinearLayout)?.visibility = View.VISIBLE

            }
            holderView?.apply {
                findViewById<LinearLayout>(R.id.caseNo_linearlayout)?.visibility = View.GONE

            }


        }


        // The sender-name and customer-type texts are always set near the top, but only these four
        // metaType values show their rows. For example, 218 shows them and 221 hides them.
        if (data?.metaType == "214" || data?.metaType == "215" || data?.metaType == "218" || data?.metaType == "219") {
            //销售姓名 tv_senderName
            holderView?.apply {
                findViewById<LinearLayout>(R.id.senderName_linearlayout)?.visibility = View.VISIBLE
            }
            //客户类别 tv_customerType
            holderView?.apply {
                findViewById<LinearLayout>(R.id.customerType_linearlayout)?.visibility = View.VISIBLE
            }
        } else {
            //销售姓名 tv_senderName
            holderView?.apply {
                findViewById<LinearLayout>(R.id.senderName_linearlayout)?.visibility = View.GONE
            }
            //客户类别 tv_customerType
            holderView?.apply {
                findViewById<LinearLayout>(R.id.customerType_linearlayout)?.visibility = View.GONE
            }
        }


        // 更新图片按钮是否显示
        if (data?.otherOrgCode == "2400000005") {
            // The update button is shown only for one exact otherOrgCode. Its listener further
            // down is attached either way.
            holderView?.apply {
                findViewById<TextView>(R.id.update_pz_info_tv)?.visibility = View.VISIBLE
            }
        } else {
            holderView?.apply {
                findViewById<TextView>(R.id.update_pz_info_tv)?.visibility = View.GONE
            }
        }

        // 签到按钮和签到记录
        if (data?.isSign() == "N") {
            // "N" and "Y" both show the button and attach the same listener from the map, keyed by
            // the button id. The listener therefore has to tell the two states apart on its own,
            // and the button text is the only difference bindView makes. Any other value,
            // including null, hides the button and leaves its listener unchanged.
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.text = "签到"
            }
            //签到的回掉
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.setOnClickListener(
                    clickListenerMap[holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.id])
            }

        } else if (data?.isSign() == "Y") {
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.visibility = View.VISIBLE
            }
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.text = "签到记录"
            }
            //签到记录的回掉
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.setOnClickListener(
                    clickListenerMap[holderView?.findViewById<TextView>(R.id.accomPany_task_sign_tv)?.id])
            }

        } else {
            holderView?.apply {
                findViewById<TextView>(R.id.accomPany_task_sign_tv)?.visibility = View.GONE
            }
        }


        //更新图片的回掉
        //同上签到。
        holderView?.apply {
            // The listener is attached whether or not the button is visible; a GONE view receives
            // no taps.
            findViewById<TextView>(R.id.update_pz_info_tv)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.update_pz_info_tv)?.id])
        }
        // The copy and scan-to-sign buttons take the listeners registered under their ids.
        holderView?.apply {
            // Here the key is R.id itself rather than the found view's id; both give the same key
            // when the view exists.
            findViewById<TextView>(R.id.task_brief_fl_copy)?.setOnClickListener(clickListenerMap[R.id.task_brief_fl_copy])
            findViewById<TextView>(R.id.task_brief_fl_scanning_code_btn)?.setOnClickListener(clickListenerMap[R.id.task_brief_fl_scanning_code_btn])
        }


        // Each of these flag blocks clears the text when it hides the button and writes a padded
        // label when it shows it; the spaces are part of the button text. Only the exact value "N"
        // hides, so a lowercase "n" or a flag never set shows the button.
        when (valueMap["isShowTaskFeedBackStrTyp"]) {
            "N" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBack)?.text = ""
                }

                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBack)?.visibility = View.GONE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBack)?.text = "     任务反馈     "
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBack)?.visibility = View.VISIBLE
                }

            }
        }


        // Same rule for the assign button: anything but "N" shows it.
        when (valueMap["isShowAssignTaskStrTyp"]) {
            "N" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowAssignTask)?.text = ""
                }

                holderView?.apply {
                    findViewById<TextView>(R.id.isShowAssignTask)?.visibility = View.GONE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowAssignTask)?.text = "     再分配     "
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowAssignTask)?.visibility = View.VISIBLE
                }

            }
        }

        // Same rule for the reassign button.
        when (valueMap["isShowReAssignTaskStrTyp"]) {
            "N" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowReAssignTask)?.text = ""
                }

                holderView?.apply {
                    findViewById<TextView>(R.id.isShowReAssignTask)?.visibility = View.GONE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowReAssignTask)?.text = "     重新分配     "
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowReAssignTask)?.visibility = View.VISIBLE
                }

            }
        }

        // Same rule for the detail button; here the visibility is set before the text, which makes
        // no difference to the result.
        when (valueMap["isShowTaskFeedBackDetailStrTyp"]) {
            "N" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.visibility = View.GONE
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.text = ""
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.visibility = View.VISIBLE
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.text = "     查看详情     "
                }
            }
        }

        // Same rule for the message button.
        when (valueMap["isShowMessageStrTyp"]) {
            "N" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowMessage)?.visibility = View.GONE
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowMessage)?.text = ""
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowMessage)?.visibility = View.VISIBLE
                }
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowMessage)?.text = "     沟通留言     "
                }
            }
        }


        // Defaults the other way: only the exact value "Y" shows this view, so a flag that was
        // never set hides it.
        when (valueMap["isShowBookInfoTyp"]) {
            "Y" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowBookInfo_textView)?.visibility = View.VISIBLE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowBookInfo_textView)?.visibility = View.GONE
                }

            }

        }
        // 查看报告只在 224 类型下显示
        if (data?.metaType == "224") {
            // Inside 224 this flag follows the "N" rule of the buttons above. Every other type
            // clears and hides the report button regardless of the flag.
            when (valueMap["isShowReadReportTyp"]) {
                "N" -> {
                    holderView?.apply {
                        findViewById<TextView>(R.id.isShowReadReport)?.visibility = View.GONE
                    }
                }
                else -> {
                    holderView?.apply {
                        findViewById<TextView>(R.id.isShowReadReport)?.visibility = View.VISIBLE
                    }
                    holderView?.apply {
                        findViewById<TextView>(R.id.isShowReadReport)?.text = "     查看报告     "
                    }
                }

            }
        } else {
            holderView?.apply {
                findViewById<TextView>(R.id.isShowReadReport)?.visibility = View.GONE
            }
            holderView?.apply {
                findViewById<TextView>(R.id.isShowReadReport)?.text = ""
            }
        }




        // The unread marker follows the "Y" rule: it is shown only when isHaveMessageTyp is
        // exactly "Y".
        when (valueMap["isHaveMessageTyp"]) {
            "Y" -> {
                holderView?.apply {
                    findViewById<View>(R.id.vRead)?.visibility = View.VISIBLE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<View>(R.id.vRead)?.visibility = View.GONE
                }
            }
        }
        // Must run after the vRead and report-button blocks, because it reads the visibility they
        // have just set. For metaType 218 the report button is GONE, so read_layout follows vRead
        // alone: it is visible when isHaveMessageTyp is "Y" and hidden otherwise.
        if (holderView?.findViewById<View>(R.id.vRead)?.visibility == View.GONE && holderView?.findViewById<TextView>(
                R.id.isShowReadReport
            )?.visibility == View.GONE
        ) {
            holderView?.apply {
                findViewById<LinearLayout>(R.id.read_layout)?.visibility = View.GONE
            }
        } else {
            holderView?.apply {
                findViewById<LinearLayout>(R.id.read_layout)?.visibility = View.VISIBLE
            }
        }


        // Driven by the data's isShowDataCollection() rather than a flag, and shown only for "Y".
        // Null data gives null, which hides it.
        when (data?.isShowDataCollection()) {
            "Y" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowDataCollection)?.visibility = View.VISIBLE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.isShowDataCollection)?.visibility = View.GONE
                }

            }
        }

        // Matching is exact against five spellings of yes, so "Yes" or "True" hide the label, and
        // so does null.
        when (data?.isPickUp()) {
            "Y", "是", "y", "true", "TRUE" -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.is_pick_up)?.visibility = View.VISIBLE
                }
            }
            else -> {
                holderView?.apply {
                    findViewById<TextView>(R.id.is_pick_up)?.visibility = View.GONE
                }
            }
        }


        // 创建电子委托书的界面回掉，查看电子委托书的回掉接口
        holderView?.apply {
            // The electronic-document create and view listeners are attached for every type,
            // although the creation layout is visible only for 224.
            findViewById<TextView>(R.id.tv_electronics_create_fuwu)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.tv_electronics_create_fuwu)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.tv_electronics_view_fuwu)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.tv_electronics_view_fuwu)?.id])
        }

        // The action buttons get their listeners here after their visibility has been set above.
        // Each key is the found view's id, so a button with no registered listener ends up with a
        // null listener.
        holderView?.apply {
            findViewById<TextView>(R.id.isShowTaskFeedBack)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowTaskFeedBack)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowAssignTask)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowReAssignTask)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowReAssignTask)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowTaskFeedBackDetail)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowTaskFeedBackDetail)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowBookInfo_textView)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowBookInfo_textView)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowReadReport)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowReadReport)?.id])

        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowMessage)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowMessage)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowDataCollection)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowDataCollection)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowAssignTask)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowAssignTask)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowAssignTask)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        }
        holderView?.apply {
            findViewById<TextView>(R.id.isShowAssignTask)
                ?.setOnClickListener(clickListenerMap[holderView?.findViewById<TextView>(R.id.isShowAssignTask)?.id])
        }

        // The supplementary-material rows are shown and filled only for 224; every other type,
        // including null data, hides both.
        if (data?.metaType != "224") {
            // 补材 vis 检查项
            holderView?.apply {
                findViewById<LinearLayout>(R.id.supplement_material_ll)?.visibility = View.GONE
            }
            // 补材信息
            holderView?.apply {
                findViewById<LinearLayout>(R.id.supplement_material_info_ll)?.visibility = View.GONE
            }
        } else {
            // 补材 vis 检查项
            holderView?.apply {
                findViewById<LinearLayout>(R.id.supplement_material_ll)?.visibility = View.VISIBLE
            }
            // 补材信息
            holderView?.apply {
                findViewById<LinearLayout>(R.id.supplement_material_info_ll)?.visibility =
                    View.VISIBLE
            }
            // 补材 vis 检查项的tv数据
            holderView?.apply {
                // A null materialCheck gives null text, which the TextView shows as empty.
                findViewById<TextView>(R.id.supplement_material_tv)?.text =
                    data?.materialCheck?.forSupplementaryMaterial
            }
            // 补材信息 tv数据
            holderView?.apply {
                findViewById<TextView>(R.id.supplement_material_info_tv)?.text =
                    data?.materialCheck?.description
            }

        }


    }

    /**
     * Stores the listener under id only; nothing is attached to a view until the next bindView.
     * Ids that bindView never looks up are kept but never used.
     */
    override fun setViewClick(id: Int, listener: View.OnClickListener) {
        clickListenerMap[id] = listener
    }

    /**
     * Stores a flag for bindView's when blocks; a later call with the same key overwrites the
     * earlier value.
     */
    override fun setValue(id: String, value: String) {
        valueMap[id] = value
    }


    /**
     * Looks the list up in the current root on each call, so it returns null before getHolderView
     * or if the layout has no such id. bindView never touches this list, so its contents and
     * visibility are left to the caller.
     */
    override fun getRecycle_task22(): RecyclerView? {
        return holderView?.findViewById(R.id.recycle_task22)
    }

    /**
     * Same lookup for the second task list, which bindView also leaves alone.
     */
    override fun getRecycle_task23(): RecyclerView? {
        return holderView?.findViewById(R.id.recycle_task23)

    }

    /**
     * This is the image list whose visibility bindView sets per metaType. The caller fills it, but
     * in the final else branch bindView hides it whatever it holds.
     */
    override fun getRecycle_img_peizheng(): RecyclerView? {
        return holderView?.findViewById(R.id.recycle_img_peizheng)
    }
}
