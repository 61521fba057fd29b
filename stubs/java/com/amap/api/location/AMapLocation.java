// Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): an android.location.Location with the
// error code/info and the address parts the app reads. Filled by AMapLocationClient from its settings.
package com.amap.api.location;

import android.location.Location;

/**
 * Beyond Location it holds only the error code and info, city, district, street and number, while
 * AMap's class also gives province, address and more.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo;
    private String city, district, street, streetNum;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }
}
