// Stand-in for the DJX SDK's in-feed ad listener (see DJXSdk). The stand-in shows no SDK ads, so it
// reports only the request that found none.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXAdListener {
    public void onDJXAdRequestFail(int code, String msg, Map<String, Object> map) {
    }
}
