// Stand-in for the WindMill/ToBid ad SDK: an error code and message.
package com.windmill.sdk;

public class WindMillError {
    public static final WindMillError ERROR_AD_NO_FILL = new WindMillError(600204, "no ad fill");
    public static final WindMillError ERROR_AD_ADAPTER_LOAD = new WindMillError(600301, "adapter load failed");

    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WindMillError{" + errorCode + ", " + message + "}";
    }
}
