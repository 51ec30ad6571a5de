/*
 * Second registration step: reads the phone and code passed by ActivityRegister, checks the two
 * password fields, then registers and logs in. Control runs from onClick to goToMainActivity,
 * which shows a progress dialog, then to startRegister, which posts the phone, password and code
 * to REGISTER and calls startLogin on code 0. startLogin posts to LOGINPASS, stores the returned
 * user, token and login flags in SPUtils, sets OkHttp3Utils.token, closes the tracked activities
 * and opens MainActivity. The rejection and failure branches close the progress dialog.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityRegisterNextBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.LoginInfo;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PwdCheckUtil;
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

public class ActivityRegisterNext extends StatusBarActivity implements View.OnClickListener {
    ActivityRegisterNextBinding binding;

    /**
     * Filled from the intent extras that ActivityRegister set.
     */
    private String phoneNumber;
    private String code;
    /**
     * Set in onClick from the first field and read by goToMainActivity, which takes no arguments.
     */
    private String passOne;


    @Override
    protected void setLayout() {
        binding = ActivityRegisterNextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.icBackSetPass);
        // Tracked so that finishAllActivity in startLogin closes it along with ActivityRegister.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        phoneNumber = getIntent().getExtras().getString("phone");
        code = getIntent().getExtras().getString("code");

        binding.registerNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_btn: {
                // Checks run in order: both filled, both at least 6 characters, equal, then
                // PwdCheckUtil.isLetterDigit. For example, "abc12" fails the length check, and
                // "abc123" against "abc124" fails the equality check.
                passOne = binding.registerNextPass.getText().toString();
                String passTwo = binding.registerNextPassAgain.getText().toString();

                if (TextUtils.isEmpty(passOne) || TextUtils.isEmpty(passTwo)) {
                    ToastUtils.showCenter("请补全密码");
                    return;
                }

                // A 6-character password passes; only lengths 0 to 5 are rejected.
                if (passOne.length() < 6 || passTwo.length() < 6) {
                    ToastUtils.showCenter("密码长度需大于6位");
                    return;
                }

                if (!passOne.equals(passTwo)) {
                    ToastUtils.showCenter("密码填写不一致");
                    return;
                }

                if (!PwdCheckUtil.isLetterDigit(passOne)) {
                    ToastUtils.showCenter("必须包含数字,字母,符号中的两种");
                    return;
                }
                // This starts the register request; MainActivity opens only after the login that
                // follows succeeds.
                goToMainActivity();
            }


            break;
        }
    }


    private void startRegister(String phoneNumber, String passOne) {
        // The register body is built with UrlParams.buildForgetPass from the phone, the password
        // and the SMS code field.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.REGISTER), UrlParams.buildForgetPass(phoneNumber, passOne, code), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("注册  " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // This local code shadows the field code. 0 means success, and optInt also returns
                // 0 when the field is missing.
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // The progress dialog stays open here; startLogin closes it when its reply
                    // arrives.
                    startLogin(phoneNumber, passOne);
                } else {
                    dissProgressWaite();
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                ToastUtils.showCenter("注册失败");
            }
        });

    }


    private void startLogin(String phoneNumber, String passOne) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.LOGINPASS), UrlParams.buildLoginPass(phoneNumber, passOne), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                int code = result.optInt("code");
                if (code == 0) {

                    // A successful reply is expected to carry a "djDriver" object and a "token"
                    // string. The driver object is mapped through LoginInfo and stored as JSON
                    // under "login_info_s".
                    JSONObject objectT = result.optJSONObject("djDriver");
                    String token = result.optString("token");
                    LoginInfo loginInfo = GsonUtils.fromJson(objectT.toString(), LoginInfo.class);
                    SPUtils.getInstance().put("login_info_s", GsonUtils.toJson(loginInfo));
                    SPUtils.getInstance().put("is_login_s", 1);
                    SPUtils.getInstance().put("login_token", token);
                    SPUtils.getInstance().put("isMethodStart", true);

                    // The token is also set in memory so later requests in this process send it
                    // without reading preferences.
                    OkHttp3Utils.token = token;

                    // Tracked activities are closed before MainActivity opens, so going back does
                    // not return to the registration screens.
                    ActivityManagerSingle.getAppManager().finishAllActivity();
                    MyActivityUtil.jumpActivity(ActivityRegisterNext.this, MainActivity.class);
                } else {
                    ToastUtils.showCenter(result.optString("msg"));
                }
                // Runs after both branches and closes the dialog opened by goToMainActivity.
                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    private void goToMainActivity() {
        showProgressWaite(true);
        startRegister(phoneNumber, passOne);
    }


    /**
     * Requests fine location with an explanatory alert. Whether it is granted or dismissed, it
     * continues to goToMainActivity.
     */
    private void requestPermission() {
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.ACCESS_FINE_LOCATION)
                .mAlertInfo(new PermissionAlertInfo("**需要申请定位权限", "**需要申请定位权限，以便您能够查看地图，查看附近的司机，查看目的地路线；"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        goToMainActivity();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permission) {
                        super.onPermissionsDismiss(requestCode, permission);
                        goToMainActivity();
                    }
                })
                .requestPermission();
    }
}
