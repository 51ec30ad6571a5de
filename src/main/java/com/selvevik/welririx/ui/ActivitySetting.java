/*
 * Drives the settings screen: initView binds click handlers and restores switch and picker values
 * from SPUtils, and every later change is written straight back under the same key. onClick
 * switches on the view id to navigation, phone dialogs, pickers and the two account actions. The
 * keys play_sound, mileageCorrect, correctMileage and correctWaitTime hold this screen's persisted
 * state. Logout and account deletion both call sendPostCancle and then clear the same token and
 * login keys. Logout does this on confirmation alone, while deletion waits for the server to
 * answer code 0.
 */
package com.selvevik.welririx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivitySettingBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.utils.ActivityManager;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.FileUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;
import com.selvevik.welririx.widget.DialogRemind;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered in initView is routed through the id
 * switch in onClick.
 */
public class ActivitySetting extends StatusBarActivity implements View.OnClickListener {

    ActivitySettingBinding binding;
    /**
     * Last saved correction distance, such as "0.5公里"; when it is empty, nothing has been picked
     * yet and the layout's own text stays.
     */
    private String correctMileageNum;
    /**
     * Picker entries filled by initMileageOptions during initView; the mileage picker indexes into
     * this list, so it must be filled before the picker opens.
     */
    private ArrayList<String> mileageOptions = new ArrayList<>();
    /**
     * Saved wait-time label, defaulting to "1分钟", which is also the first entry the wait-time
     * picker offers.
     */
    private String correctWaitTime;

    @Override
    protected void setLayout() {
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        binding.setTitle.setOnClickListener(this);

        binding.setSafe.setOnClickListener(this);

        binding.setKfPhone.setOnClickListener(this);
        //保险包安
        binding.setBxbaoanPhone.setOnClickListener(this);

        //保险内容
        binding.setBxcontent.setOnClickListener(this);

        //点击保险电话
        binding.setBxbaoanPhone.setOnClickListener(this);
        //点击处理
        binding.btnLoginOut.setOnClickListener(this);
        //点击用户协议
        binding.userProtocol.setOnClickListener(this);
        //点击隐私政策
        binding.privacyStrategy.setOnClickListener(this);
        //点击注销
        binding.signOut.setOnClickListener(this);
        //点击常见问题
        binding.problem.setOnClickListener(this);
        //点击更新
        binding.versionApk.setOnClickListener(this);
        //修正里程
        binding.correctMileage.setOnClickListener(this);
        //点击单次纠偏里程开关
        binding.mileageCorrect.setOnClickListener(this);
        //点击等候时间
        binding.correctWaitTime.setOnClickListener(this);
        //点击语音开关播报
        boolean playSound = SPUtils.getInstance().getBoolean("play_sound", true);
        // The stored value is applied before the listener is attached, so restoring state neither
        // writes the value back nor logs a change; voice playback defaults to on.
        binding.playSound.setChecked(playSound);
        binding.playSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persisted on every toggle; the screen has no separate save step.
                SPUtils.getInstance().put("play_sound", isChecked);
                if (isChecked) {
                    AppLog.e("语音播报开启");
                } else {
                    AppLog.e("语音播报关闭");
                }
            }
        });

        //点击单次纠偏里程开关
        boolean mileageCorrect = SPUtils.getInstance().getBoolean("mileageCorrect", true);
        // Same restore-then-listen order as the voice switch; single-trip mileage correction
        // defaults to on.
        binding.mileageCorrect.setChecked(mileageCorrect);
        binding.mileageCorrect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isMileageCorrect) {
                SPUtils.getInstance().put("mileageCorrect", isMileageCorrect);
                if (isMileageCorrect) {
                    AppLog.e("单次纠偏里程开启");
                } else {
                    AppLog.e("单次纠偏里程关闭");
                }
            }
        });

        initMileageOptions();
        // An unset key leaves the field with the text the layout gives it.
        correctMileageNum = SPUtils.getInstance().getString("correctMileage");
        if (!TextUtils.isEmpty(correctMileageNum)) {
            binding.correctMileage.setText(correctMileageNum);
        }
        correctWaitTime = SPUtils.getInstance().getString("correctWaitTime", "1分钟");

        binding.correctWaitTime.setText(correctWaitTime);
        // Member id "10" switches the shown report number to 95500; onClick applies the same check
        // when dialing the insurance line.
        if (SPUtils.getInstance().getString("member_id").equals("10")) {
            binding.reportPhone.setText("95500");

        }
        binding.versionApk.setText(FileUtils.getAPPLocalVersion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_title:
                finish();
                break;
            case R.id.set_safe:
                MyActivityUtil.jumpActivity(this, ActivitySafeSetting.class);
                break;
            case R.id.btn_login_out:
                DialogRemind remindLoginOut = new DialogRemind(this);
                remindLoginOut.show();
                remindLoginOut.setDialogTitle("提示");
                remindLoginOut.setDialogContent("是否退出当前登录状态"
                );
                remindLoginOut.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                    @Override
                    public void confime(String msg) {
                        // sendPostCancle is called, and its parameters are built, before the token
                        // and stored login keys are cleared; its reply arrives asynchronously and
                        // is only logged.
                        sendPostCancle();
                        // The login screen is started before finishAllActivity runs, and the
                        // dialog is dismissed last.
                        MyActivityUtil.jumpActivity(ActivitySetting.this, LoginPhoneActivity.class);
                        ActivityManager.getAppManager().finishAllActivity();
                        OkHttp3Utils.token = null;
                        // These four keys make up the stored login state; signOut removes the same
                        // set.
                        SPUtils.getInstance().remove("login_token");
                        SPUtils.getInstance().remove("login_info_s");
                        SPUtils.getInstance().remove("is_login_s");
                        SPUtils.getInstance().remove("member_id");
                        remindLoginOut.dismiss();


                    }

                    @Override
                    public void cancle() {
                        remindLoginOut.dismiss();
                    }
                });
                break;
            case R.id.set_kf_phone:
                showInfoDialog("13000000000");
                break;
            case R.id.set_bxbaoan_phone:
                // Same member id check as in initView, so the dialed insurance number matches the
                // number shown on screen.
                if (SPUtils.getInstance().getString("member_id").equals("10")) {
                    showInfoDialog("95500");
                } else {
                    showInfoDialog("400-0000000");
                }
                break;
            case R.id.set_bxcontent:
                // Each document page opens the same web view activity; only the xieYi extra
                // (insurance content, user agreement, privacy policy or FAQ) selects what it
                // shows.
                Bundle bundle3 = new Bundle();
                bundle3.putString("xieYi", "保险内容");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle3);
                break;
            case R.id.user_protocol:
                Bundle bundle = new Bundle();
                bundle.putString("xieYi", "用户协议");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle);
                break;
            case R.id.sign_out:
                DialogRemind remindSignOut = new DialogRemind(this);
                remindSignOut.show();
                remindSignOut.setDialogTitle("温馨提示");
                remindSignOut.setDialogContent("请注意，注销并非退出登录。我们将删除您的所有数据，请谨慎操作！");
                remindSignOut.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                    @Override
                    public void confime(String msg) {
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the server; the outcome is handled inside signOut.
                        signOut();
                        remindSignOut.dismiss();
                    }

                    @Override
                    public void cancle() {
                        remindSignOut.dismiss();
                    }
                });
                break;
            case R.id.privacy_strategy:
                Bundle bundle1 = new Bundle();
                bundle1.putString("xieYi", "隐私政策");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle1);
                break;
            case R.id.problem:
                Bundle bundle2 = new Bundle();
                bundle2.putString("xieYi", "常见问题");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle2);
                break;
            case R.id.version_apk:
                Utils.checkUpdate(this);
                break;
            case R.id.correct_mileage:
                // Single-level picker: options1 is the row index into mileageOptions, so choosing
                // the first row stores "0.1公里"; option2 and options3 are not used.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String selectedMileage = mileageOptions.get(options1);
                        binding.correctMileage.setText(selectedMileage);
                        // Saved under correctMileage, which initView reads back the next time the
                        // screen opens.
                        SPUtils.getInstance().put("correctMileage", selectedMileage);
                        AppLog.e("selectedMileage ===" + selectedMileage);
                    }
                }) .setContentTextSize(16)
                        .setSubCalSize(14)
                        .setSubmitColor(getResources().getColor(R.color.colo_00))
                        .setCancelColor(getResources().getColor(R.color.colo_00))
                        .build();
                pvOptions.setPicker(mileageOptions);
                AppLog.e("选择的里程纠偏的参数======" + mileageOptions);
                pvOptions.show();
                break;

            case R.id.correct_wait_time:

                // Rebuilt on each tap as ten labels from "1分钟" to "10分钟", so options1 = 4 yields
                // "5分钟".
                List<String> waitTimeOptions = new ArrayList<>();
                for (int i = 1; i <= 10; i++) {
                    waitTimeOptions.add(i + "分钟");
                }

                OptionsPickerView pvOptions1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String selectedWaitTime = waitTimeOptions.get(options1);
                        binding.correctWaitTime.setText(selectedWaitTime);
                        // Saved under correctWaitTime, which initView reads back with "1分钟" as the
                        // fallback.
                        SPUtils.getInstance().put("correctWaitTime", selectedWaitTime);
                        // 在此保存选择的等候时间
                        AppLog.e("selectedWaitTime ===" + selectedWaitTime);
                    }
                })
                        .setContentTextSize(16)
                        .setSubCalSize(14)
                        .setSubmitColor(getResources().getColor(R.color.colo_00))
                        .setCancelColor(getResources().getColor(R.color.colo_00))
                        .setTitleText("选择等候时间")
                        .build();

                pvOptions1.setPicker(waitTimeOptions);
                pvOptions1.show();
                break;
        }
    }

    /**
     * Shows the dialing-permission explanation in a dialog that ignores back presses and outside
     * touches, so only its two buttons close it.
     */
    private void showInfoDialog(String phone) {
        Dialog dialog = new Dialog(this, R.style.TelDialog);
        dialog.setContentView(R.layout.activity_tv_content_customer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_content_customer = dialog.findViewById(R.id.tv_content_customer);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("为了便于你使用电话联系好友或客服，我们需要获取你的拨号权限，以便你能够拨打电话，如你拒绝使用此功能，本应用将不能拨出电话，但不会影响你使用其他功能。");

        tv_content_customer.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content_customer.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        dialog.findViewById(R.id.tv_sure_customer).setOnClickListener(view -> {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // for example, phone "95500" becomes the URI "tel:95500".
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            dialog.dismiss();
            startActivity(intent);
        });
        // Cancel only dismisses the dialog; no dial intent is started.
        dialog.findViewById(R.id.tv_cancel_customer).setOnClickListener(view -> {
            Intent intent = new Intent(this, ActivitySetting.class);
            dialog.dismiss();
        });
    }


    /**
     * 取消接单
     */
    private void sendPostCancle() {
        // Failures are ignored and the response code is read without being acted on, so logout and
        // deletion go ahead whatever this request returns.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDQUXIAOJIEDAN), UrlParams.buildCancle(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                jsonObject.optInt("code");
                AppLog.e("取消听单 " + object);

            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * 注销
     */
    private void signOut() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SIGNOUT), UrlParams.buildSignOut(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // Only code 0 ends the session; any other code leaves the user logged in with no
                // message, while a network failure shows a toast.
                if (jsonObject.optInt("code") == 0) {
                    AppLog.e("---返回的数据为： -----" + jsonObject);
                    // Runs the same teardown as the logout confirmation, in the same order.
                    sendPostCancle();
                    MyActivityUtil.jumpActivity(ActivitySetting.this, LoginPhoneActivity.class);
                    ActivityManager.getAppManager().finishAllActivity();
                    OkHttp3Utils.token = null;
                    SPUtils.getInstance().remove("login_token");
                    SPUtils.getInstance().remove("login_info_s");
                    SPUtils.getInstance().remove("is_login_s");
                    SPUtils.getInstance().remove("member_id");
                }


            }

            @Override
            public void onFilure(Call call) {
                ToastUtils.showShort("注销失败，请检查网络后重试");
            }
        });
    }


    private void initMileageOptions() {
        // Steps a float by 0.1 starting from 0.1, and %.1f rounds each accumulated value to one
        // decimal, so the first entry becomes "0.1公里".
        for (float i = 0.1f; i <= 1.1f; i += 0.1f) {
            mileageOptions.add(String.format("%.1f公里", i));
        }
    }
}
