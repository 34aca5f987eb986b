// Stand-in for the AMap location SDK (com.amap.api.location) AMapLocation: a platform Location plus the address
// parts from Geocoder and an error code (0 = success, else errorInfo/locationDetail say why).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private static final int LOCATION_SUCCESS = 0;
    /** No location permission granted. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** No enabled location provider. */
    static final int ERROR_CODE_FAILURE_NO_PROVIDER = 13;
    /** No fix arrived in time. */
    static final int ERROR_CODE_FAILURE_TIMEOUT = 14;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String locationDetail = "";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    /**
     * Error results keep an empty provider and zero latitude and longitude, the defaults of a
     * Location made with super("").
     */
    AMapLocation(int errorCode, String errorInfo, String locationDetail) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * The address parts stay empty unless geocoding found them, and detail then says why.
     */
    void setAddress(String address, String province, String city, String district, String detail) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.locationDetail = detail;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", detail=" + locationDetail
                + ", provider=" + getProvider() + ", lat=" + getLatitude() + ", lon=" + getLongitude()
                + ", address=" + address + "}";
    }
}
