/*
 * Handles WeChat Pay results. initView registers the app id and passes the launching intent to the
 * WeChat API, while onNewIntent stores and handles a newer intent; both paths end in onResp. A
 * refused, successful or cancelled payment shows a toast and finishes the activity. A success also
 * calls getUserInfoAll, and calls sendAddMemberRecord as well when the payment's extData is "1".
 */
package com.selvevik.welririx.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.WeChatApiUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Describe: 微信支付回调Activity
 */
public class WXPayEntryActivity extends StatusBarActivity implements IWXAPIEventHandler {
    public static String PAY_ACTION = "pay_success";

    @Override
    protected void setLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The app is registered before handleIntent, so the API is bound to the id before the
        // result is dispatched.
        WeChatApiUtil.getWxApi().registerApp("YOUR_WECHAT_APP_ID");
        WeChatApiUtil.getWxApi().handleIntent(getIntent(), this);
    }

    //*********************************
    //支付回调
    //*********************************
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest callback instead of the
        // launching intent.
        setIntent(intent);
        WeChatApiUtil.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLog.e("支付返回" + baseResp.errCode);
        switch (baseResp.errCode) {
            case -4:    //支付拒绝
                ToastUtils.showCenter("支付失败");
                finish();
                break;
            case 0:     //成功
                // extData is the string attached to the pay request and returned unchanged. A
                // value of "1" adds the membership-record call after the user-info refresh.
                String buy = ((PayResp) baseResp).extData;
                ToastUtils.showCenter("支付成功");
                getUserInfoAll();
                if ("1".equals(buy)) {
                    sendAddMemberRecord();
                }
                finish();
                break;
            case -2:    //取消
                ToastUtils.showCenter("支付取消");
                finish();
                break;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
