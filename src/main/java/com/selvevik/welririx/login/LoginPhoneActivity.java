/*
 * Entry screen for phone-number login. It checks that the agreement box is ticked and that the
 * number is non-empty and valid, then passes the number under the Bundle key "phone" to
 * LoginPhoneNextActivity, which requests the SMS code. Before it opens the code, registration or
 * password screen, it adds itself to ActivityManagerSingle, so a later finishAllActivity can close
 * it. The other buttons open the agreement pages in a web view.
 */
package com.selvevik.welririx.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityLoginBinding;
import com.selvevik.welririx.ui.ActivityRegister;
import com.selvevik.welririx.ui.ActivityWebViewXiey;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LoginPhoneActivity extends StatusBarActivity implements View.OnClickListener {
    ActivityLoginBinding binding;
    private int per = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isTaskRoot is false when other activities sit below this one in its task, so an instance
        // opened on top of an existing stack closes itself. finish only marks the activity to
        // close, and the rest of creation still runs.
        super.onCreate(savedInstanceState);
        // 如果当前 Activity 已经存在
        if (!isTaskRoot()) {
            // 结束当前 Activity
            finish();
        }
    }

    @Override
    protected void setLayout() {
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        StatusBarUtils.setLiuHaiPhone(this, null);
    }

    @Override
    protected void initView() {

        binding.loginBtn.setOnClickListener(this);
        binding.loginPassForget.setOnClickListener(this);
        binding.loginRegister.setOnClickListener(this);
        binding.codeTk.setOnClickListener(this);
        binding.codeXy.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Every listener set in initView lands here and is told apart by view id.
        switch (view.getId()) {
            case R.id.login_btn://获取验证码
                // Unless the agreement box is ticked, the number is not read and only a prompt is
                // shown.
                if (binding.loginSport3.isChecked()) {
                    String phone = binding.loginPhone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showCenter(getString(R.string.input_phone));
                        return;
                    }
                    // A number rejected by PhoneUtils.isChinaPhoneLegal shows the
                    // input_phone_correct message and stays on this screen.
                    if (!PhoneUtils.isChinaPhoneLegal(phone)) {

                        ToastUtils.showCenter(getString(R.string.input_phone_correct));
                        return;
                    }
                    // The number goes to the next screen under the key phone, and
                    // LoginPhoneNextActivity reads it back from its intent.
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    MyActivityUtil.jumpActivity(LoginPhoneActivity.this, LoginPhoneNextActivity.class, bundle);
                    // Added after the jump, so that finishAllActivity, called when a login
                    // succeeds, also closes this entry screen.
                    ActivityManagerSingle.getAppManager().addActivity(this);
                } else {
                    ToastUtils.showCenter("请先勾选此协议！");
                }

                break;

            case R.id.login_register:
                MyActivityUtil.jumpActivity(LoginPhoneActivity.this, ActivityRegister.class);
                // Registered here too, so a later finishAllActivity closes this screen along with
                // the registration flow.
                ActivityManagerSingle.getAppManager().addActivity(this);
                break;
            case R.id.login_pass_forget:

                // This button opens the password login screen; the code does not open a reset
                // screen here.
                MyActivityUtil.jumpActivity(LoginPhoneActivity.this, LoginPassWordActivity.class);
                ActivityManagerSingle.getAppManager().addActivity(this);

                break;
            case R.id.code_tk:
                Bundle bundle1 = new Bundle();
                bundle1.putString("xieYi", "用户协议");
                MyActivityUtil.jumpActivity(LoginPhoneActivity.this, ActivityWebViewXiey.class, bundle1);
                break;
            case R.id.code_xy:
                Bundle bundle2 = new Bundle();
                bundle2.putString("xieYi", "隐私政策");
                MyActivityUtil.jumpActivity(LoginPhoneActivity.this, ActivityWebViewXiey.class, bundle2);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests storage, location and phone-state permissions through XXPermissions; both callbacks
     * are empty, so the outcome changes nothing in this screen.
     */
    private void requestPermission() {

        XXPermissions.with(this)
                // 申请多个权限
                .permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1025 gets extra handling, a location-permission query; results for
        // other codes are left to the superclass call above.
        if (requestCode == 1025) {
            XXPermissions.isGrantedPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        }

    }


}
