/*
 * Wraps the WeChat OpenSDK for login authorization, app payment, web-page, image and mini-program
 * sharing, and opening a mini program. Every action goes through getWxApi, which lazily creates
 * one IWXAPI bound to the application context and registers the app id before the first use. Login
 * and payment first check that the WeChat client is installed and show a centered toast otherwise,
 * while the sharing and mini-program methods send without that check. All methods return void, so
 * the outcome of a request is not reported to callers here.
 */
package com.selvevik.welririx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.selvevik.welririx.BaseApplication;
import com.selvevik.welririx.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatApiUtil {
    /**
     * Lock object used only for the double-checked creation in getWxApi.
     */
    private static Object   SYNC = new Object();
    /**
     * volatile, so a thread that reads a non-null value outside the lock also sees the instance as
     * fully created and registered.
     */
    private static volatile IWXAPI mWxapi;
    /**
     * Read once when the class initializes, not on each call, so the instance is bound to the
     * application context rather than to any activity.
     */
    private static Context context= BaseApplication.getApplicaion();

    /**
     * 获取微信API工具接口实例
     */
    public static IWXAPI getWxApi() {
        if (mWxapi == null) {
            synchronized (SYNC) {
                // The second check inside the lock stops two threads that both saw null from
                // creating and registering two separate instances.
                if (mWxapi == null) {
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    // Published only after registerApp has run, so no caller obtains an
                    // unregistered instance through the field.
                    mWxapi = api;
                }
            }
        }
        return mWxapi;
    }

    public static void requestWeChatLogin(){
        if(!getWxApi().isWXAppInstalled()){
            ToastUtils.showCenter("您未安装微信客户端");
            return;
        }
        SendAuth.Req req=new SendAuth.Req();
        req.openId="YOUR_WECHAT_APP_ID";
        // snsapi_userinfo requests profile access, and WeChat echoes the fixed state value back in
        // its authorization response.
        req.scope="snsapi_userinfo";
        req.state = "jm";
        getWxApi().sendReq(req);
    }

    public static void payWechat(String appid, String nonStr, String prtnerid, String prepaid, String sign, String time,String type){
        if(!getWxApi().isWXAppInstalled()){
            ToastUtils.showCenter("您未安装微信客户端");
            return;
        }
        AppLog.e("开始支付--------"+mWxapi);
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.nonceStr =nonStr;
        // A fixed value required by WeChat app payment; the remaining fields must be exactly the
        // ones the sign was computed over, or the payment is rejected.
        payReq.packageValue ="Sign=WXPay";
        payReq.partnerId = prtnerid;
        payReq.prepayId = prepaid;
        payReq.sign = sign;
        payReq.timeStamp = time;
        // extData is passed back unchanged with the payment result.
        payReq.extData =type; // optional
        getWxApi().sendReq(payReq);
    }


    /**
     * 微信分享
     */
    public static void shareWxDynamicUrl(String content, String title,String zsImg,boolean friend) {
        WXWebpageObject textObj = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = title;
        msg.description = content;

        textObj.webpageUrl="www.baidu.com";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two requests sent
        // within the same millisecond would share one.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // friend set to true targets a chat session; false targets the timeline.
        if(friend){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        req.message = msg;
        AppLog.e("---分享缩略图--"+zsImg);

        boolean sent = getWxApi().sendReq(req);
        Log.e("wechat",""+sent);
    }

    public static void shareWxBitmap(byte[] zsImg,boolean friend) {
        WXImageObject textObj = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage(textObj);

        textObj.imageData=zsImg;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        if(friend){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        req.message = msg;
        AppLog.e("---分享缩略图--"+zsImg);

        boolean sent = getWxApi().sendReq(req);
        Log.e("wechat",""+sent);
    }

    public static void openWXMiniProgram(){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/loginPage/login2/login";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        getWxApi().sendReq(req);
    }


    public static void shareWXMiniProgram(Context ct, String userName, String code,String userId) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://open.weixin.qq.com/sns/getexpappinfo?appid=YOUR_MINI_PROGRAM_APP_ID#wechat-redirect";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        // code and userId are inserted as-is, without URL encoding.
        miniProgramObj.path = "pagesA/pages/share/share?promotionCode="+code+"&userId="+userId;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "分享既可获得免费开单特权";
        msg.description = "";
        Bitmap bitmap = BitmapFactory.decodeResource(ct.getResources(), R.mipmap.ic_invite_bg);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 40 keeps thumbData small for the card preview, and its byte length is
        // logged below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, output);
        byte[] result = output.toByteArray();
        AppLog.e("bmpToByteArray====="+result.length);
        msg.thumbData = result;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Mini-program cards always go to a chat session, because this method takes no friend
        // flag.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        getWxApi().sendReq(req);
    }

}
