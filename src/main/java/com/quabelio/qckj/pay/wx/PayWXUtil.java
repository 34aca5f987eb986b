/*
 * Starts a WeChat payment or opens a WeChat business view through the WeChat open SDK, using one
 * IWXAPI handle created in the constructor. Both entry points first check that WeChat is installed
 * and that its API level reaches the payment minimum, showing a short toast and returning
 * otherwise. They then register the app and send a request. pay stores the order model and hands
 * off to genPayReq, which fills the PayReq created at the start of pay.
 */
package com.quabelio.qckj.pay.wx;

import android.content.Context;
import android.widget.Toast;

import com.quabelio.qckj.pay.model.PayModel;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayWXUtil {
    private Context context;
    private PayModel payModel;
    private IWXAPI iwxapi;
    PayReq req;

    public PayWXUtil(Context context) {
        this.context = context;
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
    }


    /**
     * payModel is stored only after both checks pass, and genPayReq reads it together with the req
     * created on the first line, so genPayReq is meaningful only after this method's checks
     * succeed.
     */
    public void pay(PayModel payModel) {
        req = new PayReq();
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信，请安装后再支付", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断版本
        boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(context, "您当前的微信版本不支持支付功能，请升级版本后再支付", Toast.LENGTH_SHORT).show();
            return;
        }
        this.payModel = payModel;
        //应用注册到微信
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        //设置参数
        genPayReq();
    }

    /**
     * businessType and query pass through unchanged in a WXOpenBusinessView.Req, a local that
     * hides the PayReq field.
     */
    public void payTrans(String businessType, String query) {
        req = new PayReq();
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信，请安装后再支付", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断版本
        boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(context, "您当前的微信版本不支持支付功能，请升级版本后再支付", Toast.LENGTH_SHORT).show();
            return;
        }
        //应用注册到微信
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = businessType;
        req.query = query;
        iwxapi.sendReq(req);
    }


    /**
     * 设置参数
     */
    private void genPayReq() {

        req.appId = payModel.getAppId();
        req.partnerId = payModel.getPartnerid();
        req.prepayId = payModel.getPrepay_id();
        // The package value is fixed; every other field is copied unchanged from payModel.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payModel.getNonceStr();
        req.timeStamp = payModel.getTimestamp();
        req.sign = payModel.getPaySign();
        //微信支付注册
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        //发送微信支付请求
        iwxapi.sendReq(req);
    }
}
