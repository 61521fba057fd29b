/*
 * Holds one private Boolean wrapper, so its state can be null, true or false.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data;

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData;

public class OpenGestureData extends BaseData {
    /**
     * 是否开启手势密码
     */
    private Boolean isGestureOpen;
}
