/*
 * Shows one notification's title, time and HTML body. initView reads the "id" extra, shows a
 * progress indicator and sends a GET request with that id and the current user id. The reply fills
 * the title and time views and puts the body into a fixed HTML page that a WebView renders. Images
 * in that page stretch to the full width.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityNotificationInfoBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.NotificationModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 消息详情
 */

public class ActivityNotificationInfo extends StatusBarActivity {

    ActivityNotificationInfoBinding binding;
    private String id;

    /**
     * Page template: "####" is the placeholder that the notice body replaces, and the style rule
     * sets every img to 100% width inside a device-width viewport.
     */
    String html = " <!doctype html>" +
            "    <html>" +
            "      <head>" +
            "      <meta charset=\"UTF-8\">" +
            "      <meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no width=device-width\">" +
            "      <meta name=\"render\" content=\"webkit\">" +
            "      <style>" +
            "        img{" +
            "          width: 100%;" +
            "        }" +
            "      </style>" +
            "      </head>" +
            "      <body>" +
            "        ####" +
            "      </body>" +
            "    </html>";

    @Override
    protected void setLayout() {

        binding = ActivityNotificationInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {

        binding.titleInfo.setOnClickListener(v -> finish());

        // The launching intent must carry an "id" string extra.
        id = getIntent().getExtras().getString("id");

        // Both callbacks dismiss the indicator; on success this happens before the code is
        // checked, so an error reply also removes it.
        showProgressWaite(true);
        sendPostMsgInfo(id);


        // Default clients keep link navigation inside this WebView instead of handing it to an
        // external browser.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 获取消息
     */
    private void sendPostMsgInfo(String id) {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("driverId", Constants.getUserId());

        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djnNotice/info", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {

                JSONObject jsONObject = JsonUtils.pareJsonObject(response);
                dissProgressWaite();

                if (jsONObject.optInt("code") == 0) {

                    NotificationModel infoBean = JsonUtils.parse(jsONObject.optJSONObject("data").toString(), NotificationModel.class);
                    // Title and time are written only when non-empty, so a blank field keeps
                    // whatever the layout shows.
                    if (!TextUtils.isEmpty(infoBean.title))
                        binding.msgTitle.setText(infoBean.title);
                    if (!TextUtils.isEmpty(infoBean.createTime))
                        binding.msgTime.setText(infoBean.createTime);

                    if (!TextUtils.isEmpty(infoBean.content)) {
                        // The greedy pattern removes everything from "width:" to the last ";"
                        // before the next "<". For example, style="width:300px;height:20px;"
                        // becomes style="", so inline sizes can't override the template's
                        // full-width rule.
                        String replaceStyleWidth = infoBean.content.replaceAll("width:((?!<).)+;", "");
                        String repaceHtml = html.replace("####", replaceStyleWidth);

                        binding.webView.loadDataWithBaseURL("", repaceHtml, "text/html; charset=UTF-8", null, null);

                    }
                } else {
                    // Any non-zero code shows the server's "msg" text as a centered toast.
                    ToastUtils.showCenter(jsONObject.optString("msg"));
                }

                AppLog.e("消息详情  " + response);
            }

            @Override
            public void onFilure(Call call) {

                dissProgressWaite();
            }
        });
    }
}
