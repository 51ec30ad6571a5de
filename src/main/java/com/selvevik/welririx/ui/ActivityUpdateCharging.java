/*
 * Edits one billing segment, identified by the id extra, and can delete it. Opening the screen
 * loads the segment's details into the form, then loads the other segments as start/end minute
 * pairs and sets listLoaded when that list request succeeds. Saving checks the required fields and
 * converts the HH:mm-HH:mm range to minutes. It rejects empty or reversed ranges and any range
 * overlapping a loaded segment, then posts the update after a 100 ms delay. Delete asks for
 * confirmation and, on success, finishes with RESULT_OK.
 */
package com.selvevik.welririx.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.view.TimePickerView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityUpdateChargingBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogSelectTimeRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityUpdateCharging extends StatusBarActivity implements View.OnClickListener {
    ActivityUpdateChargingBinding binding;
    private TimePickerView timePickerView;
    private TimePickerView timePickerView2;
    /**
     * Id of the segment being edited, taken from the launching intent. Both the details and update
     * requests and the delete request use it.
     */
    private String chargingId;

    private String cType = null;
    private String cInpoutMoney = null;
    private String cInpoutMiles = null;
    private String cOutMiles = null;
    private String cOutMilesPrice = null;
    private String cFreeTime = null;
    private String cOutFreeTime = null;
    private String cOutFreeTimePrice = null;

    /**
     * Start and end minute of the day for each other segment returned by the list request. The
     * overlap check on save reads these pairs.
     */
    List<int[]> list = new ArrayList<>();
    /**
     * Set only when the list request answers code 0, even with zero rows. This lets save tell an
     * empty list apart from one that never arrived.
     */
    boolean listLoaded = false;

    @Override
    protected void setLayout() {
        binding = ActivityUpdateChargingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The intent must carry extras with an id string. The details request starts as soon as
        // the layout is set.
        chargingId = getIntent().getExtras().getString("id");
        chargingDetails(chargingId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.charging_select_time_range:

                // The dialog callback writes the chosen range straight into the range text, which
                // is the text save later parses.
                DialogSelectTimeRange selectTimeRange = new DialogSelectTimeRange(ActivityUpdateCharging.this,
                        t -> binding.chargingSelectTimeRange.setText(t));
                selectTimeRange.show();
                break;
            case R.id.charging_btn_save:
                System.out.println("保存--");

                String range = binding.chargingSelectTimeRange.getText().toString();
                String cInpoutMoney = binding.chargingInpoutMoney.getText().toString();
                String cInpoutMiles = binding.chargingInpoutMiles.getText().toString();
                String cOutMiles = binding.chargingOutMiles.getText().toString();
                String cOutMilesPrice = binding.chargingOutMilesPrice.getText().toString();
                String cFreeTime = binding.chargingFreeTime.getText().toString();
                String cOutFreeTime = binding.chargingOutFreeTime.getText().toString();
                String cOutFreeTimePrice = binding.chargingOutFreeTimePrice.getText().toString();
                String cFreeReturnMiles = binding.returenFeeFree.getText().toString();
                String cReturnMilesUnit = binding.returnFeePerUnit.getText().toString();
                String cReturnFee = binding.returnFeePrice.getText().toString();
                String weather = binding.weatherFee.getText().toString();
                // Only the range and the seven base price and time fields are required. The
                // literal text null counts as missing because optString turns a JSON null into
                // that text. The three return fields and the weather field are sent even when
                // empty.
                if (TextUtils.isEmpty(range) || "null".equals(range) || TextUtils.isEmpty(cInpoutMoney) || TextUtils.isEmpty(cInpoutMiles) || TextUtils.isEmpty(cOutMiles) || TextUtils.isEmpty(cOutMilesPrice) || TextUtils.isEmpty(cFreeTime) || TextUtils.isEmpty(cOutFreeTime) || TextUtils.isEmpty(cOutFreeTimePrice)) {
                    ToastUtils.showCenter("请补全信息");
                    return;
                }

                // 将 "HH:mm-HH:mm" 转换为当天的起止分钟数
                String[] ss = range.split("-");
                // Example: 08:30-17:00 gives {8*60+30, 17*60+0} = {510, 1020}.
                int[] is = new int[]{Integer.parseInt(ss[0].split(":")[0]) * 60 + Integer.parseInt(ss[0].split(":")[1]), Integer.parseInt(ss[1].split(":")[0]) * 60 + Integer.parseInt(ss[1].split(":")[1])};
                // Equal or reversed bounds are rejected, so a segment cannot cross midnight. For
                // example, 22:00-02:00 gives 1320 > 120.
                if (is[0] == is[1] || is[0] > is[1]) {
                    ToastUtils.showCenter("计费时间段错误，请修改时间");
                    return;
                }
                // With no list loaded, the loop below would find no overlap, so saving waits until
                // listLoaded is true.
                if (!listLoaded) {
                    ToastUtils.showCenter("计费时间段加载失败，请返回重试");
                    return;
                }
                boolean b = false;
                for (int[] is2 : list) {
                    System.out.println("比较：" + is[0] + "," + is[1] + "," + is2[0] + "," + is2[1]);
                 // Counts as overlap when the new start or new end falls strictly inside an
                 // existing segment, or when the existing segment lies inside the new one, bounds
                 // included. Touching ends pass: new {480, 720} against existing {720, 1080} fails
                 // all three tests. An identical range is caught by the third test.
                 if ((is[0] > is2[0] && is[0] < is2[1]) || (is[1] > is2[0] && is[1] < is2[1]) || (is2[0] >= is[0] && is2[1] <=is[1])) {
                        b = true;
                        break;
                    }

                }
                if (b) {
                    ToastUtils.showCenter("计费时间存在重叠，请修改时间");
                    return;
                }

                showProgressWaite(true);
                // The request runs on this thread's looper 100 ms after the progress indicator is
                // shown. It sends the values captured from the form at click time.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sendUpdateCharging(chargingId, range, cInpoutMoney, cInpoutMiles, cOutMiles, cOutMilesPrice, cFreeTime, cOutFreeTime, cOutFreeTimePrice, cFreeReturnMiles, cReturnMilesUnit, cReturnFee, weather);
                    }
                }, 100);

                break;
            case R.id.charging_btn_delete:
                deleteChargin();
                break;
            default:

                break;
        }
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.chargingSelectTimeRange.setOnClickListener(this);
        binding.chargingBtnSave.setOnClickListener(this);
        binding.chargingBtnDelete.setOnClickListener(this);
    }

    /**
     * 修改计费
     *
     * @param id               计费标签id
     * @param cType            计费时间段
     * @param cInpoutMoney     入场费用
     * @param cInpoutMiles     入场补贴金额
     * @param cOutMiles        超出公里数
     * @param cOutMilesPrice   超出公里每公里费用
     * @param cFreeTime        每多少分钟对冲里程
     * @param cOutFreeTime     超出时间（分钟）
     * @param cOutFreeTimePrice 超出时间费用（分钟）
     * @param cFreeReturnMiles 返还对冲前超出里程
     * @param cReturnMilesUnit 返还超出每公里费用
     * @param cReturnFee 返还超出费用
     * @param weather 雷雨天气加价
     */
    private void sendUpdateCharging(String id, String cType, String cInpoutMoney, String cInpoutMiles,
                                    String cOutMiles, String cOutMilesPrice, String cFreeTime, String cOutFreeTime,
                                    String cOutFreeTimePrice,String cFreeReturnMiles, String cReturnMilesUnit, String cReturnFee, String weather) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.UPDATECHARGING),
                UrlParams.buildUpdateCharging(id, cType, cInpoutMoney, cInpoutMiles, cOutMiles, cOutMilesPrice, cFreeTime
                , cOutFreeTime, cOutFreeTimePrice,cFreeReturnMiles,cReturnMilesUnit, cReturnFee,weather), new ResultListener() {
                @Override
                public void onSucess(Call call, String object) {
                    AppLog.e("修改计费  " + object);
                    // Progress is dismissed before the response is inspected, in both the success
                    // and failure callbacks.
                    ActivityUpdateCharging.this.dissProgressWaite();
                    JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                    // On code 0, control passes to MyActivityUtil.jumpActivityFinish with
                    // ActivityChargingSetting as the target. Otherwise the server msg is shown and
                    // the form stays filled for another attempt.
                    if (jsonObject.optInt("code") == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", jsonObject.optString("msg"));
                        ToastUtils.showCenter("保存成功");
                        MyActivityUtil.jumpActivityFinish(ActivityUpdateCharging.this, ActivityChargingSetting.class);

                    } else {
                        ToastUtils.showCenter(jsonObject.optString("msg"));
                    }
                }

                @Override
                public void onFilure(Call call) {
                    ActivityUpdateCharging.this.dissProgressWaite();
                }
            });
    }

    /**
     * Loads one segment by id and fills the form. Only on code 0 does it go on to request the list
     * of other segments.
     */
    private void chargingDetails(String chargingId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHARGINGDETAILS),
                UrlParams.buildChargingDetail(chargingId), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("修改计费  " + object);
                        ActivityUpdateCharging.this.dissProgressWaite();
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        // data is read before the code check but is used only when code is 0.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject.optInt("code") == 0) {

                            // Each form field is filled from its own server key. A missing key
                            // becomes empty text through optString.
                            binding.chargingSelectTimeRange.setText(jsonObject1.optString("timeInter"));
                            binding.chargingInpoutMoney.setText(jsonObject1.optString("money"));
                            binding.chargingInpoutMiles.setText(jsonObject1.optString("bhgl"));
                            binding.chargingOutMiles.setText(jsonObject1.optString("mcggls"));
                            binding.chargingOutMilesPrice.setText(jsonObject1.optString("ccgl"));
                            binding.chargingFreeTime.setText(jsonObject1.optString("mfdhsj"));
                            binding.chargingOutFreeTime.setText(jsonObject1.optString("mcgsj"));
                            binding.chargingOutFreeTimePrice.setText(jsonObject1.optString("mcgsjjg"));
                            binding.returenFeeFree.setText(jsonObject1.optString("returnFreeBefore"));
                            binding.returnFeePerUnit.setText(jsonObject1.optString("returnPerUnit"));
                            binding.returnFeePrice.setText(jsonObject1.optString("returnFee"));
                            binding.weatherFee.setText(jsonObject1.optString("weatherFee"));

                            // The list is requested only after the range text is set, because the
                            // list filter compares each row against that text to keep this segment
                            // out of the overlap set.
                            getChargingList();
                        } else {
                            ToastUtils.showCenter(jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        ActivityUpdateCharging.this.dissProgressWaite();
                    }
                });
    }

    /**
     * Collects the range of every other segment as a minute pair for the overlap check on save. It
     * is called once, after the details load.
     */
    private void getChargingList() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QIBULIST),
                UrlParams.buildChargingList(1), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        // listLoaded depends only on the code. total and rows decide whether any
                        // pairs are added.
                        if (jsonObject.optInt("code") == 0) listLoaded = true;
                        if (jsonObject.optInt("code") == 0 && jsonObject.optInt("total") > 0) {
                            JSONArray jsonArray = jsonObject.optJSONArray("rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);


                                // Rows whose range text equals the current form range are skipped,
                                // so every row with that same range is left out, not just this
                                // segment.
                                String timeInter = jsonObject1.optString("timeInter");
                                // 收集其他计费时间段，用于保存时的重叠校验
                                if (timeInter != null && !"null".equals(timeInter) && !timeInter.equals(binding.chargingSelectTimeRange.getText().toString())) {
                                    // Converted the same way as on save; for example, 12:00-18:00
                                    // becomes {720, 1080}.
                                    String[] ss = timeInter.split("-");
                                    int[] is = new int[]{Integer.parseInt(ss[0].split(":")[0]) * 60 + Integer.parseInt(ss[0].split(":")[1]), Integer.parseInt(ss[1].split(":")[0]) * 60 + Integer.parseInt(ss[1].split(":")[1])};
                                    list.add(is);

                                }

                            }

                        }
                    }

                    // A failed list request leaves listLoaded false, which blocks every later save
                    // on this screen.
                    @Override
                    public void onFilure(Call call) {
                    }
                });
    }

    private void deleteChargin() {
        // The delete request is sent only from the positive button. The negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定要删除吗？")
                .setPositiveButton(R.string.selector_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> requestBodyMap = new HashMap<>();
                        requestBodyMap.put("id", chargingId);
                        // Unlike the other requests, this address is built from UrlUtlis.domain
                        // plus a fixed path, with only the segment id in the body.
                        OkHttp3Utils.sendPostRequest(UrlUtlis.domain + "/api/driver/deleteQibu", requestBodyMap, new ResultListener() {
                            @Override
                            public void onSucess(Call call, String object) {
                                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                                // On code 0 the caller receives RESULT_OK and the screen closes.
                                // Any other code, or a network failure, shows nothing and keeps
                                // the screen open.
                                if (jsonObject.optInt("code") == 0) {
                                    ToastUtils.showCenter("删除成功");
                                    ActivityUpdateCharging.this.setResult(RESULT_OK);
                                    ActivityUpdateCharging.this.finish();
                                }
                            }

                            @Override
                            public void onFilure(Call call) {

                            }
                        });

                    }
                }).setNegativeButton(R.string.selector_cancel, null).create().
                show();
    }
}
