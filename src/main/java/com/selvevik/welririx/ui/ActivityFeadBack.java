/*
 * Feedback form. The save view sends the typed text to the feedback endpoint and closes the screen
 * once the server replies with code 0; the back view just closes it.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityFeadBackBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityFeadBack extends StatusBarActivity implements View.OnClickListener {
    ActivityFeadBackBinding binding;
    @Override
    protected void setLayout() {
        binding = ActivityFeadBackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.lineTop);
    }

    @Override
    protected void initView() {
        binding.backIv.setOnClickListener(this);
        binding.saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.save_tv:
                String content = binding.backContent.getText().toString();
                // Empty text is rejected locally with a prompt and no request is made.
                // Whitespace-only text still passes, because TextUtils.isEmpty checks only for
                // null or zero length.
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showCenter("请输入反馈内容");
                    return;
                }
                sendPostFeadBack(content);
                break;
        }
    }

    private void sendPostFeadBack(String content){
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.USERBACK);
        // UrlParams.buildBack builds the request parameters from the typed content.
        OkHttp3Utils.sendPostRequest(url, UrlParams.buildBack(content), new ResultListener() {
            @Override
            public void onSucess(Call call, String string) {
                JSONObject jsonObj = JsonUtils.pareJsonObject(string);
                // Only code 0 shows a message and closes the form. Any other reply leaves the form
                // open with its text as it was.
                if (jsonObj.optInt("code") == 0 ){
                    ToastUtils.showCenter("发送成功");
                    finish();
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }
}
