/*
 * Holds one region's id, names and code; toString returns description, so turning the object into
 * text shows that field.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

public class ChildRegionBean {
    public String id;
    public String healthName;
    public String description;
    public String regionCode;
    @Override
    public String toString() {
        return description;
    }
}
