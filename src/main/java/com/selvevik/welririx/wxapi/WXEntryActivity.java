/*
 * Receives WeChat SDK callbacks for this app: onCreate hands the launching intent to the shared
 * WeChat API, which calls back onResp on this activity. Only share responses (type 2) are acted
 * on. A refused, successful or cancelled share shows a toast, and any share response finishes the
 * screen. A successful share also posts to the backend once, but only if the static
 * needCallBackend flag was set beforehand through setNeedCallBackend. A separate chain of GET
 * requests turns a WeChat authorization code into a token, then user info, and opens the
 * phone-binding screen with the nickname, openid and avatar.
 */
package com.selvevik.welririx.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.login.ActivityBandPhone;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.WeChatApiUtil;
import com.elvishew.xlog.XLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 微信回调Activity
 */
public class WXEntryActivity extends StatusBarActivity implements IWXAPIEventHandler {

    /**
     * Static, so it is set before the share starts and still holds when this callback activity is
     * created; onResp reads it and resets it to false.
     */
    private static boolean needCallBackend;

    /**
     * Call before sending a share request: passing true makes the next successful share response
     * run updateOrderCount.
     */
    public static void setNeedCallBackend(boolean isNeed) {
        WXEntryActivity.needCallBackend = isNeed;
    }

    @Override
    public void setLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the WeChat result carried in the intent and calls onReq or onResp on
        // this activity.
        WeChatApiUtil.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeChatApiUtil.getWxApi().handleIntent(getIntent(), this);
    }


    //*******************************
    //微信事件回调
    //*******************************
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 2: 发送消息到微信（分享）的回调
        if (baseResp.getType() == 2) {
            // errCode -4 means refused, 0 success and -2 cancelled. Any other code shows no toast
            // and leaves the flag as it is, but the activity still finishes below.
            switch (baseResp.errCode) {
                case -4:    //分享拒绝
                    ToastUtils.showCenter("分享失败，请重试");
                    needCallBackend = false;
                    break;
                case 0:     //成功
                    // The backend count changes only for shares started with
                    // setNeedCallBackend(true). Resetting the flag stops a repeated success
                    // callback from posting a second time.
                    if (needCallBackend) {
                        updateOrderCount();
                        needCallBackend = false;
                    }
                    ToastUtils.showCenter("分享成功");
                    break;
                case -2:    //取消
                    ToastUtils.showCenter("分享取消");
                    needCallBackend = false;
                    break;
            }
            // Runs for every share response, matched or not, so control returns to the screen that
            // started the share.
            finish();
        }
    }

    /**
     * Posts the current user id as driverId. The outcome is only logged, so nothing is reported
     * back to the user or the caller.
     */
    private void updateOrderCount() {
        Map<String, String> map = new HashMap<>();
        map.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendPostRequest(UrlUtlis.domain + "/api/driver/updateOrderCount", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // optInt returns 0 when "code" is absent, so a reply without a code is logged as a
                // success.
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    AppLog.e("更新成功");
                } else {
                    AppLog.e("更新失败");
                }
            }

            @Override
            public void onFilure(Call call) {
                XLog.e("更新订单次数失败====== " + call.toString());
            }
        });
    }

    /**
     * 获取Token，再通过token 获取用户信息
     */
    private void getWxToken(String code) {
        // Exchanges the authorization code for access_token and openid and passes both on to
        // getWxUserInfo. A JSON error or a failed request ends the chain without notice.
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.GETWXACCESSTOKEN), UrlParams.buildGetWxToken(code), new ResultListener() {
            @Override
            public void onSucess(Call call, String msg) {
                try {
                    JSONObject object = new JSONObject(msg);
                    String access_token = object.optString("access_token");
                    String openid = object.optString("openid");
                    getWxUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getWxUserInfo(String access_token, String openid) {
        // On success the nickname, openid and headimgurl are sent to ActivityBandPhone under the
        // keys userName, openId and headImg, and this activity finishes.
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.GETWXUSERINFO), UrlParams.buildGetWxInfo(access_token, openid), new ResultListener() {
            @Override
            public void onSucess(Call call, String msg) {
                AppLog.e("用户信息: " + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    String nickname = object.optString("nickname");
                    String openid = object.optString("openid");
                    String headimgurl = object.optString("headimgurl");

                    Bundle bundle = new Bundle();
                    bundle.putString("openId", openid);
                    bundle.putString("userName", nickname);
                    bundle.putString("headImg", headimgurl);

                    MyActivityUtil.jumpActivityFinish(WXEntryActivity.this, ActivityBandPhone.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    private void startLogin(String openid, String nick, String avatar) {

    }
}
