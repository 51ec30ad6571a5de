/*
 * Lets the user replace the account phone number in two steps: request an SMS code for a new
 * number, then submit that number with the code. A successful code request starts a 60-second
 * countdown on the get-code control and records the number in codePhone. The submit step is
 * refused unless a code is entered and the current input still matches that recorded number. A
 * successful change calls finishAllActivity on the shared ActivityManagerSingle manager, with
 * which setLayout registered this screen.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityUpdataPhoneNextBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.CountDownTimerUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityUpdataPhoneNext extends StatusBarActivity implements View.OnClickListener {
    ActivityUpdataPhoneNextBinding binding;
    private CountDownTimerUtils utils;
    /**
     * Number that the last successful code request was sent for. It stays null until a send
     * returns code 0, so submitting before then always fails the match check, because equals
     * against null is false.
     */
    private String codePhone;

    @Override
    protected void setLayout() {
        binding = ActivityUpdataPhoneNextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(ActivityUpdataPhoneNext.this, binding.updataPhoneTitle);
        // Registers this screen with the shared manager, so the finishAllActivity call after a
        // successful change covers it too.
        ActivityManagerSingle.getAppManager().addActivity(this);

    }

    @Override
    protected void initView() {
        binding.updataPhoneTitle.setOnClickListener(this);
        binding.forgetGetCode.setOnClickListener(this);
        binding.forgetBtnNext.setOnClickListener(this);
        // Countdown runs on the get-code view for 60000 ms with a 1000 ms tick, which is 60
        // one-second steps. It is started only from a successful code request.
        utils = new CountDownTimerUtils(binding.forgetGetCode, 60000L, 1000L, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_phone_title:
                finish();
                break;
            case R.id.forget_get_code:
                String phoneT = binding.forgetPassPhones.getText().toString();
                if (TextUtils.isEmpty(phoneT)) {
                    ToastUtils.showCenter("请输入手机号");
                    return;
                }
                // Only numbers that pass PhoneUtils.isChinaPhoneLegal reach the network. The empty
                // check above catches blank input first, with its own message.
                if (!PhoneUtils.isChinaPhoneLegal(phoneT)) {
                    ToastUtils.showCenter("请输入正确的手机号码");
                    return;
                }
                sendPostGetCode(phoneT);
                break;
            case R.id.forget_btn_next:
                String phoneT1 = binding.forgetPassPhones.getText().toString();
                String codePass = binding.forgetPassCode.getText().toString();
                AppLog.e("---验证码 校验");
                // Rejects a blank code, and also a number edited after the code was sent. If the
                // code went to number A and the field now holds number B, this branch fires even
                // when the code itself is correct.
                if (codePass.equals("") || !phoneT1.equals(codePhone)) {
                    ToastUtils.showCenter("验证码有误");
                    return;
                }
                // The progress indicator is dismissed in both callbacks of sendPostUpPhone.
                showProgressWaite(true);
                sendPostUpPhone(phoneT1, codePass);

                break;
            default:

                break;
        }
    }


    /**
     * 修改手机
     * @param phoneT 手机号码
     * @param code 验证码
     */
    private void sendPostUpPhone(String phoneT, String code) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERUPDATAPHONE), UrlParams.buildUpDataPhone(phoneT, code), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {

                AppLog.e("修改手机号  " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // The server signals success with code 0. Any other code shows the server's msg
                // text and leaves the screen open.
                if (jsonObject.optInt("code") == 0) {
                    ToastUtils.showCenter("修改成功");
                    ActivityManagerSingle.getAppManager().finishAllActivity();
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {

                dissProgressWaite();
            }
        });
    }

    /**
     * 发送获取验证码
     *
     * @param phones 手机号码
     */
    private void sendPostGetCode(String phones) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGE), UrlParams.buildGetCode(phones), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // Only on code 0 does the countdown start and the number become the one the submit
                // step accepts. A non-zero code or a network failure leaves both untouched and
                // shows nothing.
                if (jsonObject.optInt("code") == 0) {
                    utils.start();
                    codePhone = phones;
                    AppLog.e("---验证码 -----已获取");
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }
}
