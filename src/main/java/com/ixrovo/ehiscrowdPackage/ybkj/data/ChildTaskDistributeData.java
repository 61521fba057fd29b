/*
 * Result of a distribute action: a primitive flag that defaults to false, plus a message.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class ChildTaskDistributeData extends BaseData{
    public boolean assignflag;

    public String resultMsg;
}
