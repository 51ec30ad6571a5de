/*
 * First step of changing the phone number. The user requests an SMS code for an entered phone,
 * then types the code and moves on to ActivityUpdataPhoneNext. A code request is sent only after
 * the phone passes the empty check and PhoneUtils.isChinaPhoneLegal. The countdown on the get-code
 * button starts only when the server answers with code 0.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityUpdataPhoneBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.CountDownTimerUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityUpdataPhone extends StatusBarActivity implements View.OnClickListener {
    ActivityUpdataPhoneBinding binding;
    private CountDownTimerUtils utils;
    /**
     * Holds the msg from a successful code request. It is null until then, and a non-empty value
     * is what lets the Next button proceed.
     */
    private String codeMsg;

    @Override
    protected void setLayout() {
        binding = ActivityUpdataPhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.updataPhoneTitle);
        // Registers this screen with the app-wide activity manager when the layout is set.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        binding.updataPhoneTitle.setOnClickListener(this);
        binding.forgetGetCode.setOnClickListener(this);
        binding.forgetBtnNext.setOnClickListener(this);
        // 默认 倒计时 60s
        utils = new CountDownTimerUtils(binding.forgetGetCode, 60000, 1000,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_phone_title:
                finish();
                break;
            case R.id.forget_btn_next:
                String sCode = binding.forgetPassCode.getText().toString();
                // Passes when codeMsg is non-empty and the code field has any text. Example: after
                // a successful request, typing "1" is enough to move on.
                if (!TextUtils.isEmpty(codeMsg) && !sCode.equals("")) {
                    MyActivityUtil.jumpActivity(this, ActivityUpdataPhoneNext.class);
                } else {
                    ToastUtils.showCenter("验证码有误");
                }
                break;
            case R.id.forget_get_code:
                String phones = binding.forgetPassPhones.getText().toString();
                if (TextUtils.isEmpty(phones)) {
                    ToastUtils.showCenter("请输入手机号");
                    return;
                }
                if (!PhoneUtils.isChinaPhoneLegal(phones)) {
                    ToastUtils.showCenter("请输入正确的手机号码");
                    return;
                }
                sendPostGetCode(phones);
                break;
        }
    }

    private void sendPostGetCode(String phones) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGE), UrlParams.buildGetCode(phones), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject obj = JsonUtils.pareJsonObject(object);
                if (obj.optInt("code") == 0) {
                    // The timer starts here rather than on tap, so a failed request leaves the
                    // button ready for another try.
                    utils.start();
                    codeMsg = obj.optString("msg");
                    AppLog.e("---验证码已获取-----");
                } else {
                    ToastUtils.showCenter("验证码获取失败");
                }
            }

            @Override
            public void onFilure(Call call) {
                // Network failure shows the same toast as a non-zero server code; codeMsg keeps
                // any earlier value.
                ToastUtils.showCenter("验证码获取失败");
            }
        });
    }


}
