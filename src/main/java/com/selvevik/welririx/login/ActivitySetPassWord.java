/*
 * Final step of the password-reset flow. It receives the phone and SMS code from the previous
 * screen and asks for a new password twice. Local checks run in a fixed order: both fields filled,
 * each at least six characters, the two equal, then PwdCheckUtil.isLetterDigit. Only then does it
 * post FORGETPASSWORD with the phone, password and code. On code 0 it closes every registered
 * activity; otherwise it shows the server's msg.
 */
package com.selvevik.welririx.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivitySetPasswordBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.PwdCheckUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivitySetPassWord extends StatusBarActivity implements View.OnClickListener {
    ActivitySetPasswordBinding binding;
    private String account;
    private String code;

    @Override
    protected void setLayout() {
        binding= ActivitySetPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.icBackSetPass);
        // Registers this screen so the finishAllActivity call after a successful reset closes it
        // along with the earlier forget-password screen.
        ActivityManagerSingle.getAppManager().addActivity(this);

    }

    @Override
    protected void initView() {
        // Extras must contain "phone" and "code"; LoginForgetPassWordActivity puts both before it
        // starts this screen.
        Bundle bundle=getIntent().getExtras();
        account=bundle.getString("phone");
        code=bundle.getString("code");
        binding.setBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_btn:

                String passOne=binding.setPass.getText().toString();
                String passTwo=binding.setPassAgain.getText().toString();

                // The checks return early in order, so only the first failing rule shows a toast.
                if (TextUtils.isEmpty(passOne)||TextUtils.isEmpty(passTwo)){
                    ToastUtils.showCenter("请补全密码");
                    return;
                }
                // A length below 6 is rejected, so a 6-character password such as "abc123" passes
                // this check.
                if (passOne.length()<6||passTwo.length()<6) {
                    ToastUtils.showCenter("密码长度需大于6位");
                    return;
                }
                if (!passOne.equals(passTwo)) {
                    ToastUtils.showCenter("密码填写不一致");
                    return;
                }
                // Runs last, on passOne only, which by now equals passTwo.
                if (!PwdCheckUtil.isLetterDigit(passOne)) {
                    ToastUtils.showCenter("必须包含数字,字母,符号中的两种");
                    return;
                }
                // The waiting dialog opens before the request, and both callbacks dismiss it.
                showProgressWaite(true);
                updataPassWord(account,passOne);
                break;
            default:
                break;
        }
    }

    private void updataPassWord(String account,String passOne) {
      // The code from the previous screen is sent here, so the server verifies it; no check of it
      // happens on the device.
      OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.FORGETPASSWORD), UrlParams.buildForgetPass(account, passOne, code), new ResultListener() {
          @Override
          public void onSucess(Call call, String body) {
              AppLog.e("密码修改  "+body);
              dissProgressWaite();
              JSONObject jsonObject= JsonUtils.pareJsonObject(body);
              if (jsonObject.optInt("code")==0){
                  ToastUtils.showCenter("修改成功");
                  // Ends the whole registered flow, including the forget-password screen that
                  // added itself before it opened this one.
                  ActivityManagerSingle.getAppManager().finishAllActivity();
              }else {
                  ToastUtils.showCenter(jsonObject.optString("msg"));
              }

          }

          @Override
          public void onFilure(Call call) {
              dissProgressWaite();
          }
      });
    }
}
