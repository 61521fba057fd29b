package com.ixrovo.ehiscrowdPackage.ybkj.utils;

public class DimensionUtil {

    public static int dpToPx(int dp) {
        return DeviceUtil.dip2px(dp);
    }
}
