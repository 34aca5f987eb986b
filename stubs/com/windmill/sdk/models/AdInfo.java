// Stand-in for the WindMill/ToBid ad SDK: the network that served an ad and its eCPM.
package com.windmill.sdk.models;

public class AdInfo {
    /** Read as a field by some callers and through geteCPM() by others. */
    public final String eCPM;
    private final String networkName;
    private final String networkPlacementId;

    public AdInfo(String networkName, String networkPlacementId, String eCPM) {
        this.networkName = networkName;
        this.networkPlacementId = networkPlacementId;
        this.eCPM = eCPM;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String geteCPM() {
        return eCPM;
    }

    @Override
    public String toString() {
        return "AdInfo{networkName=" + networkName + ", placementId=" + networkPlacementId + ", eCPM=" + eCPM + "}";
    }
}
