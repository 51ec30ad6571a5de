/*
 * Builds a WeChat web-page message and sends it through the shared WeChat API object. The two
 * public methods differ only in the target scene. A send that fails is reported to the listener,
 * if one is given.
 */
package com.selvevik.welririx.utils;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import cn.jiguang.share.android.api.PlatActionListener;

/**
 * Shares a link card (title, text, small picture) to a WeChat chat or to Moments.
 */
public class ShareThirdUtils {

    public static void shareWx(String title, String text, String url, Bitmap bitmap, PlatActionListener listener) {
        share(title, text, url, bitmap, SendMessageToWX.Req.WXSceneSession, listener);
    }

    public static void shareWxFriendCircle(String title, String text, String url, Bitmap bitmap, PlatActionListener listener) {
        share(title, text, url, bitmap, SendMessageToWX.Req.WXSceneTimeline, listener);
    }

    private static void share(String title, String text, String url, Bitmap bitmap, int scene, PlatActionListener listener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = text;
        // Without a bitmap, the card goes out with no picture.
        if (bitmap != null) {
            // WeChat refuses thumbnails over 32 KB.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current time gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // If sendReq returns false, the request did not reach WeChat. The listener then gets
        // onError with -1 and nulls for the platform and the error, so it must cope with a null
        // platform.
        if (!WeChatApiUtil.getWxApi().sendReq(req) && listener != null) {
            listener.onError(null, 9, -1, null);
        }
    }
}
