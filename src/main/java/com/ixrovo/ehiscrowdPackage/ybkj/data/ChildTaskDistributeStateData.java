/*
 * Holds one primitive flag; an unset object reads as false, not null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class ChildTaskDistributeStateData extends BaseData{
    public boolean assignButtonflag;
}
