/*
 * Lets the user share an invite link to QQ, QQ Zone, WeChat chat or WeChat Moments, or open a
 * follow-invite page. On start it posts to the share endpoint to get a share id, then builds a
 * query string from the user's phone and that id. Each share button appends that string to
 * shareUrl. Until the request succeeds, share buttons show a toast and retry the request instead
 * of sharing. The QQ targets go through the static Tencent instance created in setLayout, and the
 * WeChat targets go through ShareThirdUtils with a decoded logo bitmap.
 */
package com.selvevik.welririx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivitySharePagerBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ShareThirdUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivitySharePager extends StatusBarActivity implements View.OnClickListener {
    ActivitySharePagerBinding binding;
    /**
     * Query string appended to shareUrl. It stays null until sendPostGetId succeeds, and onClick
     * treats null as the sign that share data is not ready yet.
     */
    private String urlParams;
    /**
     * Cached user read in initView; its phone number becomes the inviter value in urlParams.
     */
    private UserInfoMsgModel info;
    private String shareId;

    @Override
    protected void setLayout() {
        binding = ActivitySharePagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created during layout so it exists before any click; shareQQ and shareQQZone skip
        // sharing while it is null. The third argument is a file provider authority built from the
        // package name.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                this, "com.selvevik.welririx" + ".fileprovider");
    }

    @Override
    protected void initView() {
        binding.llShareQq.setOnClickListener(this);
        binding.llShareWx.setOnClickListener(this);
        binding.llSharePyq.setOnClickListener(this);
        binding.llShareZone.setOnClickListener(this);
        binding.shareGz.setOnClickListener(this);
        // Must be set before sendPostGetId, because the response callback reads info.getPhone()
        // when building urlParams.
        info = Constants.getUserInfo();
        sendPostGetId();
    }

    private void sendPostGetId() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDSHARE), UrlParams.buildGetWelPic(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject obj = JsonUtils.pareJsonObject(object);
                AppLog.e("分享  " + object);
                // Only code 0 fills shareId and urlParams. Any other code, or a network failure,
                // leaves urlParams null, so the next share tap retries. Example: a user phone P
                // and data "42" give inviter=P&inviterId=42.
                if (obj.optInt("code") == 0) {
                    shareId = obj.optString("data");
                    urlParams = "inviter=" + info.getPhone() + "&inviterId=" + shareId;
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    String shareTitle = "途护卫 安行天下";
    String shareText = "途护卫优惠券疯狂送，疯狂拉新人，免费券疯狂全年用！";
    /**
     * Ends in "?" so that appending urlParams directly forms the full link with its query.
     */
    String shareUrl = "http://gaiban.example/#/pages/index/index?";
    String shareImage = "https://s1.ax1x.com/2020/09/18/whC7MF.png";

    @Override
    public void onClick(View v) {
        // The follow-invite button needs no share data, so it is exempt from the check. Every
        // other button waits for urlParams and fires another fetch while it is null.
        if (urlParams == null && v.getId() != R.id.share_gz) {
            ToastUtils.showCenter("正在获取分享信息，请稍后重试");
            sendPostGetId();
            return;
        }
        switch (v.getId()) {
            case R.id.share_gz:
                //分享邀请关注
                MyActivityUtil.jumpActivity(this, ActivityGzPager.class);
                break;
            case R.id.ll_share_qq:
                // JShare checks whether the client app is available before sharing; if it is not,
                // only a toast is shown.
                if (JShareInterface.isClientValid(QQ.Name)) {
                    shareQQ(shareTitle, shareText, shareImage, shareUrl + urlParams);
                } else {
                    ToastUtils.showCenter("\u8bf7\u5148\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                }
                break;
            case R.id.ll_share_wx:
                if (JShareInterface.isClientValid(Wechat.Name)) {
                    // The logo is decoded on each tap and passed as the thumbnail bitmap; the
                    // remote shareImage URL is used only by the QQ and QQ Zone paths.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_share_logo);
                    ShareThirdUtils.shareWx(shareTitle, shareText, shareUrl + urlParams, bmp, listener);
                } else {
                    ToastUtils.showCenter("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                }
                break;
            case R.id.ll_share_pyq:
                if (JShareInterface.isClientValid(Wechat.Name)) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_share_logo);
                    ShareThirdUtils.shareWxFriendCircle(shareTitle, shareText, shareUrl + urlParams, bmp, listener);
                } else {
                    ToastUtils.showCenter("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                }
                break;
            case R.id.ll_share_zone:
                if (JShareInterface.isClientValid(QZone.Name)) {
                    shareQQZone(shareTitle, shareText, shareImage, shareUrl + urlParams);
                } else {
                    ToastUtils.showCenter("\u8bf7\u5148\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                }
        }
    }

    /**
     * Callback handed to both WeChat share calls through ShareThirdUtils.
     */
    private PlatActionListener listener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    };

    /**
     * Static, so it is shared across instances of this screen and replaced each time setLayout
     * runs.
     */
    public static Tencent mTencent;

    private void shareQQ(String shareTitle, String shareText, String shareImage, String url) {

        final Bundle params = new Bundle();
        // Request type 1 with title, summary, target URL and image URL keys; the target URL
        // already carries urlParams.
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareText);
        params.putString("targetUrl", url);
        params.putString("imageUrl", shareImage);
        if (mTencent != null) {
            mTencent.shareToQQ(this, params, new BaseUiListener());
        }
    }

    private void shareQQZone(String shareTitle, String shareText, String shareImage, String url) {
        final Bundle params = new Bundle();
        // Builds the same bundle as shareQQ, but it is sent with shareToQzone, and the image is
        // passed as a single URL string.
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareText);
        params.putString("targetUrl", url);
        params.putString("imageUrl", shareImage);
        if (mTencent != null) {
            mTencent.shareToQzone(ActivitySharePager.this, params, new BaseUiListener());
        }
    }

    /**
     * Listener passed to both Tencent share calls; each share creates a new instance.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {

        }
    }
}
