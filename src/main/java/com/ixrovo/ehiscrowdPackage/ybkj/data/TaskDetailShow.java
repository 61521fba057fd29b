package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * What the task detail screens show. Flags keep MainTaskData's names (isSign, isVisit, ... as
 * "Y"/"N" or "true"/"false" strings); the view model writes them as sign, visit, ...
 */
public class TaskDetailShow extends BaseData {

    public String mainTaskId, ivTaskId, taskName, name, sex, age, phone, phoneClear, areaName,
            hospitalName, hospitalAreaName, hospitalAddress, hospitalBed, department;
    public String approvalFailedReason, showCustomerNotification, cardType, cardNo, event,
            mtCreateTime, businessType, metaType, ordId, productCode, otherOrgCode, idType, idNum;
    public String surveyorName, surveyorPhone, taskDescription, userSource, senderName, customerType,
            tipsMessage, nameProvinceCity, operationRecord, customerRecord, serviceInfo;
    public String accompanyUserName, accompanyUserIdNum, mainTaskInfoVisitCardStr, bodyCheckOrgan,
            bodyCheckStr, description, appointmentDate, appointmentInfo, caseNo, remark, readjustMarkNote;
    public String isSign, isVisit, isDiscussion, isAbleSubmitUnderWrite, isAbleApplyIvTask,
            isSignOnlyHospital, isPickUp, isRemoteCustomer, isShowDataCollection, isShowBookInfo,
            isShowGrey, isShowModifyPhone, isShowSopType, isShowSupplementalMaterials;

    public List<MainTaskContact> mainTaskContactList;
    public List<ServiceAbutmentPeople> serviceAbutmentPeople;
    public TaskMaterialStatus materialCheck;
    public List<TaskImageData> imgs;
    public List<PicData> imageList;
    public List<PicData> otherList;
    public List<TaskItemBrief> taskItemBriefList;
    public List<TaskItemBrief> taskReasignedList;
    public List<TaskItemBrief> taskApplyList;
    public TaskListDetailData.TaskUnderWriteBean taskUnderWrite;

    /** Fills every field that MainTaskData holds under the same name, plus the renamed ones. */
    public static TaskDetailShow create(MainTaskData data) {
        TaskDetailShow show = new TaskDetailShow();
        if (data == null) return show;
        for (Field field : TaskDetailShow.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                Field source = MainTaskData.class.getField(field.getName());
                if (field.getType().isAssignableFrom(source.getType())) {
                    field.set(show, source.get(data));
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        show.mainTaskContactList = data.mainTaskContact;
        show.mtCreateTime = data.createTime;
        show.nameProvinceCity = data.areaName;
        return show;
    }

    public String isSign() {
        return isSign;
    }

    public String getSign() {
        return isSign;
    }

    public void setSign(String sign) {
        isSign = sign;
    }

    public String getVisit() {
        return isVisit;
    }

    public void setVisit(String visit) {
        isVisit = visit;
    }

    public String getDiscussion() {
        return isDiscussion;
    }

    public void setDiscussion(String discussion) {
        isDiscussion = discussion;
    }

    public String getAbleSubmitUnderWrite() {
        return isAbleSubmitUnderWrite;
    }

    public void setAbleSubmitUnderWrite(String ableSubmitUnderWrite) {
        isAbleSubmitUnderWrite = ableSubmitUnderWrite;
    }

    public String getAbleApplyIvTask() {
        return isAbleApplyIvTask;
    }

    public void setAbleApplyIvTask(String ableApplyIvTask) {
        isAbleApplyIvTask = ableApplyIvTask;
    }

    public String getSignOnlyHospital() {
        return isSignOnlyHospital;
    }

    public void setSignOnlyHospital(String signOnlyHospital) {
        isSignOnlyHospital = signOnlyHospital;
    }

    public String isPickUp() {
        return isPickUp;
    }

    public String isRemoteCustomer() {
        return isRemoteCustomer;
    }

    public String isShowDataCollection() {
        return isShowDataCollection;
    }

    public String isShowBookInfo() {
        return isShowBookInfo;
    }
}
