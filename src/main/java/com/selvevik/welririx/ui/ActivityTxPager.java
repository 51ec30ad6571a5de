/*
 * Collects a withdrawal amount and bank details, validates them, and posts a withdrawal request
 * whose type comes from the intent's "type" extra. While the user types the amount, a label
 * mirrors it 300 ms later. To submit, all four fields must be filled, both collection QR codes
 * must be saved on the cached user, and the amount must be at least 10. If a QR code is missing,
 * the user is sent to ActivityUploadQrcode instead. A progress dialog opens before the request and
 * closes on success, server error or network failure.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityTxPagerBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityTxPager extends StatusBarActivity implements View.OnClickListener {
    ActivityTxPagerBinding binding;
    /**
     * Withdrawal type taken from the intent extras and sent unchanged with the request.
     */
    private String type;
    private double amount;


    @Override
    protected void setLayout() {
        binding = ActivityTxPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.line);
    }

    @Override
    protected void initView() {
        binding.btnPay.setOnClickListener(this);
        binding.backIv.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // getExtras must return a non-null bundle here, so callers have to start this screen with
        // extras that include "type".
        type = bundle.getString("type");
        AppLog.e("当前提现的类型是：" + type);
        binding.etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts its own delayed update, and the Runnable reads the Editable when
                // it runs. After a burst of typing, every pending update therefore shows the
                // latest text. An empty field leaves the previous label in place.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(s)) {
                            String aString = String.valueOf(s);
                            binding.tvUserMoney.setText("￥ " + aString);
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.btn_pay:
                String s = binding.etInput.getText().toString();
                String name = binding.etName.getText().toString();
                String etKaNum = binding.etNumKa.getText().toString();
                String etKh = binding.etKaihu.getText().toString();
                // Both QR codes come from the cached user info, not from this form.
                String wx = Constants.getUserInfo().getWxCollQr();
                String zfb = Constants.getUserInfo().getZfbCollQr();

                // The checks run in order: empty fields, then QR codes, then parsing. A missing
                // field is reported before a missing QR code.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(name) || TextUtils.isEmpty(etKaNum) || TextUtils.isEmpty(etKh)) {
                    ToastUtils.showCenter("请补全信息内容");
                    return;
                }
                if (TextUtils.isEmpty(wx) || TextUtils.isEmpty(zfb)) {
                    ToastUtils.showCenter("请先上传收款码");
                    MyActivityUtil.jumpActivity(this, ActivityUploadQrcode.class);
                    return;
                }
                // Unparseable text such as "12a" stops here with a toast. "9.99" parses but fails
                // the minimum below, while "10" or "12.5" passes.
                try {
                    amount = Double.parseDouble(s);
                } catch (NumberFormatException e) {
                    ToastUtils.showCenter("请输入有效的提现金额");
                    return;
                }
                // 检查提现金额是否大于或等于10
                if (amount < 10) {
                    ToastUtils.showCenter("提现金额必须大于或等于10元");
                } else {
                    // 提交提现申请
                    if (s.matches("\\b0+\\b")) {
                        ToastUtils.showCenter("请输入正确金额");
                        return;
                    }
                    // The raw text s is sent, not the parsed amount, so "10.00" reaches the server
                    // exactly as typed.
                    showProgressWaite(true);
                    sendTiXian(s, name, etKaNum, etKh, type);
                }
                break;
        }
    }

    private void sendTiXian(String priceTx, String name, String
            etKaNum, String etKh, String type) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MONEYTIXIAN), UrlParams.buildTiXian(priceTx, name, etKaNum, etKh, type), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject obj = JsonUtils.pareJsonObject(object);
                // Code 0 closes the screen. Otherwise the server's msg is shown and the user stays
                // on the form to edit it.
                if (obj.optInt("code") == 0) {
                    ToastUtils.showCenter("提交成功");
                    finish();
                } else {
                    ToastUtils.showCenter(obj.optString("msg"));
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
