/*
 * Form screen that adds a billing period. initView wires the clicks and starts loading the
 * existing periods into the list. The create button checks the required fields and converts the
 * "HH:mm-HH:mm" range to minutes of the day. An equal, reversed or overlapping range is rejected;
 * otherwise the values are posted after a 100 ms delay. On a zero response code the screen moves
 * on to ActivityChargingSetting. The list and listLoaded fields carry the loaded periods from the
 * asynchronous request to the check in onClick, and no save is attempted until a load has
 * succeeded.
 */
package com.selvevik.welririx.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.WindowCompat;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityAddChargingBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogSelectTimeRange;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAddCharging extends StatusBarActivity implements View.OnClickListener {
    ActivityAddChargingBinding binding;
    /**
     * Existing periods as {startMinute, endMinute} pairs, filled by getChargingList. The list is
     * filled asynchronously, and listLoaded stays false until a successful response has been read.
     */
    List<int[]> list = new ArrayList<>();
    boolean listLoaded = false;

    @Override
    protected void setLayout() {
        binding = ActivityAddChargingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityManagerSingle.getAppManager().addActivity(this);

        // With decor fitting off, content draws under the transparent status bar. The title bar is
        // therefore padded down by the status bar height so it stays below the status icons.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        //设置透明状态栏
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        //给状态栏View设置高度为状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ActivityAddCharging.this);
        binding.titleBar.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.chargingSelectTimeRange.setOnClickListener(this);
        // The input fields also get this listener, but onClick has no case for their ids, so
        // tapping them does nothing extra.
        binding.chargingInpoutMoney.setOnClickListener(this);
        binding.chargingInpoutMiles.setOnClickListener(this);
        binding.chargingOutMiles.setOnClickListener(this);
        binding.chargingOutMilesPrice.setOnClickListener(this);
        binding.chargingFreeTime.setOnClickListener(this);
        binding.chargingOutFreeTime.setOnClickListener(this);
        binding.chargingOutFreeTimePrice.setOnClickListener(this);
        binding.chargingBtnCreate.setOnClickListener(this);
        // Loading starts at once so the overlap check has data by the time the user saves. If the
        // data has not arrived yet, the save asks the user to retry.
        getChargingList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.charging_select_time_range:
                // The dialog callback writes the chosen range straight into the text view. The
                // create branch later parses that text as "HH:mm-HH:mm".
                DialogSelectTimeRange dialogSelectTimeRange = new DialogSelectTimeRange(ActivityAddCharging.this,
                        timeRang -> binding.chargingSelectTimeRange.setText(timeRang));
                dialogSelectTimeRange.show();
                break;
            case R.id.charging_btn_create:
                // Returns early when PhoneUtils.isFastClick reports a rapid repeat tap.
                if (PhoneUtils.isFastClick()) return;
                String s = binding.chargingSelectTimeRange.getText().toString();
                String s1 = binding.chargingInpoutMoney.getText().toString();
                String s2 = binding.chargingInpoutMiles.getText().toString();

                String s3 = binding.chargingOutMiles.getText().toString();
                String s4 = binding.chargingOutMilesPrice.getText().toString();
                String s5 = binding.chargingFreeTime.getText().toString();
                String s6 = binding.chargingOutFreeTime.getText().toString();
                String s7 = binding.chargingOutFreeTimePrice.getText().toString();

                // These four fields are optional and are not in the required check below;
                // sendAddCharging replaces empty ones with "0".
                String returenFeeFreeText = binding.returenFeeFree.getText().toString();//免费里程
                String returnFeePerUnitText = binding.returnFeePerUnit.getText().toString();//每超里程费
                String returnFeePriceText = binding.returnFeePrice.getText().toString();//封顶价
                String weatherFeeText = binding.weatherFee.getText().toString();//每天恶劣天气费用


                // All eight main fields, the time range included, must be non-empty; otherwise the
                // else branch asks the user to complete the form.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1) &&
                        !TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3) &&
                        !TextUtils.isEmpty(s4) && !TextUtils.isEmpty(s5) &&
                        !TextUtils.isEmpty(s6) && !TextUtils.isEmpty(s7)) {
                    String[] times = s.split("-");
                    int[] ints = new int[2];
                    // Each side becomes minutes from midnight. For example, "08:30-17:45" gives
                    // 510 and 1065. Parsing relies on the dialog's format.
                    int s00 = Integer.parseInt(times[0].split(":")[0]) * 60 + Integer.parseInt(times[0].split(":")[1]);
                    int s10 = Integer.parseInt(times[1].split(":")[0]) * 60 + Integer.parseInt(times[1].split(":")[1]);
                    ints[0] = s00;
                    ints[1] = s10;
                    // An equal or reversed range is rejected, so a range crossing midnight cannot
                    // be entered. For example, 22:00-02:00 gives 1320 and 120 and fails.
                    if (ints[0] == ints[1] || ints[0] > ints[1]) {
                        ToastUtils.showCenter("计费时间段错误，请修改时间");
                        return;
                    }
                    // With no loaded list the overlap loop would compare against nothing, so the
                    // save is refused and another load is started.
                    if (!listLoaded) {
                        ToastUtils.showCenter("计费时间段加载失败，请稍后重试");
                        getChargingList();
                        return;
                    }
                    boolean isChongDie = false;
                    // A new range overlaps an existing one when its start or end lies strictly
                    // inside it, or when it covers the whole existing range. Shared endpoints are
                    // allowed. Against an existing 510-1065, a new 1065-1200 passes, while
                    // 1000-1200 fails because 1000 lies inside it. An exact 510-1065 fails on the
                    // covering test.
                    for (int[] li : list) {
                        System.out.println("比较：" + ints[0] + "," + ints[1] + "," + li[0] + "," + li[1]);
                        if (ints[0] > li[0] && ints[0] < li[1] ||
                                ints[1] > li[0] && ints[1] < li[1] ||
                                (li[0] >= ints[0] && li[1] <= ints[1])) {
                            isChongDie = true;
                            break;
                        }
                    }
                    if (isChongDie) {
                        ToastUtils.showCenter("计费时间存在重叠，请修改时间");
                        return;
                    }
                    // The progress dialog is shown first, and the request goes out 100 ms later
                    // through a Handler on the current (main) thread. The field texts are captured
                    // as effectively final locals.
                    showProgressWaite(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAddCharging(s, s1, s2, s3, s4, s5, s6, s7, returenFeeFreeText, returnFeePerUnitText, returnFeePriceText, weatherFeeText);
                        }
                    }, 100);
                } else {
                    ToastUtils.showCenter("请补全信息");
                    return;
                }
                break;
        }
    }

    private void sendAddCharging(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7,
                                 String returenFeeFreeText, String returnFeePerUnitText, String returnFeePriceText, String weatherFeeText) {
        // Empty optional fees default to "0" before the parameters are built; for example, a blank
        // weather fee is sent as "0".
        if (TextUtils.isEmpty(returenFeeFreeText)) returenFeeFreeText = "0";
        if (TextUtils.isEmpty(returnFeePerUnitText)) returnFeePerUnitText = "0";
        if (TextUtils.isEmpty(returnFeePriceText)) returnFeePriceText = "0";
        if (TextUtils.isEmpty(weatherFeeText)) weatherFeeText = "0";

        // Both callbacks dismiss the progress dialog, so it is closed whether the request succeeds
        // or fails.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDCHARGING), UrlParams.buildAddCharging(s, s1, s2, s3, s4, s5, s6, s7, returenFeeFreeText, returnFeePerUnitText, returnFeePriceText, weatherFeeText), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("新增计费  " + result);
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", jsonObject.optString("msg"));
                    ToastUtils.showCenter("新增成功");
                    // Code 0 shows a success toast and hands over to ActivityChargingSetting
                    // through MyActivityUtil.jumpActivityFinish.
                    MyActivityUtil.jumpActivityFinish(ActivityAddCharging.this, ActivityChargingSetting.class
                    );
                } else {
                    // Any non-zero code shows the server's msg text and keeps the form open for
                    // another attempt.
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    private void getChargingList() {
        // Existing periods are requested with buildChargingList(1). Only the rows from this one
        // response feed the overlap check.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QIBULIST), UrlParams.buildChargingList(1), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // Rows are read only when total is positive. A failure or non-zero code leaves
                    // listLoaded false, so the form asks the user to retry instead of saving.
                    list.clear();
                    int total = jsonObject.optInt("total");
                    if (total > 0) {
                        JSONArray rows = jsonObject.optJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject jsonObject1 = rows.optJSONObject(i);
                            String timeInter = jsonObject1.optString("timeInter");
                            // Rows whose timeInter is empty are skipped, as are rows holding the
                            // literal "null" that optString returns for a JSON null.
                            if (!TextUtils.isEmpty(timeInter) && !"null".equals(timeInter)) {
                                String[] times = timeInter.split("-");
                                // Uses the same minute conversion as the form, so both sides of
                                // the overlap check compare minutes from midnight.
                                int s00 = Integer.parseInt(times[0].split(":")[0]) * 60 + Integer.parseInt(times[0].split(":")[1]);
                                int s10 = Integer.parseInt(times[1].split(":")[0]) * 60 + Integer.parseInt(times[1].split(":")[1]);
                                int[] ints = {s00, s10};
                                list.add(ints);
                            }
                        }
                    }
                    listLoaded = true;
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }
}
