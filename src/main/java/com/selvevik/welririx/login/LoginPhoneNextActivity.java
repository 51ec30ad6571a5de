/*
 * Second step of SMS login. It reads the phone number from the intent extra phone and asks for a
 * verification code as soon as the view is set up. The 60-second countdown on the resend view
 * starts only when the server returns code 0. Submitting the code posts it with the number to the
 * phone-login endpoint. On success it saves the driver profile and token to preferences and to the
 * static OkHttp3Utils.token, finishes every registered activity, and opens MainActivity. The field
 * code carries the input from onClick to startLogin, and onDestroy stops the countdown held in
 * utils.
 */
package com.selvevik.welririx.login;

import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityPhoneNextBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.PhoneLoginModel;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.CountDownTimerUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 手机验证码登录
 */
public class LoginPhoneNextActivity extends StatusBarActivity implements View.OnClickListener {
    ActivityPhoneNextBinding binding;
    /**
     * code stays null until the login button is pressed, and startLogin sends whatever onClick
     * last stored.
     */
    private String phone, code = null;
    /**
     * Created in initView; onDestroy ends it and clears the field.
     */
    private CountDownTimerUtils utils;

    @Override
    protected void setLayout() {
        binding = ActivityPhoneNextBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        StatusBarUtils.setLiuHaiPhone(this, binding.imgBackTop);
        // Registered so that finishAllActivity after a successful login also closes this screen.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");
        binding.codePhone.setText(getString(R.string.code_yz) + phone);
        // 60000 ms in total with 1000 ms ticks, which is 60 one-second steps, drawn on codeTime;
        // the same view is clicked to ask for a new code.
        utils = new CountDownTimerUtils(binding.codeTime, 60000L, 1000L, this);
        // The first code is requested on entry, so the user does not have to press anything to get
        // the first SMS.
        sendPostGetCode(phone);

        binding.codeLoginBtn.setOnClickListener(this);
        binding.codeTime.setOnClickListener(this);
    }

    /**
     * 获取验证码并且倒计时
     */
    private void sendPostGetCode(String loginNo) {

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGE),
                UrlParams.buildGetCode(loginNo), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {

                        JSONObject object = JsonUtils.pareJsonObject(result);
                        if (object.optInt("code") == 0) {
                            // The countdown starts only after the server accepts the request; a
                            // failure or a non-zero code shows a toast and does not start it.
                            utils.start();//开启倒计时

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_login_btn://验证码登录
                // Only an empty result is rejected here; the length and content of the code are
                // left to the server.
                code = binding.codeInput.getPhoneCode();

                if (code.equals("")) {
                    ToastUtils.showCenter("验证码有误");
                    return;
                }
                goToMainActivity();
                break;
            case R.id.code_time:
                // Each click sends a new code request, and the countdown restarts only if that
                // request succeeds.
                sendPostGetCode(phone);//获取验证码
                break;

        }

    }

    private void goToMainActivity() {

        // Progress is shown before the request and dismissed in both callbacks of startLogin.
        showProgressWaite(true);//加载中...
        startLogin(phone);//调用登录接口获取信息

    }

    private void startLogin(String loginNo) {

        // Starts from the same parameter map as the code request, built from the number, and adds
        // smsCode taken from the field code.
        Map<String, String> params = UrlParams.buildGetCode(loginNo);
        params.put("smsCode", code);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.PHONELOGIN),
                params, new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        // Dismissed first, before parsing, so the progress closes on every
                        // response whatever its code.
                        dissProgressWaite();
                        JSONObject object = JsonUtils.pareJsonObject(result);

                        JSONObject json = object.optJSONObject("djDriver");
                        // Code 0 means success; any other code shows the server's msg text.
                        if (object.optInt("code") == 0) {
                            String token = object.optString("token");
                            // The profile is parsed into PhoneLoginModel and stored as Gson JSON,
                            // under the same keys and values that the password login uses.
                            PhoneLoginModel dataInfo = JsonUtils.parse(json.toString(), PhoneLoginModel.class);

                            SPUtils.getInstance().put("login_info_s", GsonUtils.toJson(dataInfo));
                            SPUtils.getInstance().put("is_login_s", 1);
                            SPUtils.getInstance().put("login_token", token);
                            SPUtils.getInstance().put("isMethodStart",true);
                            OkHttp3Utils.token = token;

                            // Registered activities are finished first, and jumpActivityFinish
                            // then opens MainActivity from this screen.
                            ActivityManagerSingle.getAppManager().finishAllActivity();//清除所有当前的页面
                            MyActivityUtil.jumpActivityFinish(LoginPhoneNextActivity.this, MainActivity.class);
                        } else {
                            ToastUtils.showCenter(object.optString("msg"));
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                    }

                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (utils != null) {
            // Calls the timer's onFinish and drops the field, so the timer is not used after the
            // activity is gone.
            utils.onFinish();
            utils = null;
        }
    }

    private void requestPermission() {
        // Requests location through EasyPermission and calls goToMainActivity from both the
        // granted and the dismissed callback, so the login runs either way.
        EasyPermission.build().mRequestCode(1).mPerms(
                "android.permission.ACCESS_FINE_LOCATION"
        ).mAlertInfo(new PermissionAlertInfo("**需要申请定位权限", "**需要申请定位权限，以便您能够查看地图，查看附近的司机，查看目的地路线；"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        goToMainActivity();

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);

                        goToMainActivity();
                    }
                }).requestPermission();


    }

}
