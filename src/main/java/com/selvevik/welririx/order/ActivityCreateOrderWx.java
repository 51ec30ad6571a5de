/*
 * Shows a QR code built from the "wx_qrcode" extra and polls the server every four seconds for an
 * order assigned to the current driver. The timer restarts itself in onFinish, so polling loops
 * until the activity is destroyed. The first poll that returns order data may play a sound, starts
 * recording, and replaces this screen with GoToServiceActivity. onDestroy cancels the loop.
 */
package com.selvevik.welririx.order;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityCreateOrderWxBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.ui.GoToServiceActivity;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.QRCodeUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityCreateOrderWx extends StatusBarActivity {

    ActivityCreateOrderWxBinding binding;

    String orderId;

    String driverId;

    /**
     * Set by the first response that carries order data; responses arriving after it return early,
     * so GoToServiceActivity is opened once.
     */
    private boolean orderHandled;


    @Override
    protected void setLayout() {
        binding = ActivityCreateOrderWxBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, null);
    }

    @Override
    protected void initView() {
        Bundle bd = getIntent().getExtras();
        orderId = bd.getString("id");
        String data = bd.getString("wx_qrcode");
       // The bitmap is 235dp square, converted to pixels by Utils.dip.
       binding.qrcode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(data, Utils.dip(this,235), Utils.dip(this,235)));
        // Must be set before the timer starts, because query() sends it as the only parameter.
        driverId = Constants.getUserId();
        timerTing.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerTing.cancel();
    }


    // 每4秒轮询一次微信下单结果
    private CountDownTimer timerTing = new CountDownTimer(4000, 1000) {
        // Ticks are ignored; only the four-second finish matters.
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Stops the loop if a finish arrives after the activity is gone.
            if (isDestroyed()) {
                return;
            }
            query();
            // Restarted right after the request is sent, so polls stay four seconds apart whatever
            // the response time, and several requests can be in flight.
            timerTing.start();
        }
    };


    private void query() {
        Map<String, String> putParams = new HashMap<>();
        putParams.put("driverId", driverId);
        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djOrder/driverWxOrder", putParams, new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                JSONObject json = JsonUtils.pareJsonObject(response);
                if (json.optInt("code") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    // Null data means no order yet; the next tick tries again.
                    if (data != null) {
                        if (orderHandled) {
                            return;
                        }
                        orderHandled = true;
                        String id = data.optString("id");
                        String tid = data.optString("tid");
                        String trid = data.optString("trid");
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("tid", tid);
                        bundle.putString("trid", trid);
                        bundle.putString("code", "1");
                        String key = "play_sound";
                        // The sound plays unless the "play_sound" preference is set to false; an
                        // unset key counts as true.
                        if (SPUtils.getInstance().getBoolean(key, true)) {
                            PlaySoundHelper.getInstance().play(R.raw.bobao0);
                        }
                        PlaySoundHelper.getInstance().startRecord(getApplication());
                        MyActivityUtil.jumpActivityFinish(ActivityCreateOrderWx.this, GoToServiceActivity.class, bundle);
                    }
                }
            }

            // Failures are ignored; the next tick retries.
            @Override
            public void onFilure(Call call) {

            }
        });
    }


}
