// Stand-in for the WindMill/ToBid ad SDK: an error a custom adapter reports.
package com.windmill.sdk.base;

import com.windmill.sdk.WindMillError;

public class WMAdapterError extends WindMillError {
    public WMAdapterError(int errorCode, String message) {
        super(errorCode, message);
    }
}
