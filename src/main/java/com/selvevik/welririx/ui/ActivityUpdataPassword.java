/*
 * Changes the login password. The user enters the old password and the new one twice, the form is
 * checked locally, and the pair is posted to the password-update endpoint. The checks run in order
 * (old present, new present, confirmation present, new equals confirmation, then
 * PwdCheckUtil.isLetterDigit), and the first failure shows a toast and stops. A forgot-password
 * link opens LoginForgetPassWordActivity. A progress dialog spans the request and is closed in
 * both callbacks.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityUpdataPasswordBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.login.LoginForgetPassWordActivity;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PwdCheckUtil;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityUpdataPassword extends StatusBarActivity implements View.OnClickListener {

    ActivityUpdataPasswordBinding binding;

    @Override
    protected void setLayout() {
        binding = ActivityUpdataPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        binding.icBackSetPass.setOnClickListener(this);
        binding.saveBtn.setOnClickListener(this);
        binding.setForgetPas.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back_set_pass:
                finish();
                break;
            case R.id.save_btn:
                String passBefore = binding.setPassBefore.getText().toString();
                String passNew = binding.setPassNew.getText().toString();
                String passNewAg = binding.setPassNewAgain.getText().toString();
                if (TextUtils.isEmpty(passBefore)) {
                    // The first two messages use the blankj ToastUtils imported above. Later ones
                    // use the app's own ToastUtils by full name, because the two classes share a
                    // simple name.
                    ToastUtils.showShort("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(passNew)) {
                    ToastUtils.showShort("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(passNewAg)) {
                    com.selvevik.welririx.utils.ToastUtils.showCenter("请确认新密码");
                    return;
                }
                if (!passNew.equals(passNewAg)) {
                    com.selvevik.welririx.utils.ToastUtils.showCenter("前后密码不一致");
                    return;
                }
                // Runs last, so the format check applies only once both entries already match.
                if (!PwdCheckUtil.isLetterDigit(passNewAg)) {
                    com.selvevik.welririx.utils.ToastUtils.showCenter("必须包含数字,字母,符号中的两种");
                    return;
                }
                showProgressWaite(true);
                // passNewAg equals passNew at this point, so sending either gives the same
                // request.
                setPostUpData(passBefore, passNewAg);
                break;
            case R.id.set_forget_pas:
                //  设置忘记密码
                MyActivityUtil.jumpActivityFinish(this, LoginForgetPassWordActivity.class);
                break;
        }
    }

    private void setPostUpData(String passBeFore, String passNew) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERUPDAPASSWORD), UrlParams.buildUpDataPass(passBeFore, passNew), new
                ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("修改密码 " + object);
                        JSONObject obj = JsonUtils.pareJsonObject(object);
                        // Code 0 closes the screen; the dialog is dismissed in both branches after
                        // this if.
                        if (obj.optInt("code") == 0) {
                            com.selvevik.welririx.utils.ToastUtils.showCenter("修改成功");
                            finish();
                        } else {
                            String msg = obj.optString("msg");
                            // An empty msg, or one that mentions the old password, is replaced by
                            // a fixed old-password message; any other msg is shown as sent.
                            // Example: msg "" shows the fixed text, while msg "busy" shows "busy".
                            com.selvevik.welririx.utils.ToastUtils.showCenter(TextUtils.isEmpty(msg) || msg.contains("原密码") ? "原密码有误" : msg);
                        }
                        dissProgressWaite();
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                    }
                });
    }
}
