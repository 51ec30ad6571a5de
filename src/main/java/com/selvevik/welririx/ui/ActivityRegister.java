/*
 * First registration step: the user enters a phone number, requests an SMS code and must tick the
 * agreement box before moving on. onClick handles every button. The get-code branch validates the
 * number and calls sendPostGetCode, which on a code-0 reply starts the 60-second countdown and
 * stores the number in codePhone. The next-step branch accepts only the number the code was sent
 * to and passes the phone and the entered code to ActivityRegisterNext. The two links open
 * ActivityWebViewXiey with an agreement title.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityRegisterBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.ActivityManagerSingle;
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

public class ActivityRegister extends StatusBarActivity implements View.OnClickListener {
    ActivityRegisterBinding binding;

    /**
     * Holds the phone number of the last successful code request. It is null until one succeeds
     * and is overwritten on each later success.
     */
    private String codePhone;

    /**
     * Countdown bound to the get-code button. It is created in initView and started only after the
     * server accepts a code request.
     */
    private CountDownTimerUtils utils;

    @Override
    protected void setLayout() {
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.imgBackTop);
        // Registered with the app-wide activity manager so that finishAllActivity, called after
        // the post-signup login, closes this screen too.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        //一分钟倒计时
        utils = new CountDownTimerUtils(binding.registerGetCode, 60000, 1000, this);

        binding.registerBtnNext.setOnClickListener(this);
        binding.registerGetCode.setOnClickListener(this);
        binding.imgBackTop.setOnClickListener(this);
        binding.codeTk.setOnClickListener(this);
        binding.codeXy.setOnClickListener(this);
        binding.registerSport3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_top:
                finish();
                break;
            // The checkbox click needs no action, because its state is read when the next button
            // is pressed.
            case R.id.register_sport3:
                break;
            case R.id.register_btn_next: {
                CheckBox viewById = findViewById(R.id.register_sport3);
                boolean checked = viewById.isChecked();
                if (checked) {
                    String code = binding.registerCode.getText().toString();
                    String phones = binding.registerPhones.getText().toString();
                    if (TextUtils.isEmpty(phones)) {
                        ToastUtils.showCenter("请输入手机号");
                        return;
                    }
                    if (!PhoneUtils.isChinaPhoneLegal(phones)) {
                        ToastUtils.showCenter(getString(R.string.input_phone_correct));
                        return;
                    }
                    // The guards run in order: empty, then format, then a match with codePhone. If
                    // a code was sent to one number and the user then edits the field, this check
                    // fails. If no code was ever requested, codePhone is null and equals returns
                    // false. The code itself is only checked for being non-empty.
                    if (!phones.equals(codePhone)) {
                        ToastUtils.showCenter("验证码有误");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showCenter("验证码有误");
                        return;
                    }
                    Bundle b = new Bundle();
                    b.putString("phone", phones);
                    b.putString("code", code);
                    // The phone and the entered code travel on under the keys "phone" and "code".
                    MyActivityUtil.jumpActivity(ActivityRegister.this, ActivityRegisterNext.class, b);
                } else {
                    ToastUtils.showCenter("请先勾选此协议！");
                }
            }
            break;
            case R.id.register_get_code: {
                String phones = binding.registerPhones.getText().toString();
                if (TextUtils.isEmpty(phones)) {
                    ToastUtils.showCenter("请输入手机号");
                    return;
                }
                if (!PhoneUtils.isChinaPhoneLegal(phones)) {
                    ToastUtils.showCenter(getString(R.string.input_phone_correct));
                    return;
                }
                // The same empty and format checks as the next button, so only a well-formed
                // number reaches the request.
                sendPostGetCode(phones);
            }
            break;
            case R.id.code_tk: {
                Bundle bundle = new Bundle();
                bundle.putString("xieYi", "用户协议");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle);
            }
            break;
            case R.id.code_xy: {
                Bundle bundle = new Bundle();
                bundle.putString("xieYi", "隐私政策");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle);
            }
            break;
        }
    }


    private void sendPostGetCode(String phones) {

        // Posts the number to the SENDMESSAGE endpoint. Only a JSON "code" of 0 counts as sent,
        // and optInt yields 0 when the field is absent.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGE), UrlParams.buildGetCode(phones), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                int code = result.optInt("code");
                if (code == 0) {
                    // The countdown starts and codePhone is recorded together. The number later
                    // checked by the next button is therefore the one this request used, captured
                    // by the callback.
                    utils.start();
                    codePhone = phones;

                } else {
                    ToastUtils.showCenter("获取验证码失败");
                }

            }

            @Override
            public void onFilure(Call call) {
                // A network failure shows the same message as a rejected request and leaves
                // codePhone and the countdown untouched.
                ToastUtils.showCenter("获取验证码失败");
            }
        });
    }
}
