/*
 * Rebuilds the task detail screen of the hosting activity each time a new TaskDetailShow arrives.
 * It picks a view holder by metaType and puts that holder's view into content_view. It copies the
 * show's fields into string fields on the activity, then sets the title bar's right-hand action
 * from the type and the "Y"/"N" flags. Next it wires click handlers on the holder's views and
 * passes the view model's flag values into the holder. Last it builds the two people lists and
 * calls bindView. The holder must be assigned before any setViewClick, setValue or bindView call,
 * because each of them goes through activity.viewHolder.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.MainTaskContactAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ServiceAbutmentPeopleAdapte
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskContact
import com.ixrovo.ehiscrowdPackage.ybkj.data.ServiceAbutmentPeople
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.ui.taskDetails.ViewHolder.TaskBaseHolder
import com.ixrovo.ehiscrowdPackage.ybkj.ui.taskDetails.ViewHolder.TaskDefaultHolder
import com.ixrovo.ehiscrowdPackage.ybkj.ui.taskDetails.ViewHolder.TaskRegisterHolder
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView

/**
 * Holds no state of its own apart from the two list observers; everything it sets up is written
 * into the activity's public fields or views.
 */
class TaskDetailShowObserver(val activity: TaskAccompanyDiagnosisDetailsActivity) :
    Observer<TaskDetailShow> {

    private val mainTaskContactListObserver =
        object : Observer<List<MainTaskContact>?> {
            override fun onChanged(contacts: List<MainTaskContact>?) {

            }

        }

    private val serviceAbutmentPeopleObserver =
        object : Observer<List<ServiceAbutmentPeople>?> {
            override fun onChanged(people: List<ServiceAbutmentPeople>?) {
                people?.let {

                }

            }

        }

    /**
     * Called when the data is changed.
     * @param show  The new data
     */
    override fun onChanged(show: TaskDetailShow?) {
        // Types "218" and "219" get TaskRegisterHolder. Any other value, including a null show or
        // a null metaType, gets TaskDefaultHolder; for example "224" falls through to the default
        // holder.
        if (show?.metaType == "218" || show?.metaType == "219") {
            activity.viewHolder = TaskRegisterHolder()


        } else {
            activity.viewHolder = TaskDefaultHolder()
        }

        // Hides the right label first, so it shows only if a branch below turns it on again. For
        // example, type "224" with isShowModifyPhone "N" and no supplemental-materials flag ends
        // with the label hidden.
        activity.findViewById<CusTitleView>(R.id.layout_title_service).setRightLabelShow(false)
        //在新界面中添加自定义View
        activity.findViewById<FrameLayout>(R.id.content_view).apply { removeAllViews() }
            .addView(activity.viewHolder?.getHolderView(activity))
        // Kotlin's toString on a null value yields the text "null", so these fields hold "null"
        // rather than null when the show or the field is absent.
        activity.mainTaskIdStr = show?.mainTaskId.toString()
        activity.isShowSopTypeStr = show?.isShowSopType.toString()
        activity.odIDStr = show?.ordId.toString()
        activity.productCodeStr = show?.productCode.toString()
        activity.isShowGreyStr = show?.isShowGrey.toString()
        activity.ivTaskIdStr = show?.ivTaskId.toString()
        activity.metaType = show?.metaType
        // Hides the SOP read button when isShowSopType is null, empty or whitespace. Nothing in
        // this method makes it visible again on a later update.
        if (show!!.isShowSopType.isNullOrBlank()) {
            activity.findViewById<ImageView>(R.id.read_btn_layout).visibility = View.GONE
        }

        if (show?.metaType == "218" || show?.metaType == "219") {
            // The cancel action appears only for types 218/219, and only when cancelFlagTyp is "Y"
            // at the moment this runs; the value is read once here, not observed.
            if (activity.taskDetailViewModel.cancelFlagTyp.value == "Y") {
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setRightLabelShow(true)
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setRightLabelText("撤单")
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setOnRightClickListener(
                    View.OnClickListener {
                        // Cancelling takes two steps. This confirmation dialog's "不了" button only
                        // dismisses. Its confirm button opens a second dialog where the user
                        // enters a reason.
                        showDialog(
                            "确认是否撤单",
                            activity,
                            UiBean("不了", 0, "", 0, DialogInterface.OnClickListener { p0, p1 ->
                                p0?.dismiss()
                            }),
                            UiBean("确认", 0, "#0067E5", 0, DialogInterface.OnClickListener { p0, p1 ->
                                p0?.dismiss()
                                val dig = Dialog(activity)
                                val view =
                                    View.inflate(activity, R.layout.cancel_order_layout, null)
                                dig.setContentView(view)
                                view.findViewById<TextView>(R.id.cancel_order_layout_dia_btn_ok)
                                    ?.setOnClickListener {
                                        dig.dismiss()
                                        // The typed reason is stored on the view model before
                                        // cancleOder is called with the activity.
                                        activity.taskDetailViewModel.cancelOderMess =
                                            view.findViewById<EditText>(R.id.cancel_order_layout_edit).text.toString()
                                        activity.taskDetailViewModel.cancleOder(activity)

                                    }
                                dig.show()
                            })
                        )
                    })
            }
        } else if (show?.metaType == "224") {
            // For type "224" the right label becomes "修改电话" only when isShowModifyPhone is "Y".
            // Otherwise it is hidden explicitly.
            if (show?.isShowModifyPhone == "Y") {
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setRightLabelShow(true)
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setRightLabelText("修改电话")
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setOnRightClickListener(
                    View.OnClickListener {
                        showPhoneDialog {
                            // The phone entered in the dialog is passed through as
                            // it.dialogMessage to alterOderPhone.
                            activity.taskDetailViewModel.alterOderPhone(activity, it.dialogMessage)

                        }
                    })

            } else {
                activity.findViewById<CusTitleView>(R.id.layout_title_service)
                    .setRightLabelShow(false)
            }
            activity.viewHolder?.setViewClick(
                R.id.tv_sextext,
                TrackOnlyClickListener
            )
            // phoneClear is captured when the data is bound. If it is null, tapping tv_sextext
            // opens no dialog.
            val phoneClear = show?.phoneClear
            // The dialog is pre-filled through phoneClear, and the confirmed number goes to
            // updateContactPhone. Unlike the title-bar action, which uses alterOderPhone, this
            // changes the contact phone.
            activity.viewHolder?.setViewClick(R.id.tv_sextext) {
                phoneClear?.let { it1 ->
                    showPhoneDialog(
                        phoneClear = it1
                    ) {
                        Log.d("TaskDetail", "11111")
                        Log.d("TaskDetail", "${it.dialogMessage}")
                        activity.taskDetailViewModel.updateContactPhone(
                            activity,
                            it.dialogMessage
                        )

                    }
                }
            }
            // surveyorPhone is captured when the data is bound. Tapping opens a bottom sheet whose
            // action calls callPhone with that number and the value 3.
            val surveyorPhone = show?.surveyorPhone
            activity.viewHolder?.setViewClick(R.id.surveyorPhone_count) {
                showbottomPhone(activity,
                    surveyorPhone,
                    {
                        callPhone(surveyorPhone, 3, activity)

                    })
            }
        }
        // This check runs after the type-specific branch. When it is "Y" it replaces the label
        // text and click listener set above; for example, a 218 task with cancelFlagTyp "Y" ends
        // up showing "补材料" instead of the cancel action.
        if (show?.isShowSupplementalMaterials == "Y") {
            activity.findViewById<CusTitleView>(R.id.layout_title_service).setRightLabelShow(true)
            activity.findViewById<CusTitleView>(R.id.layout_title_service).setRightLabelText("补材料")
            activity.findViewById<CusTitleView>(R.id.layout_title_service)
                .setOnRightClickListener(View.OnClickListener {
                Log.d("TaskDetail", "点击了补材料")
                activity.taskDetailViewModel.tagRSGroupList(activity)
            })
        }
        // isSign "N" calls getServiceScanCodeSign with false and "Y" with true, each passing
        // ivTaskId. Any other value, including null, sets no sign handler here.
        when (show?.isSign) {
            "N" -> {
                activity.viewHolder?.setViewClick(
                    R.id.accomPany_task_sign_tv
                ) {
                    activity.taskDetailViewModel.getServiceScanCodeSign(
                        false,
                        show.ivTaskId, activity
                    )

                }
            }
            "Y" -> {
                activity.viewHolder?.setViewClick(
                    R.id.accomPany_task_sign_tv
                ) {
                    activity.taskDetailViewModel.getServiceScanCodeSign(
                        true,
                        show.ivTaskId, activity
                    )

                }

            }


        }
        activity.viewHolder?.setViewClick(R.id.task_brief_fl_copy, CopyOrderIdClickListener(this))
        // Each flag is handed to the holder under its own name. A null LiveData value becomes "",
        // so the holder always receives a string.
        activity.viewHolder?.setValue(
            "isShowTaskFeedBackStrTyp",
            activity.taskDetailViewModel.isShowTaskFeedBackStrTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isShowAssignTaskStrTyp",
            activity.taskDetailViewModel.isShowAssignTaskStrTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isShowReAssignTaskStrTyp",
            activity.taskDetailViewModel.isShowReAssignTaskStrTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isShowTaskFeedBackDetailStrTyp",
            activity.taskDetailViewModel.isShowTaskFeedBackDetailStrTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isShowMessageStrTyp",
            activity.taskDetailViewModel.isShowMessageStrTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isShowReadReportTyp",
            activity.taskDetailViewModel.isShowReadReportTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isHaveMessageTyp",
            activity.taskDetailViewModel.isHaveMessageTyp.value ?: ""
        )
        activity.viewHolder?.setValue(
            "isShowBookInfoTyp",
            activity.taskDetailViewModel.isShowBookInfoTyp.value ?: ""
        )




        activity.viewHolder?.setViewClick(
            R.id.task_brief_fl_scanning_code_btn
        ) {
            // The dialog's right button, "免扫码签收", starts ElectronicReceiptActivity with
            // ACTION_RECEIPT and request code 4896. Its orderId is the activity's ivTaskIdStr,
            // which is pre-filled into the order number field.
            WaitingDialog(activity).setUiData(
                TaskListDialogUiBean(
                    rightCallback = {

                        activity.startActivityForResult(
                            Intent(
                                activity,
                                ElectronicReceiptActivity::class.java
                            ).setAction(ElectronicReceiptActivity.ACTION_RECEIPT), 4896
                        )
                    },
                    rightBtnName = "免扫码签收", orderId = activity.ivTaskIdStr
                )
            )
                .setView(
                    R.layout.activity_scan_receipt, winWidth = 5 / 6F,
                    doOnViewCreated = { dialog, view, data ->
                        Log.d("TaskDetail", data?.orderId.toString())
                        var ivCodeOrderId =
                            view?.findViewById<EditText>(R.id.ivCodeOrderId)
                        ivCodeOrderId?.filters =
                            arrayOf<InputFilter>(
                                CusFilter(
                                    3,
                                    data?.orderId
                                ), EditTextInputSpaceFilter()
                            )
                        ivCodeOrderId?.setText(data?.orderId)
                        view?.findViewById<FrameLayout>(R.id.task_list_copy_fl)
                            ?.setOnClickListener {
                                //扫描
                                if (data?.isScanExpress == "Y") {

                                    // With isScanExpress "Y", a scan launcher is obtained from
                                    // TaskOtListViewModel for the dialog's activity. Its result
                                    // signs the task with the scanned text and true.
                                    val activityResultLauncher =
                                        obtainViewModel<TaskOtListViewModel>()
                                            .getActivityResultLauncherScan(dialog?.activity!!) { resultCode, scannedText ->
                                                activity.taskDetailViewModel.signTask(
                                                    activity.ivTaskIdStr,
                                                    activity,
                                                    scannedText,
                                                    true
                                                )
                                            }
                                    startActivityScan(activityResultLauncher, it)
                                } else {
                                    // Typed entry is refused when the trimmed text is blank: the
                                    // field shows an error and the handler returns before
                                    // signTask.
                                    if (ivCodeOrderId?.text?.trim().toString()
                                            .isNullOrBlank()
                                    ) {
                                        ivCodeOrderId?.error = "单号不能为空"
                                        return@setOnClickListener
                                    }
                                    // Manual entry signs with the trimmed typed text and false,
                                    // while scanning passes true.
                                    activity.taskDetailViewModel.signTask(
                                        activity.ivTaskIdStr,
                                        activity,
                                        ivCodeOrderId?.text?.trim().toString(),
                                        false
                                    )
                                }

                            }
                    }).show()


        }
        // Each remaining action view gets its own listener built around this observer, so those
        // listeners reach the activity and view model through it.
        activity.viewHolder?.setViewClick(R.id.tv_electronics_view_fuwu, BusinessCardPreviewClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowTaskFeedBack, TaskFeedBackClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowAssignTask, AssignTaskClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowReAssignTask, ReAssignTaskClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowTaskFeedBackDetail, TaskFeedBackDetailClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowReadReport, ReadReportClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowMessage, MessageRecordClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowDataCollection, DataCollectionClickListener(this))
        activity.viewHolder?.setViewClick(R.id.isShowBookInfo_textView, BookInfoClickListener(this))
        activity.findViewById<ImageView>(R.id.read_btn_layout)
            .setOnClickListener(SopClickListener(this))
        // Both observers are fields, so every onChanged passes the same instances to observe.
        // LiveData ignores adding an observer that is already registered with the same owner, so
        // repeated updates do not pile up registrations.
        activity.taskDetailViewModel.mainTaskContactList.observe(activity,
            mainTaskContactListObserver)
        activity.taskDetailViewModel.serviceAbutmentPeople.observe(activity,
            serviceAbutmentPeopleObserver)

        // Both adapters are built from the lists carried in show. When a list is null, its
        // RecyclerView keeps whatever adapter it had before.
        val mainTaskContactList = show.mainTaskContactList
        if (mainTaskContactList != null) {

            // The second argument is true only for type "224", which tells the adapter to use its
            // type-224 display.
            activity.mainTaskContactAdapter =
                MainTaskContactAdapter(mainTaskContactList, activity.metaType == "224")
            activity.viewHolder?.getRecycle_task22()?.layoutManager = LinearLayoutManager(activity)
            activity.viewHolder?.getRecycle_task22()?.adapter =
                activity.mainTaskContactAdapter
            // The click listener receives this show, so item clicks act on the data from this
            // update.
            activity.mainTaskContactAdapter.setOnItemClickListener(ContactItemClickListener(this, show))


        }
        val serviceAbutmentPeople = show.serviceAbutmentPeople
        if (serviceAbutmentPeople != null) {
            // The adapter is stored on the activity's serviceAbutmentPeople field, and its item
            // clicks go to ServiceAbutmentPeopleItemClickListener.
            activity.serviceAbutmentPeople =
                ServiceAbutmentPeopleAdapte(serviceAbutmentPeople)
            activity.viewHolder?.getRecycle_task23()?.layoutManager = LinearLayoutManager(activity)
            activity.viewHolder?.getRecycle_task23()?.adapter =
                activity.serviceAbutmentPeople
            activity.serviceAbutmentPeople.setOnItemClickListener(ServiceAbutmentPeopleItemClickListener(this))
        }

        // bindView runs last, after the holder's view is attached and its click handlers are set.
        activity.viewHolder?.bindView(show)
        // Images are shown only when taskDetailImgMOdel, its current value and that value's imgs
        // are all non-null. The value is read once and not observed.
        activity.taskDetailViewModel.taskDetailImgMOdel?.value?.imgs?.let {
            activity.imageViewDisplay(
                it
            )
        }


    }

}
