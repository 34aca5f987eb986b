/*
 * Registers the FL SDK as a custom network inside the WindMill mediation framework. initializeADN
 * reads a JSON string stored under "custom_info" in devInfo and takes its "appId". It passes that
 * id to FLConfig and then reports success. Any Throwable from parsing or init is reported as an
 * adapter load error that carries the exception message.
 */
package com.fl.saas.s2s.tobid;

import android.content.Context;
import android.util.Log;

import com.fl.saas.adx.api.FLConfig;
import com.fl.saas.adx.util.CommConstant;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc: 外部广告桥接模块初始化工具
 */
public class FLToBidCustomerProxy extends WMCustomAdapterProxy {

    private static final String TAG = CommConstant.getClassTag("FLToBid", FLToBidCustomerProxy.class);

    @Override
    public void initializeADN(final Context context, Map<String, Object> devInfo) {
        try {
            String customInfo = (String) devInfo.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            // optString yields an empty string rather than throwing when "appId" is absent, so a
            // JSON object without it still reaches init.
            String appId = jsonObject.optString("appId");
            Log.d(TAG, "initializeADN:" + appId);
            FLConfig.getInstance().init(context, appId, "", true);
            // Success is reported only after FLConfig init returns, so an exception thrown by init
            // skips this call and goes to callInitFail instead.
            callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }

    }

    @Override
    public void notifyPrivacyStatusChange() {
        Log.d(TAG, "notifyPrivacyStatusChange");
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public String getNetworkSdkVersion() {
        return "2.9.1";
    }
}
