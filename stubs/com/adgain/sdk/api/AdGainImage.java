// Stand-in for the AdGain ad SDK: an image of a native ad (the stand-in's ads are text only).
package com.adgain.sdk.api;

public class AdGainImage {
    public String getImageUrl() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
