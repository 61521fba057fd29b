/*
 * User record held entirely in public String fields, with no BaseData parent, unlike most sibling
 * classes. toString returns userName, so converting the object to text shows that name, or null
 * when it is unset. Flag-like fields such as isDelete, verify and isHitBlack are text, so tests
 * must compare their contents with equals, not with == or as booleans.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

public class ChildTaskUserData {
    public String id;
    public String userId;
    public String nickName;
    public String userName;
    public String password;
    public String phone;
    public String idCardNumber;
    public String remoteOrderType;
    public String userType;
    public String company;
    public String companyCode;
    public String department;
    public String departmentCode;
    public String idCardImageUrl;
    public String isDelete;
    public String createTime;
    public String updateTime;
    public String showPrice;
    public String blcakMatchType;
    public String isHitBlack;
    public String gesturePassword;
    public String initGesturePassword;
    public String enteringProtocolImageUrl;
    public String workPermitImageUrl;
    public String areaCode;
    public String verify;
    public String verifyBy;
    public String verifyTime;
    public String openId;
    public String ipsCode;
    public String loginName;
    public String industry;
    public String industryCode;
    public String failedReason;
    public String faceScore;
    public String sychronized;
    public String openGesturePassword;
    @Override
    public String toString() {
        return userName;
    }
}
