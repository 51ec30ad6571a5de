/*
 * Drives one taken order through its steps on a map screen and settles it. setLayout reads the
 * order id, track ids, source code and any earlier wait from the extras. getOrderDetails then
 * loads the order and calls setStep, which shows that step's buttons and sets isWaiting, the flag
 * the one-second handler tick uses to grow either waitSeconds or driveSeconds. Each step change
 * goes through changeOrderStatus and advances only on a code-0 reply. From step 3 the handler
 * polls searchDistance every ten seconds. Settling chains endOrder, updateDistance and
 * finishOrder, and each failure on the way restarts that poll.
 */
package com.selvevik.welririx.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityGoToServiceBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogAppendMoneyInterface;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.order.ActivityOrderEnd;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogAppendMoney;

import org.json.JSONObject;

import java.io.File;

import okhttp3.Call;

/**
 * 前往服务: the order the driver has taken, from the way to the customer until it is settled.
 * Started with the order's id and its track ids (tid, trid); code "1" for an order the driver just
 * made, "2" for one resumed from the order list, which also brings the wait so far ("times",
 * minutes). The order's status decides the step shown: 1 on the way, 2 arrived and waiting,
 * 3 driving; a settled order goes on to the end screen.
 */
public class GoToServiceActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * Request code for the destination picker; onActivityResult acts only on results that carry
     * it.
     */
    private static final int REQUEST_UPDATA_ADRES = 0x67;
    /**
     * REFSH_TIME and REFSH_DISTANCE are the message codes of mHander; each handler re-posts its
     * own code, so one queued message of each keeps a chain going.
     */
    private static final int REFSH_TIME = 0x01;
    private static final int REFSH_DISTANCE = 0x02;

    ActivityGoToServiceBinding binding;
    private AMap aMap;
    private String orderId;
    private String tid;
    private String trid;
    private String code;
    private OrderDetails details;
    /**
     * The step last passed to setStep; the tick reads it to tell driving from the other steps.
     */
    private int orderStatus;
    /** Seconds waited, in total: before the drive and during it. */
    private int waitSeconds;
    /** Seconds driven. */
    private int driveSeconds;
    /**
     * True while the meter counts wait time: setStep sets it for step 2, and the mid-drive wait
     * button toggles it in step 3.
     */
    private boolean isWaiting;
    /**
     * Start time of the drive, sent when the order changes to 3 and reused by searchDistance and
     * finishOrder; it comes from the order's details or from the tap on the start button.
     */
    private String kaishishijian;
    /**
     * Kilometres as text, the last value the backend returned; it stays "0" until a distance reply
     * arrives and is sent as the mileage when the order closes.
     */
    private String mileageNum = "0";
    /**
     * Last own-location fix as "lng,lat"; it is empty until the map reports one and is sent with
     * the closing request.
     */
    private String currentLocIp = "";
    /**
     * Extra fees as strings, one field each; they go into the settle request as they are.
     */
    private String parkingFee;
    private String roadside;
    private String refuelingFee;
    private String otherExpenses;

    /**
     * Bound to the main looper, so both handlers may touch views directly.
     */
    private final Handler mHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFSH_TIME:
                    // One tick a second: waiting counts while waiting, driving otherwise.
                    if (isWaiting) {
                        waitSeconds++;
                    } else if (orderStatus == 3) {
                        driveSeconds++;
                    }
                    showTimes();
                    // Re-posting keeps the clock going; it stops only when toOrderEnd or onDestroy
                    // clear the queue.
                    mHander.sendEmptyMessageDelayed(REFSH_TIME, 1000);
                    break;
                case REFSH_DISTANCE:
                    searchDistance();
                    // Polls the fare every ten seconds; endOrder removes this message while
                    // settling, and the failure paths send it again.
                    mHander.sendEmptyMessageDelayed(REFSH_DISTANCE, 10 * 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView needs its own lifecycle calls; this forwards onCreate with the saved state,
        // and onResume, onPause, onSaveInstanceState and onDestroy below do the same.
        binding.mapNav.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        binding = ActivityGoToServiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.flTitleBar);
        // getExtras is used without a null check, so the screen must be started with a bundle
        // holding these keys.
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("id");
        tid = bundle.getString("tid");
        trid = bundle.getString("trid");
        code = bundle.getString("code");
        String times = bundle.getString("times");
        // The wait arrives in whole minutes and is kept in seconds, so "12" becomes 720; an empty
        // or non-digit value leaves the count at 0.
        if (!TextUtils.isEmpty(times) && TextUtils.isDigitsOnly(times)) {
            waitSeconds = Integer.parseInt(times) * 60;
        }
    }

    @Override
    protected void initView() {
        binding.tvTitle.setText("前往服务");
        binding.imageBack.setOnClickListener(this);
        binding.ivCall.setOnClickListener(this);
        binding.ivLocate.setOnClickListener(this);
        binding.btnAlarm.setOnClickListener(this);
        binding.btnWaitingStart.setOnClickListener(this);
        binding.btnService.setOnClickListener(this);
        binding.btnWaitingChick.setOnClickListener(this);
        binding.btnSettle.setOnClickListener(this);
        binding.tvAddressUpdate.setOnClickListener(this);
        binding.additionalCost.setOnClickListener(this);
        binding.btnWaitingStart.setText("到达起点");
        binding.btnService.setText("开始代驾");
        binding.btnWaitingChick.setText("中途等待");
        binding.btnSettle.setText("结束代驾");
        binding.btnAlarm.setText("一键报警");
        binding.tvOrderStatusTitle.setText("订单状态");
        binding.tvWaitingTimeTitle.setText("等待时间");
        binding.tvTravelTimeTitle.setText("行驶时间");
        binding.tvDrivenDistanceTitle.setText("行驶里程");
        binding.tvTotalMoneyTitle.setText("当前费用");
        // The last extra fees typed in the fee dialog are kept until they are changed.
        parkingFee = SPUtils.getInstance().getString("parkingFee");
        roadside = SPUtils.getInstance().getString("roadside");
        refuelingFee = SPUtils.getInstance().getString("refuelingFee");
        otherExpenses = SPUtils.getInstance().getString("otherExpenses");

        // The style draws the driver's location dot, refreshed every 2000 ms, turning with the
        // heading and without recentring the map on each fix.
        aMap = binding.mapNav.getMap();
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        style.interval(2000);
        aMap.setMyLocationStyle(style);
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.addOnMyLocationChangeListener(location -> {
            if (location != null) {
                // "lng,lat", the form the order's addresses use.
                currentLocIp = location.getLongitude() + "," + location.getLatitude();
            }
        });
        // Before the order loads, the screen shows step 0, which, like step 1, offers only the
        // arrive button and the on-the-way title.
        setStep(0);
    }

    @Override
    protected void setUpView() {
        getOrderDetails();
        // Starts the one-second clock; a wait passed in the extras is already in waitSeconds, so a
        // resumed order counts on from it.
        mHander.sendEmptyMessageDelayed(REFSH_TIME, 1000);
    }

    private void getOrderDetails() {
        showProgressWaite(true);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS), UrlParams.buildOrderDetails(orderId), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("前往服务 订单详情 " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // A reply that is not JSON, or one with a non-zero code, leaves the screen on step
                // 0 and shows a toast.
                if (jsonObject == null || jsonObject.optInt("code") != 0) {
                    ToastUtils.showCenter(jsonObject == null ? "获取订单失败" : jsonObject.optString("msg"));
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // details stays null until this line runs; ivCall and toOrderEnd check for that.
                details = JsonUtils.parse(data.toString(), OrderDetails.class);
                // The ids the order carries win over the ones passed in: they are the ones the
                // backend tracked.
                if (!TextUtils.isEmpty(details.getTid())) {
                    tid = details.getTid();
                }
                if (!TextUtils.isEmpty(details.getTrid())) {
                    trid = details.getTrid();
                }
                kaishishijian = details.getKaishishijian();
                binding.tvOrigin.setText(details.getStartAddr());
                binding.tvDestination.setText(details.getEndAddr());
                binding.tvCreateOrderTime.setText(details.getCreateTime());
                binding.tvOrderFrom.setText(details.getPhone());
                // The label follows the code from the extras: "1" shows the driver-created text,
                // and any other value shows the platform-dispatched text.
                binding.tvOrderSource.setText("1".equals(code) ? "司机创建" : "平台派单");
                binding.tvOrderAmount.setText(TextUtils.isEmpty(details.getOrderMoney()) ? "" : details.getOrderMoney() + "元");
                binding.tvCommissionAmount.setText(TextUtils.isEmpty(details.getDriverMoney()) ? "" : details.getDriverMoney() + "元");
                // Centres on the start point; setStep may then go straight to the end screen if
                // the order is already settled.
                moveTo(details.getStartIp());
                setStep(details.getOrderStatus());
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                ToastUtils.showCenter("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Shows the buttons of one step: 1 on the way (arrive), 2 waiting for the customer (start),
     * 3 driving (wait a while, settle). 4 and later are settled: the end screen takes over.
     */
    private void setStep(int status) {
        // Stored before the >= 4 check, so orderStatus holds the final status even on the way out.
        orderStatus = status;
        if (status >= 4) {
            toOrderEnd();
            return;
        }
        // Every step change resets isWaiting, so a wait toggled during step 3 is off again when
        // step 3 is entered.
        isWaiting = status == 2;
        // Status 0 and status 1 both show the arrive button; each status from 0 to 3 shows exactly
        // one group of buttons.
        binding.btnWaitingStart.setVisibility(status <= 1 ? View.VISIBLE : View.GONE);
        binding.btnService.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        binding.btnWaitingChick.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        binding.btnSettle.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        binding.tvAddressUpdate.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        binding.additionalCost.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 2:
                binding.tvTitle.setText("等待客户");
                binding.tvOrderStatus.setText("已到达");
                break;
            case 3:
                binding.tvTitle.setText("代驾服务中");
                binding.tvOrderStatus.setText("服务中");
                // Removing first means entering step 3 again cannot start a second ten-second
                // chain; the immediate send fetches the fare at once.
                mHander.removeMessages(REFSH_DISTANCE);
                mHander.sendEmptyMessage(REFSH_DISTANCE);
                break;
            default:
                binding.tvTitle.setText("前往服务");
                binding.tvOrderStatus.setText("前往中");
                break;
        }
        showTimes();
    }

    private void showTimes() {
        // Minutes and seconds are shown without padding: 125 seconds shows as "2分5秒".
        binding.tvWaitingTime.setText(waitSeconds / 60 + "分" + waitSeconds % 60 + "秒");
        binding.tvTravelTime.setText(driveSeconds / 60 + "分" + driveSeconds % 60 + "秒");
    }

    /** Wait minutes as the backend charges them: every started minute counts. */
    private int waitMinutes() {
        // Example: 61 seconds gives 61/60f = 1.02, rounded up to 2; 0 gives 0, and 120 gives
        // exactly 2.
        return (int) Math.ceil(waitSeconds / 60f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.ivCall:
                // Does nothing until the order has loaded with a phone number; ACTION_DIAL only
                // opens the dialer with the number filled in.
                if (details != null && !TextUtils.isEmpty(details.getPhone())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + details.getPhone())));
                }
                break;
            case R.id.btnAlarm:
                // Also ACTION_DIAL, so the driver still has to place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110")));
                break;
            case R.id.ivLocate:
                // Moves the camera, to zoom 16, only when the map has a fix.
                if (aMap.getMyLocation() != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()), 16));
                }
                break;
            case R.id.btnWaitingStart:
                //订单状态 2 司机已到达
                changeOrderStatus("2", "", () -> setStep(2));
                break;
            case R.id.btnService:
                // The start time is taken at the tap, before the request, and sent as the drive's
                // start.
                kaishishijian = Constants.getCurrentComplete();
                changeOrderStatus("3", kaishishijian, () -> {
                    setStep(3);
                    playSound(R.raw.bobao1);
                });
                break;
            case R.id.btnWaitingChick:
                // Waiting on the way: the meter counts wait time until the drive goes on.
                isWaiting = !isWaiting;
                binding.btnWaitingChick.setText(isWaiting ? "继续代驾" : "中途等待");
                playSound(isWaiting ? R.raw.bobao2 : R.raw.bobao3);
                break;
            case R.id.btnSettle:
                // Settling starts only from the dialog's confirm button.
                new AlertDialog.Builder(this)
                        .setMessage("确定结束代驾并结算吗？")
                        .setPositiveButton("确定", (dialog, which) -> endOrder())
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.tvAddressUpdate:
                Bundle bundle = new Bundle();
                bundle.putString("title", "目的地");
                // The picked place comes back in onActivityResult under REQUEST_UPDATA_ADRES.
                MyActivityUtil.jumpActivityForResult(this, ActivityAddressSelectPro.class, REQUEST_UPDATA_ADRES, bundle);
                break;
            case R.id.additionalCost:
                DialogAppendMoney dialogAppendMoney = new DialogAppendMoney(this);
                dialogAppendMoney.setDialogAppendMoneyInterface(new DialogAppendMoneyInterface() {
                    @Override
                    public void close() {
                        dialogAppendMoney.dismiss();
                    }

                    @Override
                    public void confirm(String parking, String road, String refueling, String other) {
                        // The new fees replace the ones read from SPUtils and go into the settle
                        // request; searchDistance then refreshes the shown fare once, outside the
                        // ten-second chain.
                        parkingFee = parking;
                        roadside = road;
                        refuelingFee = refueling;
                        otherExpenses = other;
                        dialogAppendMoney.dismiss();
                        searchDistance();
                    }
                });
                dialogAppendMoney.show();
                break;
        }
    }

    private void playSound(int resId) {
        // The "play_sound" preference defaults to true, so sounds play unless it was set to false.
        if (SPUtils.getInstance().getBoolean("play_sound", true)) {
            PlaySoundHelper.getInstance().play(resId);
        }
    }

    /**
     * onChanged runs only on a reply with code 0; a failed or unreadable reply leaves the step as
     * it was and shows a toast.
     */
    private void changeOrderStatus(String status, String startTime, Runnable onChanged) {
        showProgressWaite(false);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS),
                UrlParams.buildChangeOrderStatus(orderId, status, "", "", startTime, "", tid, trid),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        dissProgressWaite();
                        AppLog.e("订单状态 " + status + " " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        if (jsonObject != null && jsonObject.optInt("code") == 0) {
                            onChanged.run();
                        } else {
                            ToastUtils.showCenter(jsonObject == null ? "操作失败" : jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                        ToastUtils.showCenter("网络异常，请稍后重试");
                    }
                });
    }

    /**
     * 获取付费信息: distance driven and the fare so far, from the order's track.
     */
    private void searchDistance() {
        // tid and trid are passed as numbers through parseId, so an empty or non-numeric id is
        // sent as 0.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SEARCHDISTANCE),
                UrlParams.buildSearchDistance(kaishishijian, "", parseId(tid), parseId(trid), orderId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("付费信息 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        // isFinishing guards the views: a reply that arrives after the screen
                        // starts closing is dropped.
                        if (jsonObject == null || jsonObject.optInt("code") != 0 || isFinishing()) {
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        // A reply without "distance" keeps the previous value; the fare label
                        // changes only when "money" is non-empty.
                        mileageNum = data.optString("distance", mileageNum);
                        binding.tvDrivenDistance.setText(mileageNum + "公里");
                        String money = data.optString("money");
                        if (!TextUtils.isEmpty(money)) {
                            binding.tvTotalMoney.setText(money + "元");
                        }
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    /**
     * Settles: the recording of the trip is uploaded first (a missing one never blocks), then the
     * track and the extra fees go to the backend, then the order is closed with status 4.
     */
    private void endOrder() {
        showProgressWaite(false);
        // Stops the fare poll so it does not update labels while settling; each failure path below
        // sends REFSH_DISTANCE again to resume it.
        mHander.removeMessages(REFSH_DISTANCE);
        PlaySoundHelper.getInstance().stopRecord(new PlaySoundHelper.Callback() {
            @Override
            public void callback(File file) {
                // Without a recording file the order still settles, with an empty recording URL.
                if (file == null || !file.exists()) {
                    updateDistance("");
                    return;
                }
                OkHttp3Utils.upLoadOne(file.getPath(), UrlUtlis.getUrl(UrlUtlis.UrlType.UPLOADFILE), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        // The URL is used only on a code-0 upload reply; any other result settles
                        // with an empty URL.
                        updateDistance(jsonObject != null && jsonObject.optInt("code") == 0 ? jsonObject.optString("url") : "");
                    }

                    @Override
                    public void onFilure(Call call) {
                        updateDistance("");
                    }
                });
            }
        });
    }

    private void updateDistance(String recordingUrl) {
        // Sends the wait as whole minutes rounded up, together with the four fees; on success the
        // backend's distance replaces mileageNum before finishOrder sends it.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEDISTANCE),
                UrlParams.buildChangeDistanceNew(parseId(tid), parseId(trid), orderId, waitMinutes(),
                        parkingFee, roadside, refuelingFee, otherExpenses),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("结算 里程 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        if (jsonObject == null || jsonObject.optInt("code") != 0) {
                            // The progress dialog shown in endOrder closes on each failure here,
                            // but on success it stays up until finishOrder gets its answer.
                            dissProgressWaite();
                            mHander.sendEmptyMessage(REFSH_DISTANCE);
                            ToastUtils.showCenter(jsonObject == null ? "结算失败" : jsonObject.optString("msg"));
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            mileageNum = data.optString("distance", mileageNum);
                        }
                        finishOrder(recordingUrl);
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                        mHander.sendEmptyMessage(REFSH_DISTANCE);
                        ToastUtils.showCenter("网络异常，请稍后重试");
                    }
                });
    }

    private void finishOrder(String recordingUrl) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS),
                UrlParams.buildChangeOrderStatusFour(orderId, "4", "", mileageNum, kaishishijian,
                        Constants.getCurrentComplete(), tid, trid, waitMinutes(), recordingUrl, currentLocIp, ""),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        dissProgressWaite();
                        AppLog.e("订单结束 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        if (jsonObject != null && jsonObject.optInt("code") == 0) {
                            // The fees belong to this order only.
                            SPUtils.getInstance().remove("parkingFee");
                            SPUtils.getInstance().remove("roadside");
                            SPUtils.getInstance().remove("refuelingFee");
                            SPUtils.getInstance().remove("otherExpenses");
                            // After the sound, toOrderEnd clears the handler and finishes this
                            // screen.
                            playSound(R.raw.bobao4);
                            toOrderEnd();
                        } else {
                            // A refused close restarts the fare poll and leaves the stored fees in
                            // place, so settling can be tried again.
                            mHander.sendEmptyMessage(REFSH_DISTANCE);
                            ToastUtils.showCenter(jsonObject == null ? "结算失败" : jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                        mHander.sendEmptyMessage(REFSH_DISTANCE);
                        ToastUtils.showCenter("网络异常，请稍后重试");
                    }
                });
    }

    private void toOrderEnd() {
        // Clears both timers before leaving, so no tick runs on the finished screen.
        mHander.removeCallbacksAndMessages(null);
        Bundle bundle = new Bundle();
        bundle.putString("ids", orderId);
        if (details != null) {
            // templateName goes along only when the details have loaded.
            bundle.putString("templateName", details.getTemplateName());
        }
        MyActivityUtil.jumpActivityFinish(this, ActivityOrderEnd.class, bundle);
    }

    private static long parseId(String id) {
        // Example: "123" gives 123; null, "" or "12a" give 0.
        return TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) ? 0 : Long.parseLong(id);
    }

    /** Centres the map on a "lng,lat" point. */
    private void moveTo(String ip) {
        // Without a comma the camera stays where it is.
        if (TextUtils.isEmpty(ip) || !ip.contains(",")) {
            return;
        }
        String[] lngLat = ip.split(",");
        try {
            // The text is "lng,lat" while LatLng takes the latitude first, so index 1 comes before
            // index 0: "120.1,30.2" becomes latitude 30.2, longitude 120.1. A part that fails to
            // parse leaves the camera unchanged.
            LatLng latLng = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPDATA_ADRES && resultCode == RESULT_OK && data != null) {
            String city = data.getStringExtra("city");
            String cityDesc = data.getStringExtra("city_desc");
            // Built in the same "lng,lat" order the order's points use.
            String endIp = data.getStringExtra("lng") + "," + data.getStringExtra("lat");
            OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERUPDATAENDADD),
                    UrlParams.buildUpdataEndAddres(orderId, city, endIp, cityDesc), new ResultListener() {
                        @Override
                        public void onSucess(Call call, String object) {
                            AppLog.e("修改目的地 " + object);
                            JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                            if (jsonObject != null && jsonObject.optInt("code") == 0) {
                                // The label changes only after the backend accepts the new
                                // destination; the new end point is also stored under "navi_end_s"
                                // in SPUtils.
                                binding.tvDestination.setText(city);
                                SPUtils.getInstance().put("navi_end_s", endIp);
                            } else {
                                ToastUtils.showCenter(jsonObject == null ? "修改目的地失败" : jsonObject.optString("msg"));
                            }
                        }

                        @Override
                        public void onFilure(Call call) {
                            ToastUtils.showCenter("网络异常，请稍后重试");
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapNav.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapNav.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapNav.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and polls so none of them runs after the views are gone.
        mHander.removeCallbacksAndMessages(null);
        binding.mapNav.onDestroy();
    }
}
