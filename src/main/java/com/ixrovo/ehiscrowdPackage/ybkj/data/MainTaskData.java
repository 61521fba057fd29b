/*
 * Top-level task record built on BaseData, with flat String fields for the customer, the order,
 * trial names and dates, and many isShow display switches. Nested types hold the structured parts:
 * UnderwriteBean for the underwrite result, and IvProductsBean with its MetaItemsBean entries for
 * products. ServiceAbutmentPeople, MainTaskContact and TaskMaterialStatus come from outside. Every
 * field is public and starts null, so readers must guard each one. Several lists are List<?>;
 * their element type is unknown, so reading them needs casts and only null can be added.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

import java.util.List;

/**
 * 代办主任务数据类
 */
public class MainTaskData extends BaseData {

    public String taskName;
    public String taskDescription;
    public String name;
    public String sex;
    public String phone;
    public String idType;
    public String idNum;
    public String startTime;
    public String endTime;
    public String timeLimit;
    public String department;
    /**
     * hospitalIds, areaCodes and regionCodes are single Strings, while hospitalList, areaList and
     * metaRegions further down are lists. The two forms are stored independently, and nothing here
     * keeps them in step.
     */
    public String hospitalIds;
    public String areaCodes;
    public String regionCodes;
    public String insuranceTime;
    public String ivTypeConfig;
    public String ivTypeIds;
    public String ivTypeName;
    public String isDiscussion;
    public String supplement;
    public String content;
    public String isVisit;
    public String explain;
    public String claimPlace;
    public String vbillcode;
    public String orgInfo;
    public String caseNo;
    public String waitNaturalTime;
    public String costAudit;
    public String isCheck;
    public String checkTime;
    public String isAutoAssign;
    public String suggestion;
    public String taskStatus;
    public String userId;
    public String userName;
    public String userSource;
    public String createTime;
    public String updateTime;
    public String isSign;
    public String issuer;
    public String ordId;
    public String authCode;
    public String caseCode;
    public String customerType;
    public String appointmentInfo;
    public String receiveChannel;
    public String receiveName;
    public String isPickUp;
    public String senderName;
    public String metaType;
    public String metaStr;
    public String processStatus;
    public String lastCreateTime;
    public String lastOperatTime;
    public String isHaveMessage;
    public String isOvertime;
    public String isRead;
    public String cancelFlag;
    public String checkDescription;
    public String age;
    public String isAbleSubmitUnderWrite;
    public String isSignOnlyHospital;
    public String orgName;
    public String otherOrgName;
    public String orgCode;
    public String otherOrgCode;
    public String tipsMessage;
    public String cancelStatus;
    public String firstTrialName;
    public String finalTrialName;
    public String finalTrialDate;
    public String firstTrialDate;
    public String ivsBizNum;
    public String dispatchMainTaskid;
    public String dispatchStatus;
    public String remark;
    public String readjustMarkNote;
    /**
     * This UnderwriteBean is distinct from TaskListDetailData.TaskUnderWriteBean: its id and
     * mainTaskId are Strings, and it does not extend BaseData.
     */
    public UnderwriteBean underwrite;
    public TaskMaterialStatus materialCheck;
    /**
     * subTasks is a single String rather than a collection; subTaskCount below is text too, so
     * counts need parsing.
     */
    public String subTasks;
    public String bodyCheckOrgan;
    public String bodyCheckStr;
    public String depth;
    public String isAuth;
    public String isShowMessage;
    public String isShowDataCollection;
    public String isShowSupplementalMaterials;
    public String isShowModifyPhone;
    /**
     * The isShow flags are text, so each test compares string contents with equals; an unset flag
     * is null and must not be dereferenced.
     */
    public String isShowTaskFeedBack;
    public String isShowTaskFeedBackDetail;
    public String isShowBookInfo;
    public String showCustomerNotification;
    public String isShowSopType;
    public String isShowAssignTask;
    public String isShowReAssignTask;
    public String guardianName;
    public String guardianIdNum;
    public String guardianIdType;
    public String isAbleApplyIvTask;
    public String isShowGrey;
    public String firstReturnCount;
    public String finalReturnCount;
    public String readjustReturnCount;
    public String serialNumber;
    public String mainTaskInfoVisitCardStr;
    /**
     * Wildcard lists: elements come out as Object and need a cast, and add accepts only null, so
     * these lists can be read or replaced but not filled in place.
     */
    public List<?> hospitalList;
    public List<?> areaList;
    public List<?> metaRegions;
    public List<?> policyInformation;
    public List<?> taskTypeList;
    public List<?> uploadFileList;
    public List<?> reportedRecord;
    public String crwIvsId;
    public String accompanyUserIdNum;
    public String accompanyUserName;
    public String appointmentDate;
    public String areaName;
    public String customerRecord;
    public String description;
    public String isShowReadReport;
    public String itemSign;
    public String ivTaskId;
    public String mainTaskId;
    public String nameCityCode;
    public String nameProvinceCode;
    public String orgType;
    public String publisher;
    public String subTaskCount;
    public String surveyorName;
    public String surveyorPhone;

    /**
     * 服务对接人列表
     */
    public List<ServiceAbutmentPeople> serviceAbutmentPeople;
    /**
     * 医院名称
     */
    public String hospitalName;
    /**
     * 医院床号
     */
    public String hospitalBed;
    /**
     * 医院区域名称
     */
    public String hospitalAreaName;
    /**
     * 医院区域地址
     */
    public String hospitalAddress;
    /**
     * 协作人员信息
     */
    public List <MainTaskContact> mainTaskContact;

    /**
     * 产品信息集合
     */
    public List <IvProductsBean> ivProducts;
    /**
     * 医疗商品代码
     */
    public String productCode;
    /**
     * 医疗商品名称
     */
    public String productModel;
    /**
     * 线上订单状态
     */
    public String salesOrderStatus;

    /**
     * 失败原因
     */
    public String approvalFailedReason;
    /**
     * 是否远程客户
     */
    public String isRemoteCustomer;
    /**
     * 订单业务类型
     */
    public String businessType;
    /**
     * 任务是否来自返单
     */
    public String isLocal;
    public String supTaskStatus;
    public String serviceInfo;
    /**
     * A second phone field kept apart from phone; writing one does not update the other.
     */
    public String phoneClear;
    /**
     * 操作日志
     */
    public String operationRecord;


    /**
     * Nested underwrite record. It does not extend BaseData, and all its fields, including id and
     * mainTaskId, are Strings.
     */
    public static class UnderwriteBean {

        public String id;
        /**
         * 核保保理由编码
         */
        public String caseType;

        /**
         * 结论
         */
        public String conclusion;
        /**
         * 影响期间
         */
        public String period;

        /**
         * 影响期间(周数)
         */
        public String sumPeriod;


        /* 退回标记 */
        public String returnMarkNote;

        public String filePath;

        public String nickName;

        /* 1递交2不递交*/
        public String standardReport;
        /* 调整日期 调整前提有标记*/
        public String readjustDate;
        /**
         * readjustor, readjustorName, readjustMarkNote and readjustMarkType sit beside
         * readjustDate; the outer task has its own readjustMarkNote, stored separately.
         */
        public String readjustor;
        public String readjustorName;
        public String readjustMarkNote;
        public String readjustMarkType;
        public String emptyUnderWrite;
        /*核保关注事项*/
        public String updateInfo;

        /**
         * 顾问姓名
         */
        public String adjustorName;

        public String caseTypeDetail;
        public String keyName;
        public String investigationNo;

        public String deepInvestigate;
        public String proofMeterial;

        public String createTime;
        public String reCheckStatus;

        /**
         * Stored as text, while TaskUnderWriteBean.mainTaskId is an int; converting between them
         * needs a parse, which throws on null or non-numeric text.
         */
        public String mainTaskId;

    }


    /**
     * 健康商品
     */
    public static class IvProductsBean {

        /**
         * metaItems is typed as List<MetaItemsBean>, but childProducts is List<?>, so nested
         * products come out as Object and need a cast.
         */
        public String createBy;
        public String isLeaf;
        public String updateBy;
        public String updateTime;
        public String productId;
        public String rank;
        public String createTime;
        public String magicNum;
        public List <MetaItemsBean> metaItems;
        public String serialNum;
        public String productCode;
        public String productName;
        public String parentId;
        public List <?> childProducts;
    }

    /**
     * Declared on MainTaskData, not inside IvProductsBean, so it is referenced as
     * MainTaskData.MetaItemsBean. Several fields are Object and can hold any type, so check with
     * instanceof before casting. createTime and metaId are primitives that read 0 when unset.
     */
    public static class MetaItemsBean {
        public String dataType;
        public String workIds;
        /**
         * The only typed list in this class; areaList and optList are wildcards.
         */
        public List <HospitalData> hospitalList;
        public Object serialNum;
        public String metaName;
        public String metaType;
        public Object upateBy;
        public Object updateTime;
        public Object createBy;
        public List <?> areaList;
        public long createTime;
        public Object ivProduct;
        public int metaId;
        public List <?> optList;
        public String optionsKey;

    }
}
