/*
 * One hospital record, all String fields on top of BaseData. It holds both hospitalCode and
 * hospitalId, plus area and parent codes, and is embedded by the feedback, report and product
 * metadata classes.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class HospitalData extends BaseData{

    public String addressCode;
    public String hospitalName;
    public String createTime;
    public String upateBy;
    public String address;
    public String hospitalType;
    public String createBy;
    public String hospitalCode;
    public String hospitalRank;
    public String updateTime;
    public String area;
    public String mobile;
    public String areaCode;
    public String areaName;
    public String contact;
    public String parentCode;
    public String ipsCode;
    public String pinyin;
    public String hospitalId;
}
