// Stand-in for the AdGain ad SDK: an error code and message (the stand-in reports none).
package com.adgain.sdk.api;

public class AdError {
    public int getErrorCode() {
        return 0;
    }

    public String getMessage() {
        return null;
    }
}
