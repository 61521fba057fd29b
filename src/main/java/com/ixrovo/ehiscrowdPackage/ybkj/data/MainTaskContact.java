/*
 * One contact: a name and two phone fields, each stored independently.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class MainTaskContact extends BaseData {

    public String contactName;
    public String contactTel;
    public String contactTelClear;
}
