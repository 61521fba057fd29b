// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient). Location is a device and the
// real SDK needs AMap's native code and servers, so this one reports a fix taken from Java system properties,
// read afresh at every startLocation():
//   amap.latitude   (default 31.230416)      amap.longitude (default 121.473701)
//   amap.city       (default 上海市)          amap.district  (default 黄浦区)
//   amap.street     (default 人民大道)        amap.streetNum (default 200号)
//   amap.errorCode  (default 0 = success; anything else gives a failed fix: that code, amap.errorInfo,
//                    coordinates 0.0/0.0 and no address, as the real SDK reports one)
//   amap.errorInfo  (default "success")
// startLocation() answers once, on the main thread (a later post of the main looper), unless stopLocation()
// or onDestroy() came first. The option is kept but does not change the answer.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private int request;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final int id = ++request;
        main.post(() -> {
            if (id == request && listener != null) {
                listener.onLocationChanged(currentFix());
            }
        });
    }

    public void stopLocation() {
        request++;
    }

    public void onDestroy() {
        request++;
        listener = null;
    }

    private static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("gps");
        location.setTime(System.currentTimeMillis());
        location.setErrorCode(Integer.parseInt(System.getProperty("amap.errorCode", "0")));
        location.setErrorInfo(System.getProperty("amap.errorInfo", "success"));
        if (location.getErrorCode() != 0) {
            return location; // a failed fix carries no place: 0.0, 0.0 and no address
        }
        location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "31.230416")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "121.473701")));
        location.setCity(System.getProperty("amap.city", "上海市"));
        location.setDistrict(System.getProperty("amap.district", "黄浦区"));
        location.setStreet(System.getProperty("amap.street", "人民大道"));
        location.setStreetNum(System.getProperty("amap.streetNum", "200号"));
        return location;
    }
}
