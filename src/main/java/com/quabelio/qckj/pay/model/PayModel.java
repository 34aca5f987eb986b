package com.quabelio.qckj.pay.model;

/**
 * 微信支付参数，由页面传入的 JSON 解析（字段名与 JSON 键一致）
 */
public class PayModel {
    private String appId;
    private String partnerid;
    private String prepay_id;
    private String nonceStr;
    private String timestamp;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPaySign() {
        return paySign;
    }
}
