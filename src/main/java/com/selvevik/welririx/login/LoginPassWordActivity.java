/*
 * Password login screen: it checks the typed phone number and password, posts them to the login
 * endpoint, and when the server returns code 0 it saves the returned driver profile and token
 * before opening the main screen. Every click goes through one onClick switch. Login runs onClick
 * → goToMainActivity → startLogin, and the fields phone and pass carry the input between those
 * steps. goToMainActivity registers this activity with ActivityManagerSingle before the request,
 * so that finishAllActivity after a successful login can close it together with the other
 * registered screens.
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
import com.selvevik.welririx.databinding.ActivityLoginPassBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.LoginInfo;
import com.selvevik.welririx.ui.ActivityRegister;
import com.selvevik.welririx.ui.ActivityWebViewXiey;
import com.selvevik.welririx.utils.ActivityManagerSingle;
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

/**
 * 密码登录activity
 */
public class LoginPassWordActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * Set in setLayout; initView and onClick read its views, so setLayout has to run before either
     * of them.
     */
    ActivityLoginPassBinding binding;
    /**
     * Filled from the input fields in onClick; goToMainActivity reads these fields instead of
     * taking arguments, so they must be assigned before it is called.
     */
    private String phone, pass;


    @Override
    protected void setLayout() {
        binding = ActivityLoginPassBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        StatusBarUtils.setLiuHaiPhone(this, null);
    }

    @Override
    protected void initView() {
        // All clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        binding.loginBtn.setOnClickListener(this);
        binding.loginFast.setOnClickListener(this);
        binding.loginPassForget.setOnClickListener(this);
        binding.loginRegister.setOnClickListener(this);
        binding.codeTk.setOnClickListener(this);
        binding.codeXy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Nothing is checked or sent unless the agreement checkbox is ticked; otherwise
                // only a prompt toast appears.
                if (binding.loginSport3.isChecked()) {
                    phone = binding.loginPhone.getText().toString();
                    pass = binding.loginPass.getText().toString();
                    // An empty phone or password stops here with a toast, before the format check
                    // runs.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass)) {
                        ToastUtils.showCenter("账号或密码不能为空");
                        return;
                    }
                    // A number that PhoneUtils.isChinaPhoneLegal rejects shows the
                    // input_phone_correct message, and no request is sent.
                    if (!PhoneUtils.isChinaPhoneLegal(phone)) {
                        ToastUtils.showCenter(getString(R.string.input_phone_correct));
                        return;
                    }
                    goToMainActivity();
                } else {
                    ToastUtils.showCenter("请先勾选此协议！");
                }

                break;
            case R.id.login_fast:
                // Closing this screen returns to the previous activity in the back stack.
                finish();
                break;
            case R.id.login_pass_forget:

                MyActivityUtil.jumpActivity(LoginPassWordActivity.this, LoginForgetPassWordActivity.class);
                break;
            case R.id.login_register:
                MyActivityUtil.jumpActivity(LoginPassWordActivity.this, ActivityRegister.class);
                break;
            case R.id.code_tk:
                Bundle bundle1 = new Bundle();
                bundle1.putString("xieYi", "用户协议");
                MyActivityUtil.jumpActivity(LoginPassWordActivity.this, ActivityWebViewXiey.class, bundle1);
                break;
            case R.id.code_xy:
                Bundle bundle2 = new Bundle();
                bundle2.putString("xieYi", "隐私政策");
                MyActivityUtil.jumpActivity(LoginPassWordActivity.this, ActivityWebViewXiey.class, bundle2);

                break;
        }
    }

    /**
     * Posts the parameters from UrlParams.buildLoginPass to the LOGINPASS URL; the listener below
     * handles the response or the failure.
     */
    private void startLogin(String loginNo, String pass) {

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.LOGINPASS),
                UrlParams.buildLoginPass(loginNo, pass), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {

                        JSONObject object = JsonUtils.pareJsonObject(result);
                        // Code 0 marks success, and any other code shows the server's msg text.
                        // optInt yields 0 when the key is absent.
                        if (object.optInt("code") == 0) {
                            JSONObject json = object.optJSONObject("djDriver");
                            String token = object.optString("token");
                            // The driver object is read into LoginInfo with Gson and then
                            // serialized again, so only the fields LoginInfo declares end up in
                            // preferences.
                            LoginInfo dataInfo = GsonUtils.fromJson(json.toString(), LoginInfo.class);


                            // The session is saved under these keys: the profile JSON, a logged-in
                            // flag of 1, the token, and isMethodStart set to true.
                            SPUtils.getInstance().put("login_info_s", GsonUtils.toJson(dataInfo));
                            SPUtils.getInstance().put("is_login_s", 1);
                            SPUtils.getInstance().put("login_token", token);
                            SPUtils.getInstance().put("isMethodStart", true);
                            // The token is also held in the static OkHttp3Utils.token field, so it
                            // lives in memory as well as in preferences.
                            OkHttp3Utils.token = token;


                            // MainActivity is started before finishAllActivity closes the
                            // registered activities, which include this one (added in
                            // goToMainActivity).
                            MyActivityUtil.jumpActivity(LoginPassWordActivity.this, MainActivity.class);
                            ActivityManagerSingle.getAppManager().finishAllActivity();
                        } else {
                            ToastUtils.showCenter(object.optString("msg"));
                        }
                        // Dismisses the progress shown in goToMainActivity on both success and
                        // error codes; onFilure below dismisses it as well.
                        dissProgressWaite();

                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                    }

                });
    }

    private void goToMainActivity() {
        // Registered so that finishAllActivity can close this screen after a successful login.
        ActivityManagerSingle.getAppManager().addActivity(this);
        // Progress is shown before the request and dismissed in either listener callback.
        showProgressWaite(true);
        startLogin(phone, pass);
    }

    /**
     * Asks for two permissions through EasyPermission and starts the login from both the granted
     * and the dismissed callback, so the login goes ahead whatever the user chooses.
     */
    private void requestPermission() {
        EasyPermission.build().mRequestCode(1).mPerms(
                "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION"
        ).mAlertInfo(new PermissionAlertInfo("**需要申请摄像头权限", "**需要申请摄像头拍摄权限，以便您能够通过扫一扫实现扫描二维码；通过拍照更换您帐号的头像；拍照上传一些注册帐号需要的证件信息。拒绝或取消授权将影响以上功能，不影响使用其他服务"))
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
