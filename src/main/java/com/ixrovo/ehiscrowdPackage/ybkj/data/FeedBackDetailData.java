/*
 * One feedback detail: the report fields of a task, an ivTask bean, two HospitalData objects, an
 * underwrite record and three picture lists. Nearly all scalars are Strings, so dates, flags and
 * codes are held as text, and every field starts null. The nested IvTaskBean carries the task's
 * own state, a SelectOptionsBean and a list of FeedbackOptionBean entries. SelectOptionsBean's
 * lists share names with String fields of the outer class, such as item, imgType and checkResult.
 * TaskListDetailData reuses SelectOptionsBean and FeedbackOptionBean, so changing either one
 * changes both classes' shapes.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailData {

    /**
     * This is FeedBackDetailData.IvTaskBean, a different type from TaskListDetailData.IvTaskBean,
     * which adds taskAge; an object of one cannot be assigned to the other.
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
    /**
     * A full HospitalData object, not a String like most fields here; that object's own
     * hospitalCode field holds the code text.
     */
    public HospitalData hospitalCode;
    public String checkChannel;
    public String checkResultWrite;
    public String isVerdict;
    public String contactData;
    public String previousCondition;
    /**
     * Borrows TaskListDetailData's underwrite type, so this class depends on that one and picks up
     * any change made to it.
     */
    public TaskListDetailData.TaskUnderWriteBean taskUnderWrite;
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
    /**
     * Three separate PicData lists; each is null until set, so check before iterating.
     */
    public List<PicData> imageList;
    public List<PicData> dataList;
    public List<PicData> recordList;
    public String chiefComplaint;
    public String createdBy;
    public String createdDate;
    public String identification;
    public String medicalRecordNum;
    public String taskName;
    public String updatedBy;


    public static class IvTaskBean {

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
        public SelectOptionsBean selectOptions;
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
        /**
         * Declared as ArrayList rather than List, so only an ArrayList or a subclass can be
         * assigned here.
         */
        public ArrayList<FeedbackOptionBean> feedbackOption;

        /**
         * Also referenced by TaskListDetailData.IvTaskBean, so both task types expose the same
         * option shape.
         */
        public static class SelectOptionsBean {
            public List<ConfigData> item;
            public List<ConfigData> treatmentReport;
            public List<ConfigData> checkDepartment;
            public List<ConfigData> imgType;
            public List<ConfigData> checkResult;
            public List<ConfigData> selectHospitalReason;
            public List<ConfigData> accessInformation;
            public List<ConfigData> acquisition;
            public List<ConfigData> fieldVisitObject;
            public List<ConfigData> otherDetail;
        }

        /**
         * isMust is text rather than a boolean, so whether an option is required depends on
         * comparing its string contents.
         */
        public static class FeedbackOptionBean {

            public String name;
            public String isMust;
        }
    }
}
