/*
 * First step of password reset: the user enters a phone, requests an SMS code, and moves on with
 * that phone and code. A successful code request starts a 60-second countdown on the button and
 * records the phone in codePhone. The "next" button needs a non-empty code and a phone equal to
 * codePhone, then opens ActivitySetPassWord with both values. Destroying the screen ends the
 * countdown helper and drops it.
 */
package com.selvevik.welririx.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityForgetPassBinding;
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

public class LoginForgetPassWordActivity extends StatusBarActivity implements View.OnClickListener {
    ActivityForgetPassBinding binding;
    private CountDownTimerUtils utils;
    /**
     * Phone that last got a code successfully; it stays null until the first code request returns
     * code 0.
     */
    private String codePhone;

    @Override
    protected void setLayout() {
        binding = ActivityForgetPassBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.imgBackTop);
    }

    @Override
    protected void initView() {
        binding.imgBackTop.setOnClickListener(this);
        binding.forgetGetCode.setOnClickListener(this);
        binding.forgetBtnNext.setOnClickListener(this);

        // Counts down 60,000 ms in 1,000 ms ticks on the get-code button; it is started only from
        // a successful response.
        utils = new CountDownTimerUtils(binding.forgetGetCode, 60 * 1000, 1000, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_top:
                finish();
                break;
            case R.id.forget_get_code:
                String phone = binding.forgetPassPhones.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenter(getString(R.string.input_phone));
                    return;
                }
                if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                    ToastUtils.showCenter(getString(R.string.input_phone_correct));
                    return;
                }
                sendPostGetCode(phone);
                break;
            case R.id.forget_btn_next:
                String codes = binding.forgetPassCode.getText().toString();
                String telPone = binding.forgetPassPhones.getText().toString();

                if (TextUtils.isEmpty(codes)) {
                    ToastUtils.showCenter("请输入验证码");
                    return;
                } else if (!telPone.equals(codePhone)) {
                    ToastUtils.showCenter("请重新获取验证码");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("phone", telPone);
                bundle.putString("code", codes);
                // This screen joins ActivityManagerSingle only when it moves on, so
                // ActivitySetPassWord's finishAllActivity closes it after a successful reset.
                ActivityManagerSingle.getAppManager().addActivity(this);
                MyActivityUtil.jumpActivity(this, ActivitySetPassWord.class, bundle);
                break;
        }
    }

    private void sendPostGetCode(String phone) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGE), UrlParams.buildGetCode(phone), new ResultListener() {
            @Override
            public void onSucess(Call call, String body) {
                JSONObject json = JsonUtils.pareJsonObject(body);
                // codePhone changes only on code 0, so a failed request keeps any earlier number
                // and the countdown is not started.
                if (json.optInt("code") == 0) {
                    utils.start();
                    codePhone = phone;
                    AppLog.e("---验证码已获取-----");
                } else {
                    ToastUtils.showCenter("验证码获取失败");
                }

            }

            @Override
            public void onFilure(Call call) {
                ToastUtils.showCenter("验证码获取失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initView has run; clearing the field drops the
        // helper, which holds this activity and its button.
        if (utils!=null){
            utils.onFinish();
            utils=null;
        }
    }
}
