/*
 * Shows the invite-a-friend screen: initView fires three separate GET requests, and their
 * callbacks fill the page in whatever order they return. One fetches the user's promotion link and
 * code, stores them in the url and promotionCode fields and draws them as a QR code; the share
 * icon later passes those two fields to ActivityShare. One builds a row per invite rule under
 * binding.layout, and one turns the server's promotion-rule HTML into plain text. Failed requests
 * are ignored, so those parts of the screen stay as they were.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityInviteBinding;
import com.selvevik.welririx.databinding.ItemInviteRuleBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.InviteRuleListModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.QRCodeUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//邀请好友
public class ActivityInvite extends StatusBarActivity {
    ActivityInviteBinding binding;
    List<InviteRuleListModel> list;
    /**
     * These two fields start empty and are set only by a code-0 QR response, so a share tap before
     * that response passes empty strings.
     */
    String promotionCode = "";
    String url = "";
    @Override
    protected void setLayout() {
        binding = ActivityInviteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleLayout);
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        binding.shareIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("promotionsCode", promotionCode);
                MyActivityUtil.jumpActivity(ActivityInvite.this, ActivityShare.class, bundle);
            }
        });
        binding.imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInvite.this.finish();
            }
        });
        // Each request updates only its own views, so the order of these three calls does not
        // matter.
        getQRCode();
        getRules();
        getPromotionText();
    }

    private void getQRCode() {
        Map<String, String> params = new HashMap<>();
        params.put("id", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.PROMOTIONCODE), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject dateObject = jsonObject.optJSONObject("data");
                    url = dateObject.optString("url");
                    promotionCode = dateObject.optString("promotionCode");
                    // The QR image encodes the link with the code as a query parameter: url "u"
                    // and code "AB1" give "u?promotionCode=AB1". It is drawn 170 dp square,
                    // converted to pixels for this device.
                    binding.qrcode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(url + "?promotionCode=" + promotionCode, Utils.dip(ActivityInvite.this, 170), Utils.dip(ActivityInvite.this, 170)));
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    //邀请规则 的 列表
    private void getRules() {
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.INVITE_RULE), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // An absent or empty data array adds no rows. Rows are appended to binding.layout
                // and do not replace any rows already there.
                if (jsonArray != null && !jsonArray.toString().equals("[]")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // A rule that fails to parse is logged and skipped, and later rules
                            // still get rows.
                            InviteRuleListModel model = JsonUtils.parse(jsonArray.getJSONObject(i).toString(), InviteRuleListModel.class);
                            ItemInviteRuleBinding ruleBinding = ItemInviteRuleBinding.inflate(getLayoutInflater());
                            ruleBinding.levelName.setText(model.getLevelName() + "会员");
                            ruleBinding.personNum.setText("本人+" + model.getPersonNum() + "人充值");
                            // The rate comes from the row index, not the model: the first rule
                            // shows "10%/月" and the third "30%/月".
                            ruleBinding.rule2.setText((i + 1) + "0%/月");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Leaves a 12 dp gap below each rule row.
                            params.bottomMargin = Utils.dip(ActivityInvite.this, 12);
                            binding.layout.addView(ruleBinding.getRoot(), params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    //请求推广规则
    private void getPromotionText() {
        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/driver/promoteRuleTxt", new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String content = data.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        // Strips the simple HTML the server sends: "<p>a<br>b</p>" becomes "ab"
                        // followed by two newlines, so paragraphs are separated by a blank line.
                        // Any other tags stay in the text.
                        String temp = content.replace("<p>", "").replace("<br>", "").replace("</p>", "\n\n");
                        binding.promotionRules.setText(temp);
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }
}
