/*
 * Screen that links a phone number to a WeChat account before login finishes. It reads openId,
 * userName and headImg from the launching intent and shows the name and avatar. The user first
 * requests an SMS code, which starts a 60-second countdown on the button and records which phone
 * it was sent to. On confirm, the phone must match that recorded number; then a WXLOGIN post
 * carries the account fields, phone and code. A success stores the login info, sets is_login_s to
 * 1, saves the token in preferences and in OkHttp3Utils, opens MainActivity and closes all
 * activities registered with ActivityManagerSingle.
 */
package com.selvevik.welririx.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityBandPhoneBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.LoginInfo;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.CountDownTimerUtils;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityBandPhone extends StatusBarActivity implements View.OnClickListener {
    ActivityBandPhoneBinding binding;
    private CountDownTimerUtils utils;
    private String openId;
    private String userName;
    private String headImg;
    private String code;
    private String phonet;
    /**
     * Phone that last got a code successfully; it stays null until a code request returns code 0,
     * and confirm checks against it.
     */
    private String codePhone;

    @Override
    protected void setLayout() {
        binding = ActivityBandPhoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.bandTitle);
        // Registering here lets finishAllActivity close this screen once login succeeds.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        binding.bandTitle.setOnClickListener(this);
        binding.getCodeTv.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);

        // The launching intent must carry extras, or getExtras returns null and the reads below
        // throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        openId = bundle.getString("openId");
        userName = bundle.getString("userName");
        headImg = bundle.getString("headImg");


        binding.tvName.setText(userName);
        GlideUtils.glideNetHeard(headImg, binding.ivHead);
        // The countdown runs for 60,000 ms and ticks every 1,000 ms on the get-code button; it
        // starts only after the server accepts a code request.
        utils = new CountDownTimerUtils(binding.getCodeTv, 60 * 1000, 1000, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.band_title:
                finish();
                break;
            case R.id.get_code_tv:
                String phone = binding.etPhone.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showCenter("请输入手机号");
                    return;
                }
                // PhoneUtils.isChinaPhoneLegal must accept the number; an empty field is caught
                // above it with its own message.
                if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                    ToastUtils.showCenter(getString(R.string.input_phone_correct));
                    return;
                }
                sendPostGetCode(phone);
                break;
            case R.id.tv_confirm:
                phonet = binding.etPhone.getText().toString();
                code = binding.etCode.getText().toString().trim();

                if (TextUtils.isEmpty(phonet)) {
                    ToastUtils.showCenter("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showCenter("请输入验证码");
                    return;
                }
                // Only the phone is checked on this device: it must equal the number the last code
                // went to. If no code was ever sent, codePhone is null, equals returns false and
                // the "wrong code" toast shows. The code itself is checked by the server in the
                // WXLOGIN request.
                if (phonet.equals(codePhone)) {
                    goToMainActivity();
                } else {
                    ToastUtils.showCenter("验证码错误");
                }
                break;
        }
    }

    private void goToMainActivity() {
        showProgressWaite(true);
        // The phone and code are read once on confirm and kept in fields, because the request
        // builder below takes code from its field rather than as an argument.
        sendPostBandPhone(phonet);
    }

    private void sendPostBandPhone(String phones) {

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.WXLOGIN), UrlParams.buildWXLogin(openId,headImg,userName,phones,code), new ResultListener() {
            @Override
            public void onSucess(Call call, String body) {
                // The waiting dialog is dismissed before the body is parsed, so it closes on every
                // response.
                dissProgressWaite();
                JSONObject json = JsonUtils.pareJsonObject(body);
                if (json.optInt("code") == 0) {
                    JSONObject object = json.optJSONObject("data");
                    if (object != null) {
                        // The token is read from the top level of the response, not from the
                        // "data" object. If "data" is missing, nothing is stored and no navigation
                        // happens, even though code was 0.
                        String token = json.optString("token");
                        LoginInfo info = GsonUtils.fromJson(object.toString(), LoginInfo.class);
                        SPUtils.getInstance().put("login_info_s", GsonUtils.toJson(info));
                        SPUtils.getInstance().put("is_login_s", 1);
                        SPUtils.getInstance().put("login_token", token);
                        // Setting the static token here lets TokenInterceptor attach it to later
                        // requests without reading preferences again.
                        OkHttp3Utils.token = token;

                        MyActivityUtil.jumpActivity(ActivityBandPhone.this, MainActivity.class);
                        // The jump comes first, then finishAllActivity closes the registered
                        // login-flow screens, this one included.
                        ActivityManagerSingle.getAppManager().finishAllActivity();
                    }
                } else {
                    ToastUtils.showCenter(json.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    private void sendPostGetCode(String phone) {

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGE), UrlParams.buildGetCode(phone), new ResultListener() {
            @Override
            public void onSucess(Call call, String body) {
                JSONObject json = JsonUtils.pareJsonObject(body);
                if (json.optInt("code") == 0) {
                    // The countdown starts and codePhone is recorded only when the server returns
                    // code 0; on any other code, or a network failure, both stay unchanged.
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


    /**
     * 申请存储权限和定位权限
     */
    private void requestPermission() {
        // Both the grant callback and the dismiss callback go on to goToMainActivity, so the bind
        // request is sent whatever the user decides.
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(new String[]{
                        "android.permission.MANAGE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION"
                })
                .mAlertInfo(new PermissionAlertInfo("**需要申请摄像头权限",
                                "**需要申请摄像头拍摄权限，以便您能够通过扫一扫实现扫描二维码；通过拍照更换您帐号的头像；拍照上传一些注册帐号需要的证件信息。拒绝或取消授权将影响以上功能，不影响使用其他服务"
                        )
                ).mResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                //权限获取成功,执行相关操作
                goToMainActivity();
            }

            @Override
            public void onPermissionsDismiss(int requestCode, List<String> permission) {
                super.onPermissionsDismiss(requestCode, permission);
                //有权限获取失败
                goToMainActivity();
            }
        }).requestPermission();

    }
}
