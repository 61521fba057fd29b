package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

import java.util.ArrayList;

/**
 * A top tab of the task list (objCode/objName) with its sub tabs.
 */
public class TaskTabData extends BaseData {

    public String objCode;
    public String objName = "";
    public ArrayList<Tab> subObjs;

    /**
     * A sub tab: the task type code sent with the list request, and its title.
     */
    public static class Tab extends BaseData {
        public String subObjCode;
        public String subObjName = "";
    }
}
