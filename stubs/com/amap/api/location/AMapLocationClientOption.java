// Stand-in for the AMap location SDK (com.amap.api.location) AMapLocationClientOption: the options LocationUtils sets.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Battery_Saving locates from the network provider (cell/Wi-Fi), falling back to any enabled provider. */
    public enum AMapLocationMode {
        Battery_Saving
    }

    private boolean onceLocation;
    private AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    private boolean needAddress = true;

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
