/*
 * Runs one in-progress chauffeur-driving order on a map: it loads the order from the server,
 * re-polls it every 5 seconds and maps the server status onto the visible stage and buttons. The
 * main button walks the stages by reading its own label, and each step reports a new status to the
 * server. Starting service opens a track session (terminal, track, service, gathering). Once
 * gathering starts, the handler queries travelled distance every 6 seconds, and each distance
 * feeds a price estimate whose rules also drive the waiting-fee timer. Two self-restarting
 * one-minute timers count waiting and driving minutes, and confirming settlement stops timers,
 * tracking and polling before reporting status 4.
 */
package com.selvevik.welririx.order;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.BaseApplication;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityOrdersMapBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.ui.ActivityAddressSelect;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.SimpleOnTrackLifecycleListener;
import com.selvevik.welririx.utils.SimpleOnTrackListener;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogRemind;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class ActivityOrdersMapView extends StatusBarActivity implements View.OnClickListener {
    /**
     * Assigned in setLayout; onCreate dereferences binding.mapNav right after super.onCreate, so
     * setLayout has to have run by then.
     */
    ActivityOrdersMapBinding binding;
    /**
     * onActivityResult acts only on the address picker's result, so coming back from the location
     * settings screen is handled by the GPS check that onResume repeats.
     */
    private final int GPS_REQUEST_CODE = 110;
    private AMap aMap;
    private MyLocationStyle locationStyle;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private final int REQUEST_UPDATA_ADRES = 103;
    /**
     * Pickup and destination as "longitude,latitude" strings taken from the order details;
     * startNavi splits them on the comma with longitude first.
     */
    private String startIps = null;
    private String endIps = null;
    /**
     * Updated on every successful location fix in the same "longitude,latitude" form, so it can be
     * passed straight to startNavi as a start point; null until the first fix.
     */
    private String currentLocIp = null;
    private String orderId;
    private String djStart;
    private String djStart_desc;
    private String djEnd;
    private String djEnd_desc;
    /**
     * Filled from the order details and used to build the "tel:" URI for the dial button.
     */
    private String djPhone;
    /**
     * Holds the numeric order type as text, which the price estimate request sends back to the
     * server.
     */
    private String djType;
    private String djTime;
    /**
     * Base fare from the latest price estimate; the price label always shows this plus waiteMoney.
     */
    private double orderMoney;
    private double waiteMaxMoney;//最大等待费用
    /**
     * Whole waiting minutes, incremented once per completed one-minute cycle of timer.
     */
    private int waitTime = 0;
    /**
     * Free waiting minutes; set from the wait-price request, overwritten by each price estimate
     * and re-read from preferences on every timer cycle.
     */
    private int freeTime = 0;
    /**
     * Whole driving minutes counted by timerDriver.
     */
    private int driverTime = 0;
    /**
     * Accumulated waiting fee, recomputed by the wait timer and sent as the fee when the order
     * ends.
     */
    private double waiteMoney = 0d;
    private WaitePriceModel model;
    /**
     * Channel id for the foreground notification that the track service needs on Android O and
     * later.
     */
    private final String CHANNEL_ID_SERVICE_RUNNING = "channel_id_run";
    /**
     * Handler message codes with their delays: orders are re-polled every 5000 ms, and distance is
     * queried every 6000 ms once gathering runs.
     */
    private static final int TIME_DISTANCE = 1001;
    private static final int REFSH_ORDER = 1002;
    private static final int REFSH_ORDER_MESSAGE = 5000;
    private static final int TIME_TRACT_QUERY = 6000;
    /**
     * Track id of the current session, set by addTrack or taken from the order's trid; sent with
     * every distance query.
     */
    private long trackId;
    private AMapTrackClient aMapTrackClient;
    /**
     * Terminal id, named after the user's phone, from queryTerminal, addTerminal or the order's
     * tid; needed to stop the track.
     */
    private long terminalId;
    /**
     * Set only in onStartTrackCallback; stopTrack does nothing unless it is true.
     */
    private boolean isServiceRunning;
    private boolean isGatherRunning;
    /**
     * One-shot guard so that the restore for status 3 (price estimate plus track resume) runs at
     * most once per screen, not on every 5-second poll.
     */
    private boolean isExit = false;
    /**
     * One-shot guard so that polling starts the driving timer only once when the screen opens on
     * an order already in service.
     */
    private boolean isDriverStratTime = true;
    private OrderDetails details;
    /**
     * True once the driver starts service from this screen; the status-3 poll then skips its
     * restore steps, since startTrack and the driving timer already ran here.
     */
    private boolean isUserStart;
    /**
     * Feeds the map view its lifecycle and then starts location and creates the track client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must receive onCreate with the saved state before getMap is called in
        // initLocation.
        binding.mapNav.onCreate(savedInstanceState);
        initLocation();
    }

    /**
     * Inflates the layout, keeps the screen awake and starts order loading; without an order id
     * none of the network work or polling is started.
     */
    @Override
    protected void setLayout() {
        binding = ActivityOrdersMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.topTitle);
        //保持屏幕亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order id comes from the "id" extra; every later request and the 5-second polling use
        // it.
        orderId = getIntent().getExtras().getString("id");
        if(TextUtils.isEmpty(orderId)){
            ToastUtils.showCenter("无此订单信息");
            return;
        }
        getOrderDetails(orderId);
        // Fetches the free waiting time, which later price estimates overwrite.
        waiteTime();
        // Reports status "1" every time the screen opens, with all other fields left empty.
        changeOrderStatus(orderId, "1", "", "", "", "", "", "");
        // Starts the polling loop; the first refresh comes 5 s after the initial getOrderDetails
        // call, and each REFSH_ORDER message schedules the next.
        mHander.sendEmptyMessageDelayed(REFSH_ORDER, REFSH_ORDER_MESSAGE);
    }

    /**
     * 获取等待费用和免费时间
     */
    private void waiteTime() {
        // Server code 0 means success; on success the data object is parsed into WaitePriceModel
        // and its free time becomes freeTime. Failures are ignored.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.WAITETIME), UrlParams.buildGetWelPic(), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    model = JsonUtils.parse(data.toString(), WaitePriceModel.class);
                    // parseInt throws if the free time is not a whole number string.
                    freeTime = Integer.parseInt(model.getFreeTime());
                }
                AppLog.e("等待--  " + result);
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * Wires every clickable view to onClick and fills the order text views; getOrderDetails
     * overwrites these texts once it succeeds.
     */
    @Override
    protected void initView() {
        binding.topTitle.setOnClickListener(this);
        binding.imgMoreHide.setOnClickListener(this);
        binding.imgMoreShow.setOnClickListener(this);
        binding.phoneCall.setOnClickListener(this);
        binding.addresUpdata.setOnClickListener(this);
        binding.djBtn.setOnClickListener(this);
        binding.startNavi.setOnClickListener(this);
        binding.orderWaite.setOnClickListener(this);
        binding.orderSettle.setOnClickListener(this);
        binding.naviAddStart.setOnClickListener(this);
        binding.orderMsgStart.setText(djStart);
        binding.orderStartDesc.setText(djStart_desc);
        binding.orderMsgEnd.setText(djEnd);
        binding.orderEndDesc.setText(djEnd_desc);
        binding.orderMsgPhone.setText(djPhone);
        binding.orderMsgType.setText(djType);
    }

    @Override
    protected void setUpView() {
    }

    /**
     * Builds the track client used by startTrack, stopTrack and the status-3 resume; any
     * construction error is rethrown unchecked, so the activity fails instead of running with a
     * null client.
     */
    private void initAmapClient() {
        try {
            aMapTrackClient = new AMapTrackClient(BaseApplication.getApplicaion());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // 设置采集间隔和打包上报间隔
        aMapTrackClient.setInterval(2, 10);
        // 设置定位模式
        aMapTrackClient.setLocationMode(1);
        // 设置缓存大小
        aMapTrackClient.setCacheSize(50);
        AppLog.e("再aMapTrackClient   " + aMapTrackClient.toString());
    }

    /**
     * 定位
     */
    private void initLocation() {
        // Enables the my-location layer and subscribes to fixes from LocationUtils; each good fix
        // (error code 0) updates currentLocIp and recentres the map at zoom 15.
        aMap = binding.mapNav.getMap();
        aMap.setMyLocationEnabled(true);
        AMapLocationClient loc = LocationUtils.startLocation();
        loc.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    currentLocIp = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                }
            }
        });
        // The track client is created right after, inside onCreate, so it exists for the status-3
        // resume in the order-details callback and for startTrack.
        AppLog.e("初始化 定位  " + aMap + "---" + loc);
        //初始化地图轨迹相关的客户端
        initAmapClient();
    }


    /**
     * Resumes the map view and re-checks GPS every time the screen comes back, including on return
     * from the settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        binding.mapNav.onResume();
        requestLocation();
    }

    /**
     * Shows a non-cancellable dialog whose only button opens the location settings; if GPS is
     * still off on return, onResume shows the dialog again.
     */
    private void requestLocation() {
        if (!checkGpsIsOpen()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前GPS未打开,无法获取当前定位")
                    .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //跳转GPS设置界面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_REQUEST_CODE);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not satisfy this
        // check.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The main button is a state machine keyed on its own label text: arrived, start service,
     * waiting and continue. The same labels are set by the status switch in getOrderDetails, so
     * any label change must be made in both places.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title:
                ToastUtils.showCenter("订单进行中");
                break;
            case R.id.dj_btn:
                String btnText = binding.djBtn.getText().toString();
                // Arrival: the UI switches to the in-service layout with the start-service label,
                // and status "2" is reported.
                if (btnText.equals("司机已到达")) {


                    binding.topTitle.setImageTitle("代驾服务中");
                    binding.addresUpdata.setVisibility(View.VISIBLE);
                    binding.startNavi.setVisibility(View.VISIBLE);
                    binding.linePhone.setVisibility(View.GONE);
                    binding.djBtn.setText("开始代驾服务");
                    binding.orderWaite.setVisibility(View.VISIBLE);
                    changeOrderStatus(orderId, "2", "", "", "", "", "", "");
                } else if (btnText.equals("开始代驾服务")) {
                    // Set before startTrack, so that a poll returning status 3 does not also run
                    // the restore path and start a second session.
                    isUserStart = true;
                    //启动轨迹
                    startTrack();

                    binding.djBtn.setText("点击等待");
                    binding.orderWaite.setVisibility(View.GONE);
                    binding.lineWaite.setVisibility(View.VISIBLE);
                    binding.orderSettle.setVisibility(View.VISIBLE);
                    stopTime();
                    startDriverTime();
                    // Reports status "3" with the current time as the start time, and saves that
                    // time under "tract_start_s" as getDistance's fallback when the order has no
                    // start time yet.
                    changeOrderStatus(orderId, "3", "", "", Constants.getCurrentComplete(), "", "", "");
                    SPUtils.getInstance().put("tract_start_s", Constants.getCurrentComplete());
                    // Requests an estimate right away with distance "1" and the pickup point, so
                    // the fare shows before any distance query.
                    sendGetYuGuPrice("1", startIps);
                    mHander.sendEmptyMessage(QURTY_SERVICE_RUING);


                    // Opens navigation from pickup to destination after 500 ms, after the UI and
                    // track calls above have been issued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startNavi(startIps, endIps);
                        }
                    },500);
                } else if (btnText.equals("点击等待")) {
                    // Waiting: the wait timer runs and the driving timer stops, so the two minute
                    // counts never grow at the same time.
                    startTime();
                    stopDriverTime();
                    binding.djBtn.setText("继续代驾");
                    binding.djBtn.setBackground(getResources().getDrawable(R.drawable.btn_short_redius));

                } else if (btnText.equals("继续代驾")) {
                    // Continue: reverses the waiting step by stopping the wait timer and
                    // restarting the driving timer.
                    stopTime();
                    startDriverTime();
                    binding.djBtn.setText("点击等待");
                }
                break;
            case R.id.start_navi:
                // Navigates from pickup to destination; startNavi refuses with a toast when the
                // pickup is still unknown.
                startNavi(startIps, endIps);
                break;
            case R.id.phone_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + djPhone);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.addres_updata:
                // Reuses this activity's own extras, which still carry the order "id", adding a
                // "title" extra; the chosen address comes back through onActivityResult.
                Bundle extras = getIntent().getExtras();
                extras.putString("title", "目的地");
                MyActivityUtil.jumpActivityForResult(this, ActivityAddressSelect.class, REQUEST_UPDATA_ADRES, extras);
                break;
            case R.id.navi_add_start:
                if (null == startIps) {
                    ToastUtils.showCenter("客人地点未知");
                    break;
                }
                // Navigates from the driver's last fix to the pickup; if no fix has arrived yet,
                // currentLocIp is null and startNavi shows the toast instead.
                startNavi(currentLocIp, startIps);
                break;

            case R.id.img_more_hide:
                binding.imgMoreShow.setVisibility(View.VISIBLE);
                binding.lineMore.setVisibility(View.GONE);
                break;
            case R.id.img_more_show:
                binding.lineMore.setVisibility(View.VISIBLE);
                binding.imgMoreShow.setVisibility(View.GONE);
                break;
            case R.id.order_waite:
                // Toggles waiting before service starts by comparing the button text; the wait
                // panel is shown on the first start and left visible afterwards.
                if (binding.orderWaite.getText().toString().equals("等待")) {
                    startTime();
                    binding.lineWaite.setVisibility(View.VISIBLE);
                    binding.orderWaite.setText("结束等待");
                } else {
                    stopTime();
                    binding.orderWaite.setText("等待");
                }

                break;

            case R.id.order_settle:

                // Settlement asks for confirmation first; only confirme changes anything.
                DialogRemind dialogRemind = new DialogRemind(this);
                dialogRemind.show();
                dialogRemind.setDialogContent("是否结束当前订单");
                dialogRemind.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                    @Override
                    public void confime(String content) {
                        // Order matters: timers and tracking stop, and all handler messages are
                        // cleared so polling and distance queries cannot run while the end request
                        // is pending.
                        showProgressWaite(true);
                        stopTime();
                        stopDriverTime();
                        stopTrack();
                        mHander.removeCallbacksAndMessages(null);
                        endOrder();
                        dialogRemind.dismiss();
                    }

                    @Override
                    public void cancle() {
                        dialogRemind.dismiss();
                    }
                });

                break;
        }

    }

    /**
     * 结束订单
     */
    private void endOrder() {
        // Mileage is whatever distance text the last successful distance query put on screen, sent
        // as is.
        String mildage = binding.orderDistance.getText().toString();
        String endTime = Constants.getCurrentComplete();

        // Reports status "4" with the waiting fee and the end time; the waiting minutes shown on
        // screen are not sent.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS), UrlParams.buildChangeOrderStatus(orderId, "4", String.valueOf(waiteMoney), mildage, "", endTime, "", ""), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("订单状态---" + result);
                dissProgressWaite();
                JSONObject json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ids",orderId);
                    // On success the end screen opens with the order id under "ids" and this
                    // screen finishes.
                    MyActivityUtil.jumpActivityFinish(ActivityOrdersMapView.this, ActivityOrderEnd.class, bundle);
                } else {
                    ToastUtils.showCenter(json.optString("msg"));
                }

            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                ToastUtils.showCenter("网络异常，订单未结束，请重试");
                // On network failure only polling restarts; the timers and the track session stay
                // stopped, and the driver can confirm again.
                mHander.sendEmptyMessageDelayed(REFSH_ORDER, REFSH_ORDER_MESSAGE);
            }
        });
        if (isServiceRunning) {
            aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, terminalId), onTrackListener);
        }
    }

    private void startNaviBike(String starts, String ends) {
        AppLog.e("导航  start " + starts + " end " + ends);
        if (starts == null) {
            ToastUtils.showCenter("客人地点未知");
            return;

        }

    }


    /**
     * Both points are "longitude,latitude" strings. For "120.15,30.28" the code takes index 1 as
     * latitude, giving LatLng(30.28, 120.15). Only a null start is checked.
     */
    private void startNavi(String start, String end) {
        AppLog.e("导航  start " + start + " end " + end);
        if (start == null) {
            ToastUtils.showCenter("客人地点未知");
            return;

        }
        String[] split = start.split(",");
        String longst = split[0];
        String lat = split[1];
        NaviLatLng naviLatLngSt = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(longst));
        String[] split1 = end.split(",");
        String longst1 = split1[0];
        String lat1 = split1[1];
        NaviLatLng naviLatLngEn = new NaviLatLng(Double.parseDouble(lat1), Double.parseDouble(longst1));
        Poi sp = new Poi("起点", new LatLng(Double.parseDouble(lat), Double.parseDouble(longst)), "");
        Poi en = new Poi("目的地", new LatLng(Double.parseDouble(lat1), Double.parseDouble(longst1)), "");
        // Driving route with no waypoints, opened directly in the navigation page rather than the
        // route-planning page.
        AmapNaviParams params = new AmapNaviParams(sp, null, en, AmapNaviType.DRIVER, AmapPageType.NAVI);
        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, null);

    }


    /**
     * 获取订单各个状态的详情
     */
    private void getOrderDetails(String orderId) {

        // Runs on open and on every REFSH_ORDER tick, so each branch below runs repeatedly while
        // the status is unchanged; one-shot flags guard the steps that must run once.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS), UrlParams.buildOrderDetails(orderId), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {

                AppLog.e("订单详情 123 " + result);

                JSONObject json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    // The details field is shared; getDistance and sendGetYuGuPrice read it, so
                    // they depend on one successful load having happened.
                    details = JsonUtils.parse(data.toString(), OrderDetails.class);
                    //订单详情刷新
                    binding.orderMsgStart.setText(details.getStartAddr());
                    binding.orderStartDesc.setText(details.getStartAddr1());
                    binding.orderMsgEnd.setText(details.getEndAddr());
                    binding.orderEndDesc.setText(details.getEndAddr1());
                    // djType keeps the raw number for pricing requests, while the switch below
                    // turns it into display text; a type outside 0 to 3 shows an empty label.
                    djType = details.getType() + "";
                    startIps = details.getStartIp();
                    endIps = details.getEndIp();
                    djPhone = details.getPhone();
                    binding.orderMsgPhone.setText(details.getPhone());
                    String type = "";
                    int types = details.getType();
                    switch (types) {
                        case 0:
                            type = "酒后代驾";
                            break;
                        case 1:
                            type = "城际代驾";
                            break;
                        case 2:
                            type = "代驾审车";
                            break;
                        case 3:
                            type = "长途代驾";
                            break;
                    }
                    binding.orderMsgType.setText(type);
                    // Server status drives the screen: -1 cancelled, 1 heading to the customer, 2
                    // arrived, 3 in service, 4 ended, 5 stops polling only.
                    int status = details.getOrderStatus();
                    AppLog.e("订单状态  " + status);
                    switch (status) {
                        // Cancelled by the customer: polling and tracking stop, the cancel screen
                        // opens with the numeric id, a preference flag is set and this screen
                        // finishes.
                        case -1:
                            ToastUtils.showCenter("用户已取消订单");
                            mHander.removeCallbacksAndMessages(null);
                            stopTrack();
                            Bundle mBd = new Bundle();
                            mBd.putInt("id",details.getId());
                            MyActivityUtil.jumpActivity(ActivityOrdersMapView.this, ActivityOrderSucess.class,mBd);
                            SPUtils.getInstance().put("orde_cancle_status", "1");
                            finish();
                            break;

                        // Heading to the customer: the main button offers the arrival step.
                        case 1:
                            binding.topTitle.setImageTitle("前往客人地点");
                            binding.djBtn.setText("司机已到达");
                            break;
                        // Driver has arrived: shows the same layout the arrival click sets, so
                        // reopening the screen lands on the start-service step.
                        case 2:
                            binding.addresUpdata.setVisibility(View.VISIBLE);
                            binding.topTitle.setImageTitle("代驾服务中");
                            binding.startNavi.setVisibility(View.VISIBLE);
                            binding.linePhone.setVisibility(View.GONE);
                            binding.djBtn.setText("开始代驾服务");
                            binding.orderWaite.setVisibility(View.VISIBLE);

                            break;
                        case 3:
                            // Starts the driving timer only when the screen was opened
                            // mid-service; when the driver started here, isUserStart already
                            // covers it.
                            if (isDriverStratTime && !isUserStart) {
                                startDriverTime();
                                isDriverStratTime = false;
                            }
                            // A poll keeps the continue label while the driver is waiting and
                            // otherwise resets it to the waiting label, so the server status
                            // cannot undo a local pause.
                            if (binding.djBtn.getText().toString().equals("继续代驾")) {
                                binding.djBtn.setText("继续代驾");
                            } else {
                                binding.djBtn.setText("点击等待");
                            }
                            binding.topTitle.setImageTitle("代驾服务中");
                            binding.lineWaite.setVisibility(View.VISIBLE);
                            binding.orderWaite.setVisibility(View.GONE);
                            binding.orderSettle.setVisibility(View.VISIBLE);
                            binding.addresUpdata.setVisibility(View.VISIBLE);
                            binding.startNavi.setVisibility(View.VISIBLE);
                            binding.linePhone.setVisibility(View.GONE);
                            // Restore for an order already in service when the screen opens: one
                            // estimate with distance "0", then either a new track session or
                            // resumption of the server's session.
                            if (!isExit && !isUserStart) {
                                isExit = true;
                                sendGetYuGuPrice("0", startIps);
                                //处理轨迹
                                String tid = details.getTid();
                                String trid = details.getTrid();
                                // An empty tid means no session was recorded, so the full query,
                                // create and add chain in startTrack runs.
                                if (TextUtils.isEmpty(tid)) {
                                    startTrack();
                                } else {
                                    if (!isServiceRunning) {
                                        // Reuses the server's terminal and, when present, its
                                        // track id; with an empty trid, trackId keeps its current
                                        // value, 0 on a fresh screen.
                                        terminalId = Long.parseLong(details.getTid());
                                        if (!TextUtils.isEmpty(trid)) {
                                            trackId = Long.parseLong(trid);
                                        }
                                        TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, Long.parseLong(tid));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            trackParam.setNotification(createNotification());
                                        }
                                        trackParam.setTrackId(trackId);
                                        AppLog.e("isServiceRunning--未运行::" + trackId);
                                        // Resuming an existing session skips addTrack; success is
                                        // reported through onTrackListener like a new start.
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    }


                                }
                            }

                            break;

                        case 4:
                            // Ended elsewhere: only the refresh message is removed before the end
                            // screen opens and this screen finishes.
                            mHander.removeMessages(REFSH_ORDER);
                            stopTrack();
                            Bundle bund = new Bundle();
                            bund.putString("ids",orderId);
                            MyActivityUtil.jumpActivityFinish(ActivityOrdersMapView.this, ActivityOrderEnd.class,bund);
                            break;

                        // Status 5 only stops polling; the UI is left as it is.
                        case 5:
                            mHander.removeMessages(REFSH_ORDER);
                            break;
                    }
                    dissProgressWaite();
                }
                AppLog.e("订单信息  " + result);

            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });

    }


    /**
     * 停止计时
     */
    private void stopTime() {
        // CountDownTimer.cancel discards the running minute, and start later restarts a full 60 s,
        // so a 90-second wait adds one minute and loses the other 30 s.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 开始计时
     */
    private void startTime() {
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * 开始计时
     */
    private void startDriverTime() {
        if (timerDriver != null) {
            timerDriver.start();
        }
    }

    private void stopDriverTime() {
        if (timerDriver != null) {
            timerDriver.cancel();
        }
    }

    /**
     * One-minute countdown that restarts itself in onFinish, so it fires once per minute until
     * cancelled; onTick does nothing.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // onDestroy does not cancel either timer, so this check ends the loop once the
            // activity is gone and the views are not touched.
            if(isDestroyed()){
                return;
            }
            //真实的免费时间
            freeTime = SPUtils.getInstance().getInt("js_free_time", freeTime);
            int mcgTime = SPUtils.getInstance().getInt("js_mcg_time");
            int mcgTimePrice = SPUtils.getInstance().getInt("js_mcg_time_price");
            waitTime++;
            AppLog.e(" 等待时间  " + waitTime + "---免费时间 " + freeTime + "每超过时间 " + mcgTime + "超过价格 " + mcgTimePrice);
            // A fee is charged only once the whole waiting minutes pass the free minutes; until
            // then waiteMoney keeps its earlier value.
            if (waitTime > freeTime) {
                //计算,显示 费用

                //单位时间超过多少时间
                double mcgt = Double.parseDouble(waitTime + "") - Double.parseDouble(freeTime + "");
                // Overtime minutes are divided into billing units and rounded up. With 12 waited,
                // 10 free, 5-minute units and a unit price of 3: 2/5 = 0.4, ceil 1, fee 3. At 16
                // minutes: 6/5 = 1.2, ceil 2, fee 6.
                double dw = mcgt / Double.parseDouble(mcgTime + "");
                double yx = Math.ceil(dw);
                waiteMoney = yx * mcgTimePrice;
                AppLog.e("等待时间 价格 " + waiteMoney + "==" + dw + "[   ] " + Math.ceil(dw));

            }
            //显示价格
            binding.orderPrice.setText((waiteMoney + orderMoney) + "");
            binding.orderWaiteTime.setText("等待时间" + waitTime + "分钟");
            timer.start();
        }
    };

    /**
     * Driving-minute counter with the same self-restarting one-minute loop and the same destroyed
     * check.
     */
    private CountDownTimer timerDriver = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if(isDestroyed()){
                return;
            }
            driverTime++;

            AppLog.e("行驶时间  " + driverTime);
            binding.orderDriverTime.setText("行驶时间" + driverTime + "分钟");
            timerDriver.start();
        }
    };

    /**
     * 服务运行中
     */
    private static final int QURTY_SERVICE_RUING = 1345;

    /**
     * 开启轨迹追踪
     */
    private void startTrack() {
        //开启服务 标明 跟随用户账户 归属
        String TERMINAL_NAME = Constants.getUserInfo().getPhone();
        // Terminals are named by the user's phone, so one terminal per account is reused across
        // orders. Query, then create the terminal if missing, then add a track and start it; each
        // step runs only if the previous succeeded, and only the terminal-query failure is shown.
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(Constants.SERVICE_ID, TERMINAL_NAME),
                new SimpleOnTrackListener() {
                    @Override
                    public void onQueryTerminalCallback(QueryTerminalResponse response) {
                        //判断当前账号是否已经创建过的
                        if (response.isSuccess()) {
                            // Existing terminal: its id is kept for stopping and distance queries,
                            // and a new track is added for this order.
                            if (response.isTerminalExist()) {
                                terminalId = response.getTid();
                                AppLog.e("再-- 存在终端---" + terminalId);
                                // 查询成功 且终端存在
                                // 开启追踪
                                aMapTrackClient.addTrack(new AddTrackRequest(Constants.SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                                    @Override
                                    public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                        if (addTrackResponse.isSuccess()) {
                                            trackId = addTrackResponse.getTrid();
                                            AppLog.e("再-- 存添加轨迹-ID-" + trackId);
                                            TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, terminalId);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                trackParam.setNotification(createNotification());
                                            }

                                            // The result arrives in onTrackListener, which starts
                                            // gathering when the start succeeds.
                                            aMapTrackClient.startTrack(trackParam, onTrackListener);
                                        }
                                    }
                                });
                            } else {
                                // 查询成功但终端不存在
                                // 新建终端
                                aMapTrackClient.addTerminal(new AddTerminalRequest(TERMINAL_NAME, Constants.SERVICE_ID), new SimpleOnTrackListener() {
                                    @Override
                                    public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                        // New terminal: same addTrack and startTrack chain as the
                                        // existing-terminal branch, using the created id.
                                        if (addTerminalResponse.isSuccess()) {
                                            terminalId = addTerminalResponse.getTid();
                                            AppLog.e("再-- 存 创建新终端---" + terminalId);
                                            aMapTrackClient.addTrack(new AddTrackRequest(Constants.SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                                                @Override
                                                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                                    if (addTrackResponse.isSuccess()) {
                                                        trackId = addTrackResponse.getTrid();
                                                        AppLog.e("再-- 存 添加新ID---" + trackId);
                                                        TrackParam trackParam = new TrackParam(Constants.SERVICE_ID, terminalId);
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            trackParam.setNotification(createNotification());
                                                        }

                                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                                    }
                                                }
                                            });

                                        }
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showCenter("网络请求 Terminal 失败");
                        }
                    }
                });
    }

    /**
     * 停止服务
     */
    private void stopTrack() {
        // Only stops when the start callback reported success; the stop callback then stops
        // gathering.
        if (isServiceRunning) {
            aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, terminalId), onTrackListener);
        }
    }


    /**
     * Foreground notification for the track service. Creating a channel with an existing id does
     * not make a duplicate, so this can run for every start.
     */
    private Notification createNotification() {
        AppLog.e(" 通知栏  通知    ");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, "代驾通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        // Tapping the notification opens ActivityOrderSucess with CLEAR_TOP and SINGLE_TOP.
        // FLAG_IMMUTABLE is needed for PendingIntents on Android 12 and later.
        Intent nfIntent = new Intent(this, ActivityOrderSucess.class);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.mipmap.ico_logo)
                .setContentTitle("途护卫运行中")
                .setContentText("途护卫运行中");
        return builder.build();
    }

    /**
     * Single lifecycle listener shared by all starts and stops: a successful track start triggers
     * gathering, a successful gathering start begins the distance loop, and a successful stop ends
     * gathering.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            AppLog.e("onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Listed status codes count as started; any other code marks the service as not
            // running, which makes stopTrack do nothing.
            if (status == 2005 || status == 2006 || status == 2007) {
                // 成功启动
                isServiceRunning = true;
                // 同时开始采集
                aMapTrackClient.startGather(this);
            } else {
                isServiceRunning = false;
                AppLog.e("error onStartTrackCallback, status: " + status + ", msg: " + msg);

            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            if (status == 2014) {
                // 成功停止
                aMapTrackClient.stopGather(onTrackListener);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // Listed codes mean gathering started; the first distance query is then scheduled 6 s
            // later, and TIME_DISTANCE keeps rescheduling itself from there.
            if (status == 2010 || status == 2009) {
                AppLog.e("定位采集开启成功");
                // 成功启动
                isGatherRunning = true;
                mHander.sendEmptyMessageDelayed(TIME_DISTANCE, TIME_TRACT_QUERY);
            } else {
                AppLog.e("error onStartGatherCallback, status: " + status + ", msg: " + msg);

            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            if (status == 2013) {
                AppLog.e("定位采集停止成功");

            } else {
                AppLog.e("error onStopGatherCallback, status: " + status + ", msg: " + msg);

            }
        }

    };

    /**
     * Created with the no-argument constructor on the UI thread, so messages run on the main
     * looper. Removing a message before rescheduling it keeps at most one pending copy, so
     * repeated triggers do not stack into parallel loops.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QURTY_SERVICE_RUING:
                    // Only clears itself; no other work is attached to this message.
                    mHander.removeMessages(QURTY_SERVICE_RUING);
                    break;
                case TIME_DISTANCE:
                    AppLog.e("查询距离  ");
                    // Reschedules before querying, so the 6-second loop continues even if the
                    // request fails.
                    mHander.removeMessages(TIME_DISTANCE);
                    mHander.sendEmptyMessageDelayed(TIME_DISTANCE, TIME_TRACT_QUERY);
                    getDistance();
                    break;
                case REFSH_ORDER:
                    //刷新等待的订单
                    mHander.removeMessages(REFSH_ORDER);
                    // Reschedules before the refresh, so polling continues whatever the response
                    // is until a status or settlement removes it.
                    mHander.sendEmptyMessageDelayed(REFSH_ORDER, REFSH_ORDER_MESSAGE);
                    getOrderDetails(orderId);
                    break;
            }
        }
    };

    /**
     * 查询距离
     */
    private void getDistance() {
        // The window runs from service start to now, formatted as "yyyy-MM-dd HH:mm:ss"; the
        // server returns the distance travelled on the track in that window.
        long ends = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Prefers the start time recorded on the order; if it is empty, falls back to the time
        // saved locally when service started on this device.
        String startTime = details.getKaishishijian();

        AppLog.e("开始时间 startTime  " + startTime);
        if (TextUtils.isEmpty(startTime)) {
            String kaiTime = SPUtils.getInstance().getString("tract_start_s");
            AppLog.e("开始时间 kaiTime  " + kaiTime);
            startTime = kaiTime;
        }
        String endTime = simpleDateFormat.format(new Date(ends));
        // Sends the terminal and track ids along with the order id; both are 0 if no track session
        // was established.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEDISTANCE), UrlParams.buildChangeDistance(startTime, endTime, terminalId, trackId, orderId), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("高德轨迹 " + result);
                JSONObject json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    // On success the distance comes back in the "msg" field. It is shown, later
                    // sent as mileage by endOrder, and used for a fresh estimate.
                    String distance = json.optString("msg");
                    binding.orderDistance.setText(distance);
                    //发送距离变化
                    sendGetYuGuPrice(distance, startIps);
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });


    }

    /**
     * Estimates the fare from the order start time, distance, pickup point and type. On success it
     * sets the base fare and saves the waiting rules read by the wait timer.
     */
    private void sendGetYuGuPrice(String distance, String startIps) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW), UrlParams.buildYuGuPrice(details.getStartTime(), distance, startIps, djType), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("估算 " + result);
                JSONObject json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    orderMoney = Double.parseDouble(json.optString("money"));
                    // The "qibu" object carries the free minutes, the unit length in minutes and
                    // the price per unit; they are saved to preferences so the timer's next cycle
                    // uses them.
                    JSONObject qibu = json.optJSONObject("qibu");
                    freeTime = qibu.optInt("mfdhsj");
                    int mcgTime = qibu.optInt("mcgsj");
                    int mcgJg = qibu.optInt("mcgsjjg");
                    SPUtils.getInstance().put("js_free_time", freeTime);
                    SPUtils.getInstance().put("js_mcg_time", mcgTime);
                    SPUtils.getInstance().put("js_mcg_time_price", mcgJg);
                    // Refreshes the total at once rather than waiting for the next wait-timer
                    // cycle.
                    binding.orderPrice.setText(String.valueOf(orderMoney + waiteMoney));
                }

            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * Pauses the map view with the activity; tracking, timers and polling keep running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        binding.mapNav.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map view and removes every handler message, which ends polling and the
        // distance loop; the timers stop through their own isDestroyed checks.
        binding.mapNav.onDestroy();
        mHander.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its state so onCreate can restore it.
        binding.mapNav.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is read; the address picker returns "city", "city_desc", "lat"
        // and "lng" extras.
        if (resultCode == Activity.RESULT_OK) {
            String address = data.getStringExtra("city");
            String desc = data.getStringExtra("city_desc");
            String lat = data.getStringExtra("lat");
            String longst = data.getStringExtra("lng");
            if (requestCode == REQUEST_UPDATA_ADRES) {
                //刷新地址
                binding.orderMsgEnd.setText(address);
                binding.orderEndDesc.setText(desc);
                // 与上报地址及导航解析一致，使用"经度,纬度"
                endIps = longst + "," + lat;
                showProgressWaite(true);
                // Shows a progress indicator and sends the new destination to the server in the
                // same "longitude,latitude" form.
                updataOrderEndAdd(orderId, address, longst + "," + lat, desc);
                AppLog.e("目的地  -- " + endIps);
            }
        }
    }

    /**
     * 禁止返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed with a toast, so the screen is left only by settling, by a server end
        // or cancel status, or by the system.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            ToastUtils.showCenter("订单进行中...");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
