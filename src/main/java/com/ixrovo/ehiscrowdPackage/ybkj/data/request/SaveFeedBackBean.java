/*
 * Holds the values gathered for one save request as public mutable fields with no methods or
 * checks; every field starts null, including the Integer ids and the lists, until a caller assigns
 * it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request;

import java.util.ArrayList;

public class SaveFeedBackBean {
//	拜访信息
    public String visitTime;
    public String visitPlace;
    public String visitResult;
    public String visitHospital;
    public String selectHospitalReason;
    public String visitObject;
    public String fieldVisitObject;
    public String contactTime;
    public String contactObject;
    public String contactResult;
    public String dataName;
    public String hospitalCode;
    public String contactData;
    public String hospitalTime;
    public String baseTaskType;
    public String reportTime;
    public String customerName;
    public String reportId;
    public String caseDoubt;
    
    
//	就诊记录
    public String checkPlace;
    public String checkFinishTime;
    public String checkIntervalTime;
    public String checkCompanyName;
    public String checkChannel;
    public String checkKeywords;
    public String checkDepartment;
    public String checkResult;
    public String checkResultWrite;
    

    
//	新增 被调查人翻页过程
    public String noResultDetail;//无结果记录
    public String otherDetail;//其它记录
    public String objectOtherDetail;//与被调查人关系其它
    
    /**
     * 以下为审核搜集信息四个模块
     */
    
//	就诊信息 start
//	accessInformation就诊信息(就诊日期+就诊地点+诊疗过程)
    public String accessInformation;
//	治疗报告手动输入的收集值
    public String treatmentReport;
//	选中的二级标题收集
    public String insuranceInstruction;
//	确诊依据
    public String isVerdict;
//	主诉
    public String chiefComplaint;
//	病史记录
    public String presentIllness;
//	既往史
    public String historicalMedical;
//  既往病史
    public String previousHistory;
//	既往介入治疗情况
    public String previousCondition;
//	治疗经过
    public String currentTreatment;
//	最终诊断
    public String finalDiagnosis;
//	病理诊断
    public String pathologicDiagnosis;
//	治疗报告	尿常规，尿糖，尿酮体,尿蛋白,白细胞
    public String item;
//	手术记录
    public String operationNote;
//	是否他院完我院收集
    public String surfaceTime;
    public String surfacePlace;
    public String surfaceObject;
    public String otherDepartment;
    /**
     * 以下为跟踪问题检查报告模块的收集
     */
//		病历中有描述该病，1病历中有描述疾病
    public String liveLocus;
//		缺少X光/CT片，发现ile类似疾病
    public String identification;
//	排查活检
    public String acquisition;
//	小结，
    public String surveyProcess;
    /**
     * Holds boxed Integer ids; a list never assigned stays null rather than empty, so readers must
     * check for null before iterating.
     */
    public ArrayList<Integer> dataList;

    /**
     * Integer rather than int, so an id left unset is null instead of zero.
     */
    public Integer mainTaskId;
    public Integer taskId;
    /**
     * Audit fields are strings, not date types; any format is up to the caller.
     */
    public String createdBy;
    public String createdDate;
    public String updatedBy;
    public String updatedDate;
	public String imgType;
	/**
	 * imageList and recordList, like dataList, hold Integer ids and are null until assigned.
	 */
	public ArrayList<Integer> imageList;
	public ArrayList<Integer> recordList;
}
