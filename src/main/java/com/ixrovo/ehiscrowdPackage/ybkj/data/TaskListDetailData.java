/*
 * A task's detail: one task-level underwrite record plus a list of report entries, each with its
 * own ivTask, hospital, underwrite record and picture lists. InvReportDetailDTOSBean mirrors
 * FeedBackDetailData field by field. It adds taskDetailElements, overdueFlag, auditingFlag and
 * readjustMarkNote, and lacks hospitalCode and medicalRecordNum. The local IvTaskBean likewise
 * mirrors FeedBackDetailData.IvTaskBean plus taskAge, and borrows that class's option types.
 * Neither the outer class nor these two beans extend BaseData, while TaskUnderWriteBean does.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

import java.util.ArrayList;
import java.util.List;

public class TaskListDetailData {

    public TaskUnderWriteBean mainTaskUnderWrite;
    /**
     * Declared as ArrayList, not List; it is null until set, so check before iterating.
     */
    public ArrayList<InvReportDetailDTOSBean> invReportDetailDTOS;


    public static class InvReportDetailDTOSBean {
        
        public String taskDetailElements;
        /**
         * Boolean wrapper, like auditingFlag below. Unboxing a null value in an if, or with ==
         * true, throws NullPointerException, so test with Boolean.TRUE.equals.
         */
        public Boolean overdueFlag;
        /**
         * Refers to TaskListDetailData.IvTaskBean, not FeedBackDetailData.IvTaskBean; the two are
         * separate types.
         */
        public IvTaskBean ivTask;
        public String checkResult;
        public String dataName;
        public String dataType;
        public String checkKeywords;
        public String contactTime;
        public String updatedDate;
        public String accessInformation;
        public String checkDepartment;
        public String fieldVisitObject;
        public HospitalData visitHospital;
        public String visitTime;
        public String finalDiagnosis;
        public String hospitalTime;
        public String insuranceInstruction;
        public String surveyProcess;
        public String taskId;
        public String visitObject;
        public String visitPlace;
        public String treatmentReport;
        public String surfaceTime;
        public String acquisition;
        public String item;
        public String pathologicDiagnosis;
        public String reportId;
        public String otherDetail;
        public String presentIllness;
        public String imgType;
        public String currentTreatment;
        public String previousHistory;
        public String mainTaskId;
        public String visitResult;
        public String selectHospitalReason;
        public String otherDepartment;
        public String caseDoubt;
        public String customerName;
        public String checkPlace;
        public String imageType;
        public String checkChannel;
        public String checkResultWrite;
        public String isVerdict;
        public String contactData;
        public String previousCondition;


        /**
         * Same TaskUnderWriteBean type as mainTaskUnderWrite, so one report's record and the
         * task-level record can be handled by the same code.
         */
        public TaskUnderWriteBean taskUnderWrite;
        public String noResultDetail;
        public String surfacePlace;
        public String objectOtherDetail;
        public String surfaceObject;
        public String checkFinishTime;
        public String historicalMedical;
        public String contactResult;
        public String liveLocus;
        public String checkCompanyName;
        public String operationNote;
        public String reportTime;
        public String checkIntervalTime;
        public String contactObject;
        public String recordType;
        public List<PicData> imageList;
        public List<PicData> dataList;
        public List<PicData> recordList;
        public Boolean auditingFlag;
        public String chiefComplaint;
        public String createdBy;
        public String createdDate;
        public String identification;
        public String readjustMarkNote;
        public String taskName;
        public String updatedBy;
    }

    /**
     * Extends BaseData, unlike UnderwriteBean in MainTaskData. id and mainTaskId are int and the
     * two dates are long, so unset values read 0 rather than null, and 0 cannot be told apart from
     * a real zero.
     */
    public static class TaskUnderWriteBean extends BaseData {

        public String caseType;
        public String caseTypeName;
        public String conclusion;
        public String createdBy;
        /**
         * createdDate and updatedDate are plain longs; this class gives no unit, so check the
         * producer before turning them into dates.
         */
        public long createdDate;
        public String crowdsourceUserId;
        public String crowdsourceUserName;
        public String deepInvestigate;
        public int id;
        public List<PicData> imageList;
        public String imageType;
        /**
         * Reuses MainTaskContact, the same type held in MainTaskData.mainTaskContact.
         */
        public List<MainTaskContact> mainTaskContactList;
        public int mainTaskId;
        public List<PicData> otherList;
        public String otherType;
        public String proofMeterial;
        public String standardReport;
        public String updatedBy;
        public long updatedDate;
        /**
         * 同伴或监护人信息
         */
        public String accompanyUserName;
        /**
         * Spelled with a capital ID, unlike accompanyUserIdNum in MainTaskData; match this exact
         * name when reading or writing it.
         */
        public String accompanyUserIDNum;

    }



    /**
     * Mirrors FeedBackDetailData.IvTaskBean with an extra taskAge field. The option fields reuse
     * that class's nested types, but the bean itself is a separate type, so values must be copied
     * field by field to move between the two.
     */
    public static class IvTaskBean {
        public String taskAge;
        public String ivTaskStatus;
        public String feedbackDate;
        public String crowdsourceUserName;
        public String checkBodyOrg;
        public String ivSubTaskStatus;
        public String mainTaskId;
        public String feedbackImgType;
        public String baseTaskType;
        public String ivTaskId;
        public String isLocal;
        public String readjustMarkNote;
        public String areaName;
        public String isSub;
        public String ivParentTaskId;
        public String uuid;
        public String ivHospitalName;
        public String taskDescription;
        public String firstInstanceId;
        public String crowdsourceUserId;
        public String firstInstanceName;
        public String isDelete;
        public FeedBackDetailData.IvTaskBean.SelectOptionsBean selectOptions;
        public String feedbackImgMust;
        public String departmentName;
        public String relateUnit;
        public String areaCode;
        public String imgTypeList;
        public String baseTaskName;
        public String interviewAddrName;
        public String interviewAddrCode;
        public String relatePerson;
        public String reviewerId;
        public String ivHospital;
        public String reviewerName;
        public String isVerdict;
        public String ivPrice;
        public String isAuto;

        public ArrayList<FeedBackDetailData.IvTaskBean.FeedbackOptionBean > feedbackOption;
    }
}
