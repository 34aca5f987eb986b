// Stand-in for the WindMill/ToBid ad SDK: an image of a native ad.
package com.windmill.sdk.natives;

public interface WMImage {
    int getHeight();

    int getWidth();

    String getImageUrl();

    boolean isValid();
}
