/*
 * One child task row with every field stored as a String, including price, dates and aging values.
 * Any arithmetic or date handling needs a parse first, and that parse fails on null or malformed
 * text.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class ChildTaskItemData extends BaseData {
    public String	areaName;
    public String	ivPrice;
    public String	mainTaskId;
    public String	ivTaskId;
    public String	ivTaskStatus;
    public String	ivSubTaskStatus;
    public String	isSub;
    public String	isDelete;
    public String	baseTaskType;
    public String	isLocal;
    public String	createdDate;
    public String	feedbackDate;
    public String	crowdsourceUserName;
    public String	crowdsourceUserId;
    public String	checkBodyOrg;
    public String	taskDescription;
    public String totalAging;
}
