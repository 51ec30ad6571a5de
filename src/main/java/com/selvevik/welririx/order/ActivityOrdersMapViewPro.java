/*
 * Runs the driver's screen for one designated-driving order that is in progress. It polls the
 * server for order details every five seconds, and the order status together with the main
 * button's label decides which controls show and which step runs next. After service starts, it
 * finds or creates a track terminal and a track in the AMap track SDK and starts gathering. It
 * then queries the tracked distance every six seconds to refresh the distance label and the server
 * price estimate. Two CountDownTimers count driving minutes and waiting seconds, and the fee rule
 * from the estimate turns waiting time into a fee added to the shown price. Settlement stops the
 * timers, tracking and polling, uploads the recording and posts the final status before opening
 * the end screen, and the back key is blocked throughout.
 */
package com.selvevik.welririx.order;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.selvevik.welririx.BaseApplication;
import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.ActivityOrdersMapProBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.ui.ActivityAddressSelect;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.SimpleOnTrackLifecycleListener;
import com.selvevik.welririx.utils.SimpleOnTrackListener;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogLoading;
import com.selvevik.welririx.widget.DialogRemind;
import com.talratra.amapview.lib.view.LocationMarkerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Keeps all order state in fields shared by the network callbacks, the Handler, both timers and
 * the track listener. That shared state is why the flags isUserStart, isExit, isServiceRunning and
 * isDriverStratTime decide which path runs on each poll.
 */
public class ActivityOrdersMapViewPro extends Activity implements View.OnClickListener {
    /**
     * Track service id used by every terminal query, terminal or track creation, distance query
     * and start or stop request in this screen.
     */
    public static final long serviceId = Constants.SERVICE_ID;

    ActivityOrdersMapProBinding binding;
    private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";

    /**
     * Track terminal id, 0 until it is set from the details tid, a terminal query or a newly added
     * terminal. The start-service tap queries distance only when it is non-zero.
     */
    long terminalId;

    /**
     * Track id from the details trid or from addTrack. It is set into TrackParam before startTrack
     * and sent with the time window in uploadTid.
     */
    long trackId;

    private TextureMapView textureMapView;
    protected AMap aMap;
    private LocationMarkerView<String> locationMarkerView;
    /**
     * Whole minutes driven, raised by one each time timerDriver finishes a 60-second run.
     */
    private int driverTime = 0;
    private String djType, city_start_adName, city_end_adName;
    /**
     * Pickup and destination as "longitude,latitude" strings, the format startNavi splits. Both
     * are null until the details reply arrives, and endIps is also replaced by the address picker
     * result.
     */
    private String startIps = null, endIps = null;
    private WaitePriceModel model;
    /**
     * Seconds waited, raised on each tick of timer. It is never reset, so pausing and resuming the
     * wait keeps adding to the same total.
     */
    private int waitTime;
    private OrderDetails details;
    /**
     * Waiting-fee rule: freeTime free minutes, then ccPrice for each started block of ccTime
     * minutes. freeTime is first set by waiteTime() and later replaced by each estimate reply.
     */
    private int freeTime, ccTime, ccPrice;
    private double orderMoney;
    /**
     * Waiting fee, added to orderMoney for the price label and sent as the money field when the
     * order is settled.
     */
    private double waiteMoney = 0;
    /**
     * Tracked distance in kilometres with two decimals, as written by searchTractDistance.
     */
    private String distance;
    private AMapLocation aMapLocation;
    private double returnFree, returnPerUnit, returnFee;
    private double weatherFeePercent = 0;
    private String djPhone;
    private double bhgl;
    private String address;
    MapPolylineView mapPolylineView;
    /**
     * Lets a status-3 poll start the driving timer once; it is cleared right after that start.
     */
    private boolean isDriverStratTime = true;

    /**
     * Request code for the destination picker, matched in onActivityResult.
     */
    private final int REQUEST_UPDATA_ADRES = 0x67;
    /**
     * Latest marker-view fix as "longitude,latitude". It is the start point for navigating to the
     * pickup and is sent as the position at settlement.
     */
    private String currentLocIp = null;
    private String startIp;

    /**
     * Set when the driver taps start service on this screen. It keeps the status-3 poll branch
     * from starting the driving timer or resuming tracking a second time, because the tap already
     * did both.
     */
    boolean isUserStart;

    LatLng driverLatLng;

    String orderId;

    private DialogLoading dialogLoading;

    private AMapTrackClient aMapTrackClient;
    private boolean isServiceRunning;

    /**
     * Handler codes: TIME_CODE asks for one details load, TIME_CODE_TRACT drives the repeating
     * distance query, and REFSH_ORDER drives the repeating details poll.
     */
    public static final int TIME_CODE = 1001;
    public static final int TIME_CODE_TRACT = 1002;
    public static final int REFSH_ORDER = 1003;
    /**
     * Delay in milliseconds between two details polls.
     */
    public static final int REFSH_ORDER_MESSAGE = 5000;
    /**
     * 距离纠偏请求间隔时间   6秒
     */
    public static final int TIME_TRACT_QUERY = 6000;
    /**
     * 2秒
     */
    public static final int TIME_QUERY = 2000;

    /**
     * Preference key prefix. With "_s" appended it holds the service start time written by the
     * start tap and read back by uploadTid.
     */
    public static final String Tract_start = "tract_start";

    /**
     * Both repeating messages queue their next run before doing their work, so a poll continues
     * every 6 s or 5 s until removeMessages or removeCallbacksAndMessages(null) cancels it.
     * Cancellation happens on settlement, on status 4, 5 or -1, and in onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_CODE:
                    getOrderDetails(String.valueOf(orderId));
                    break;
                case TIME_CODE_TRACT:
                    // Dropping any pending copy first keeps exactly one distance query queued,
                    // even when onStartGatherCallback has also queued one.
                    mHandler.removeMessages(TIME_CODE_TRACT);
                    mHandler.sendEmptyMessageDelayed(TIME_CODE_TRACT, TIME_TRACT_QUERY);
                    searchTractDistance();
                    break;
                //获取最新订单信息
                case REFSH_ORDER:
                    // Each pass reloads details, and the removeMessages call that follows keeps
                    // only one next pass pending, 5 s later.
                    getOrderDetails(String.valueOf(orderId));
                    mHandler.removeMessages(REFSH_ORDER);
                    mHandler.sendEmptyMessageDelayed(REFSH_ORDER, REFSH_ORDER_MESSAGE);
                default:
                    break;
            }
        }
    };
    /**
     * Guards the status-3 resume branch so its estimate request and track restart run at most once
     * per screen.
     */
    boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityOrdersMapProBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 让Activity一直不灭屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView also sends the first details request and starts the poll, before the activity
        // registers with ActivityManagerSingle.
        initView(savedInstanceState);
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    private void initView(Bundle savedInstanceState) {
        textureMapView = findViewById(R.id.map_nav);
        if (textureMapView != null) {
            // The map view needs the saved state here, and onDestroy forwards onDestroy to it.
            textureMapView.onCreate(savedInstanceState);
            aMap = textureMapView.getMap();
            // The marker view, camera moves and the polyline helper all need a loaded map, so
            // initMapLoad is deferred to this callback.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    initMapLoad();
                }
            });
        }

        initViewS(savedInstanceState);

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
        binding.djBaoan.setOnClickListener(this);
    }


    private void initViewS(Bundle savedInstanceState) {

        // The order id comes from the "id" extra and is used by every request below, so the
        // launching intent must carry extras.
        orderId = getIntent().getExtras().getString("id");

        // Loads the waiting-price config alongside the details. The freeTime it sets may later be
        // replaced by an estimate reply.
        waiteTime();

        try {
            aMapTrackClient = new AMapTrackClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置定位采集周期和数据上报的周期
        aMapTrackClient.setInterval(5, 30);

        //本地缓存大小
        aMapTrackClient.setCacheSize(50);

        aMapTrackClient.setLocationMode(1);

        // First details load now; the repeating poll begins 5 s later through REFSH_ORDER.
        getOrderDetails(String.valueOf(orderId));
        mHandler.sendEmptyMessageDelayed(REFSH_ORDER, REFSH_ORDER_MESSAGE);

    }

    /**
     * Posts the order id. On code 0 it parses data into details, fills the address, phone and
     * time-range labels, and copies type, coordinates and phone into fields, then switches on
     * orderStatus. Other codes and failures leave the screen as it is, and the next poll tries
     * again.
     */
    private void getOrderDetails(String orderId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS),
                UrlParams.buildOrderDetails(orderId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("订单详情 123 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            details = JsonUtils.parse(data.toString(), OrderDetails.class);
                            binding.orderMsgStart.setText(details.getStartAddr());
                            binding.orderStartDesc.setText(details.getStartAddr1());
                            binding.orderMsgEnd.setText(details.getEndAddr());
                            binding.orderEndDesc.setText(details.getEndAddr1());
                            djType = details.getType() + "";
                            startIps = details.getStartIp();
                            endIps = details.getEndIp();
                            djPhone = details.getPhone();
                            binding.orderMsgPhone.setText(details.getPhone());
                            binding.orderTimeRange.setText(details.getPricingTimeInter());
                            int status = details.getOrderStatus();
                            AppLog.e("订单状态s  " + status);
                            // The status picks the layout and the next step. Statuses 1 and 2 only
                            // adjust labels and visibility. Status 3 sets up the in-service layout
                            // and may resume tracking. Statuses 4 and -1 stop everything and open
                            // another screen, and status 5 only stops the handler.
                            switch (status) {
                                case 1:
                                    binding.topTitle.setText("前往客人地点");
                                    if (binding.djBtn.getText().toString().equals("司机已到达"))
                                        binding.djBtn.setText("司机已到达");
                                    break;
                                case 2:
                                    binding.addresUpdata.setVisibility(View.VISIBLE);
                                    binding.topTitle.setText("代驾服务中");
                                    //打开导航地址
                                    binding.startNavi.setVisibility(View.VISIBLE);
                                    binding.linePhone.setVisibility(View.GONE);
                                    binding.djBaoan.setVisibility(View.VISIBLE);
                                    //显示等待按钮
                                    binding.orderWaite.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    binding.orderWaite.setVisibility(View.GONE);
                                    // Starts the driving clock from the poll when the screen
                                    // opened on an order already in service. It is skipped when
                                    // the start tap on this screen has already started it.
                                    if (isDriverStratTime && !isUserStart) {
                                        startDriverTime();
                                        isDriverStratTime = false;
                                    }
                                    // The button label holds the local wait state, which the
                                    // server status does not report. If the driver is waiting, the
                                    // continue label and waiting background are kept; otherwise
                                    // the label is reset to the wait-tap state.
                                    if (binding.djBtn.getText().toString().equals("继续代驾")) {
                                        binding.orderWaite.setVisibility(View.GONE);
                                        binding.djBtn.setText("继续代驾");
                                        binding.djBtn.setBackgroundResource(R.drawable.btn_waiting);
                                    } else {
                                        binding.djBtn.setText("点击等待");
                                        binding.djBtn.setBackgroundResource(R.drawable.btn_short_redius);
                                        binding.orderWaite.setVisibility(View.GONE);
                                    }

                                    binding.topTitle.setText("代驾服务中");
                                    //设置目的地
                                    binding.addresUpdata.setText("设置导航目的地 >");
                                    binding.lineWaite.setVisibility(View.VISIBLE);
                                    binding.orderSettle.setVisibility(View.VISIBLE);
                                    binding.djBaoan.setVisibility(View.VISIBLE);
                                    binding.addresUpdata.setVisibility(View.VISIBLE);
                                    binding.startNavi.setVisibility(View.VISIBLE);
                                    binding.linePhone.setVisibility(View.VISIBLE);
                                    binding.naviAddStart.setVisibility(View.GONE);

                                    // Runs once, and only when service was started before this
                                    // screen opened. It refreshes the estimate with the server
                                    // mileage. Then it either builds a terminal and track from
                                    // scratch when the order has no tid, or reuses tid and trid to
                                    // restart the track service.
                                    if (!isExit && !isUserStart) {
                                        isExit = true;
                                        sendGetYuGuPrice(Double.toString(details.getMileageNum()), startIps);
                                        String tId = details.getTid();//终端id
                                        String trId = details.getTrid();//轨迹id
                                        if (TextUtils.isEmpty(tId)) {
                                            startTrack();
                                        } else {
                                            // The restart is skipped while the track service is
                                            // flagged running. When trid is empty, trackId keeps
                                            // its previous value, which is 0 on a fresh screen.
                                            if (!isServiceRunning) {
                                                terminalId = Long.parseLong(details.getTid());
                                                if (!TextUtils.isEmpty(trId)) {
                                                    trackId = Long.parseLong(trId);
                                                }
                                                // Queries distance right away with the terminal id
                                                // just read, instead of waiting for gathering to
                                                // queue the 6-second poll.
                                                searchTractDistance();
                                                TrackParam mTrackParam = new TrackParam(Constants.SERVICE_ID, Long.parseLong(tId));
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    mTrackParam.setNotification(createNotification());
                                                }
                                                mTrackParam.setTrackId(trackId);
                                                AppLog.e("isServiceRunning--未运行::" + trackId);
                                                aMapTrackClient.startTrack(mTrackParam, onTrackListener);
                                            }
                                        }

                                    }

                                    break;
                                case 4:
                                    binding.djBaoan.setVisibility(View.VISIBLE);
                                    // Status 4 is the value settlement sends. Both polls and
                                    // tracking stop, then ActivityOrderEnd replaces this screen
                                    // with the order id under "ids".
                                    mHandler.removeMessages(REFSH_ORDER);
                                    mHandler.removeMessages(TIME_CODE_TRACT);
                                    mHandler.removeCallbacksAndMessages(null);
                                    stopTrack();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ids", orderId);
                                    MyActivityUtil.jumpActivityFinish(ActivityOrdersMapViewPro.this, ActivityOrderEnd.class, bundle);
                                    break;
                                case 5:
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.removeMessages(REFSH_ORDER);
                                    break;
                                // Clears all pending messages and tracking, stores "1" under
                                // orde_cancle_status, and opens ActivityOrderSucess with the
                                // numeric order id.
                                case -1:
                                    mHandler.removeCallbacksAndMessages(null);
                                    stopTrack();
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("id", details.getId());
                                    SPUtils.getInstance().put("orde_cancle_status", "1");
                                    MyActivityUtil.jumpActivityFinish(ActivityOrdersMapViewPro.this, ActivityOrderSucess.class, bundle1);
                                    break;
                                default:
                                    break;
                            }
                        }
                        AppLog.e("订单信息  " + object);
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // locationClient exists only after initLocation, so before the start tap neither lifecycle
        // hook touches background location. While the screen is visible, background location is
        // switched off.
        if (locationClient != null) {
            locationClient.disableBackgroundLocation(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Background location is switched on only when the whole app is in the background, not on
        // every stop. The fixed id 2001 lets repeated stops reuse one notification.
        if (((BaseApplication) this.getApplication()).isBackground()) {
            if (null != locationClient) {
                /**
                 * 开启后台定位，第一个参数意思为通知的id，这个id建议能写一个固定的。第二个参数为长按通知栏，需要显示的内容，建议能写一个固定的字符串。
                 * 开启后台定位之后会常驻通知栏一条通知。
                 * 在不需要后台继续定位的时候，请停止定位并调用 disableBackgroundLocation方法。
                 */
                locationClient.enableBackgroundLocation(2001, buildNotification());
            }
        }
        AppLog.e("--onStop-");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location, the marker's location and the map stop when the page is destroyed. Track
        // gathering is stopped only at settlement or completion.
        LocationUtils.stopLocation();
        if (locationMarkerView != null) {
            locationMarkerView.destory();
        }
        if (textureMapView != null) {
            textureMapView.onDestroy();
        }
        // Clears both repeating polls so no details request or distance query outlives the screen.
        mHandler.removeCallbacksAndMessages(null);
        AppLog.e("--onDestroy-");
    }

    //开始代驾服务后开始计时
    private void startDriverTime() {
        // CountDownTimer.start restarts the full 60-second run, so a partly passed minute is
        // dropped when driving resumes.
        if (null != timerDriver)
            timerDriver.start();
    }

    //停止计时
    private void stopDriverTime() {
        if (null != timerDriver)
            timerDriver.cancel();
    }


    /**
     * 开启轨迹服务和开启轨迹上传服务
     */
    private void startTrack() {
        /**
         * 先查询终端信息
         */
        terminalName = Constants.getUserInfo().getPhone();
        /**
         * AMapTrackClient下的方法执行结果会在Listener中回调告知。
         */
        AppLog.e("唯一标识-- terminalName " + terminalName + "服务ID:" + serviceId);
        //查询轨迹服务中的终端是否存在，如果存在则直接开启轨迹服务和轨迹上传服务
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(serviceId, terminalName), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    // A non-positive tid means no terminal with this name exists under the service
                    // yet.
                    if (queryTerminalResponse.getTid() <= 0) {
                        //没有查询到该终端，则添加该终端
                        aMapTrackClient.addTerminal(new AddTerminalRequest(terminalName, serviceId), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    terminalId = addTerminalResponse.getTid();

                                    AppLog.e("-terminalId" + terminalId);
                                    AppLog.e("-getData" + addTerminalResponse.getData());

                                    // The param is built before the track exists, and its track id
                                    // is filled in once addTrack answers.
                                    final TrackParam mTrackParam = new TrackParam(serviceId, terminalId);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        mTrackParam.setNotification(createNotification());
                                    }
                                    //创建轨迹
                                    aMapTrackClient.addTrack(new AddTrackRequest(serviceId, terminalId), new OnTrackListener() {
                                        @Override
                                        public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                            if (addTrackResponse.isSuccess()) {
                                                trackId = addTrackResponse.getTrid();
                                                AppLog.e("--1047idqueryTerminalResponse.getTid() <= 0   trackId" + trackId);
                                                mTrackParam.setTrackId(trackId);
                                                aMapTrackClient.startTrack(mTrackParam, onTrackListener);
                                            } else {
                                                ToastUtils.showShort("轨迹创建失败");
                                            }
                                        }

                                        @Override
                                        public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {

                                        }

                                        @Override
                                        public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

                                        }

                                        @Override
                                        public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {

                                        }

                                        @Override
                                        public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {

                                        }

                                        @Override
                                        public void onLatestPointCallback(LatestPointResponse latestPointResponse) {

                                        }

                                        @Override
                                        public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {

                                        }

                                        @Override
                                        public void onDistanceCallback(DistanceResponse distanceResponse) {
                                            AppLog.e("---距离onDistanceCallback" + distanceResponse.getDistance());
                                        }
                                    });
                                } else {
                                    ToastUtils.showShort("网络请求 Terminal 失败");
                                }
                            }
                        });

                    } else {
                        //查询到终端则直接创建轨迹并启动上传坐标的本地线程
                        terminalId = queryTerminalResponse.getTid();
                        AppLog.e("--终端id存在terminalId::" + terminalId);
                        TrackParam mTrackParam = new TrackParam(serviceId, terminalId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mTrackParam.setNotification(createNotification());
                        }
                        // Even when the terminal already exists, each start creates a new track,
                        // so each service run gets its own track id.
                        aMapTrackClient.addTrack(new AddTrackRequest(serviceId, terminalId), new OnTrackListener() {
                            @Override
                            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                if (addTrackResponse.isSuccess()) {
                                    trackId = addTrackResponse.getTrid();
                                    AppLog.e("--on1115AddTrackCallback:轨迹id::" + trackId);
                                    mTrackParam.setTrackId(trackId);
                                    aMapTrackClient.startTrack(mTrackParam, onTrackListener);
                                } else {
                                    ToastUtils.showShort("轨迹创建失败");
                                }
                            }

                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {

                            }

                            @Override
                            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

                            }

                            @Override
                            public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {

                            }

                            @Override
                            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {

                            }

                            @Override
                            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {

                            }

                            @Override
                            public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {

                            }

                            @Override
                            public void onDistanceCallback(DistanceResponse distanceResponse) {
                                AppLog.e("---距离onDistanceCallback" + distanceResponse.getDistance());
                            }
                        });
                    }
                } else {
                    Log.e("OrderTrack", "请求失败，" + queryTerminalResponse.getErrorCode() + "  " + queryTerminalResponse.getErrorMsg());
                    ToastUtils.showShort("网络请求 Terminal 失败");
                }
            }
        });

    }


    String terminalName = "";
    /**
     * Lifecycle listener shared by every startTrack and stopTrack in this screen, and also passed
     * to startGather and stopGather.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override //开启轨迹是否调用
        public void onStartTrackCallback(int i, String s) {
            // Any of the codes 2005, 2006 or 2007 counts as the service being up: isServiceRunning
            // is set and gathering starts. Any other code clears the flag.
            if (i == 2005 || i == 2006 || i == 2007) {
                //启动本地定位坐标采集并开始上传
                isServiceRunning = true;
                aMapTrackClient.startGather(this);
            } else {
                isServiceRunning = false;
            }
        }

        @Override//停止轨迹服务是否调用
        public void onStopTrackCallback(int i, String s) {
            // Only code 2014 ends gathering, with a toast.
            if (i == 2014) {
                ToastUtils.showShort("猎鹰服务 停止采集");
                aMapTrackClient.stopGather(this);//停止采集
            }
        }

        @Override////启动服务是否调用
        public void onBindServiceCallback(int i, String s) {

        }

        @Override//启动采集是否调用
        public void onStartGatherCallback(int status, String s) {
            // When gathering starts with code 2009 or 2010, the 6-second distance poll is queued
            // and uploadTid sends the server the track's time window.
            if (status == 2010 || status == 2009) {
                mHandler.sendEmptyMessageDelayed(TIME_CODE_TRACT, TIME_TRACT_QUERY);
                uploadTid();
            }
        }

        @Override//停止采集是否调用
        public void onStopGatherCallback(int status, String s) {

        }
    };

    /**
     * Sends the terminal id, track id, order id and the time window of this order's track, from
     * the service start to now. The start is details.kaishishijian, or, when that is empty, the
     * time the start tap saved in preferences. The reply is only logged.
     */
    private void uploadTid() {
        long endTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = details.getKaishishijian();
        AppLog.e("开始时间 startTime  " + startTime);
        AppLog.e("开始时间 startTime  " + startTime);
        if (TextUtils.isEmpty(startTime)) {
            startTime = SPUtils.getInstance().getString(Tract_start + "_s");
            AppLog.e("开始时间 kaiTime  " + startTime);
        }
        String endTimes = format.format(new Date(endTime));
        // Both ends are formatted to the second, so a call in the same second as the start would
        // give an empty window. The end is then moved 2 s later, for example start and end both
        // 10:00:05 give an end of 10:00:07.
        if (endTimes.equals(startTime)) {
            endTimes = format.format(new Date(endTime + (2 * 1000)));
        }
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEDISTANCE),
                UrlParams.buildChangeDistance(startTime, endTimes, terminalId, trackId, orderId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String s) {
                        AppLog.e("高德轨迹 " + s);
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    /**
     * Queries the track distance of terminalId from the order's createTime to now. If createTime
     * does not parse, the Calendar keeps the current time and the window is nearly empty.
     */
    private void searchTractDistance() {
        AppLog.e("执行当前方法的时间为====" + System.currentTimeMillis());
        Calendar startTime = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            startTime.setTime(format.parse(details.getCreateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DistanceRequest mDistanceRequest = new DistanceRequest(serviceId, terminalId,
                startTime.getTimeInMillis(), System.currentTimeMillis(), -1);
        aMapTrackClient.queryDistance(mDistanceRequest, new OnTrackListener() {
            @Override
            public void onDistanceCallback(DistanceResponse distanceReponse) {
                System.out.println("onDistanceCallback:" + distanceReponse.isSuccess());
                if (distanceReponse.isSuccess()) {
                    double distanceDouble = distanceReponse.getDistance();
                    System.out.println("onDistanceCallback:" + distanceDouble);
                    // The distance is divided by 1000 and shown with two decimals, for example
                    // 12345.6 becomes "12.35". That text is shown on the label and sent as the
                    // estimate distance.
                    distance = String.format("%.2f", distanceDouble / 1000);
                    binding.orderDistance.setText(distance);
                    //实时更新订单信息
                    sendGetYuGuPrice(distance, startIps);
                    // A tracked distance while details still show status 1 moves the order to
                    // status 3, with the current time as the start.
                    if (details.getOrderStatus() == 1) {
                        //修改订单状态
                        changeOrderStatus(orderId, "3", "", "", Constants.getCurrentComplete(), "", "", "");
                    }
                    AppLog.e("开始时间====" + startTime.getTimeInMillis() + ",结束时间：" + System.currentTimeMillis());

                } else {
                    // Failures go to the server error log with the service, terminal, window,
                    // error code and order id, and the SDK message is shown to the driver.
                    String errorInfo = "serviceId==" + serviceId + "terminalId==" + terminalId + "开始时间==" + startTime.getTimeInMillis() + "结束时间==" + System.currentTimeMillis() + "错误码==" + distanceReponse.getErrorCode() + "错误信息==" + distanceReponse.getErrorMsg() + "订单id==" + orderId;
                    recordErrorLog("查询行驶里程方法：onDistanceCallback", errorInfo);
                    com.selvevik.welririx.utils.ToastUtils.showCenter(distanceReponse.getErrorMsg());
                }
            }

            @Override
            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {

            }

            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

            }

            @Override
            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
            }

            @Override
            public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {

            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {

            }

            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {

            }

            @Override
            public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {

            }
        });
    }

    /**
     * Posts a status change with optional money, mileage, start and end times and ids, and callers
     * pass empty strings for fields they leave out. The reply is only logged, so callers learn the
     * outcome from the next details poll.
     */
    public void changeOrderStatus(String id, String orderStatus, String orderMoney, String mileageNum, String kaishishijian, String jieshushijian, String terminalId, String trackId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS),
                UrlParams.buildChangeOrderStatus(id, orderStatus, orderMoney, mileageNum, kaishishijian, jieshushijian, terminalId, trackId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("订单状态---" + object);
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    /**
     * Sends the same estimate request as sendGetYuGuPrice, with the same parameters, but does
     * nothing with the reply.
     */
    private void sendGetYuGuPriceNew(String distance, String startIps) {
        AppLog.e(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())) + "执行了sendGetYuGuPrice");
        //获取预估订单信息
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW),
                UrlParams.buildYuGuPriceNew(details.getStartTime(), distance, startIps, djType, times, orderId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {

                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    //获取预估信息 高德版本
    private void sendGetYuGuPrice(String distance, String startIps) {
        AppLog.e(new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis())) + "执行了sendGetYuGuPrice");
        //获取预估订单信息
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW),
                UrlParams.buildYuGuPriceNew(details.getStartTime(), distance, startIps, djType, times, orderId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("估算 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            orderMoney = Double.parseDouble(jsonObject.optString("money"));
                            JSONObject qiBu = jsonObject.optJSONObject("qibu");
                            // The qibu fields mfdhsj, mcgsj and mcgsjjg become freeTime, ccTime
                            // and ccPrice for the fee math in timer.
                            freeTime = qiBu.optInt("mfdhsj");
                            ccTime = qiBu.optInt("mcgsj");
                            ccPrice = qiBu.optInt("mcgsjjg");
                            returnFree = qiBu.optDouble("returnFreeBefore");
                            returnPerUnit = qiBu.optDouble("returnPerUnit");
                            returnFee = qiBu.optDouble("returnFee");
                            weatherFeePercent = qiBu.optDouble("weatherFee");
                            bhgl = qiBu.optDouble("bhgl");
                            binding.orderPrice.setText(String.valueOf(orderMoney + waiteMoney));
                        }

                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }


    /**
     * 形参1 app错误代码
     * 形参2 错误提交内容
     */
    private void recordErrorLog(String errorCode, String errorMessage) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.RECORDERRORLOG),
                UrlParams.buildRecordErrorLog(errorCode, errorMessage),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("记录app错误信息 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            AppLog.e("记录成功");
                        } else {
                            AppLog.e("记录失败");
                        }
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    /**
     * 创建通知
     *
     * @return 返回通知
     */
    private Notification createNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(
                    CHANNEL_ID_SERVICE_RUNNING, "app service",
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        Intent nfIntent = new Intent(this, ActivityOrdersMapViewPro.class);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.mipmap.ico_driver_logo)
                .setContentTitle("途护卫")
                .setContentText("正在后台运行");
        return builder.build();
    }

    //等待时间
    private void waiteTime() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.WAITETIME),
                UrlParams.buildGetWelPic(),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            model = JsonUtils.parse(data.toString(), WaitePriceModel.class);
                            freeTime = Integer.parseInt(model.getFreeTime());
                        }
                        AppLog.e("等待--  " + object);
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    /***************************************************************高德地图相关*************************************************************************************/
    //地图加载完成回调
    private void initMapLoad() {
        setMapUiSetting();

        // The marker view locates on its own every 2000 ms, apart from locationClient. Its fixes
        // move the camera, update currentLocIp and feed the 30-second server upload.
        locationMarkerView = ((LocationMarkerView.Builder) new LocationMarkerView.Builder(this, getaMap())
                .setLocationDurtion(2000)
                .setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked))).create();
        locationMarkerView.startLocation();
        locationMarkerView.setListener(new LocationMarkerView.OnLocationMarkerViewListenerAdapter() {
            /**
             * 定位成功回调函数
             * @param location 定位结果
             */
            @Override
            public void onLocationSuccess(AMapLocation location) {
                super.onLocationSuccess(location);
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // Longitude comes first to match startIps, so startNavi accepts either string.
                currentLocIp = location.getLongitude() + "," + location.getLatitude();
                AppLog.e("当前位置   " + currentLocIp);

                driverLatLng = new LatLng(lat, lng);
                moveToCamera(new LatLng(location.getLatitude(), location.getLongitude()));

                //上传坐标点
                uploadRealTimeLocation(location);
            }
        });

        // The polyline helper is created once, and later map loads keep the existing one.
        if (mapPolylineView == null) {
            mapPolylineView = new MapPolylineView(getApplicationContext(), getaMap());
        }

    }

    public void moveToCamera(LatLng center) {
        if (getaMap() != null) {
            // Zoom 16 on every fix, so the camera keeps following the driver.
            getaMap().animateCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        }
    }

    private AMap getaMap() {
        return aMap;
    }

    /**
     * 对地图交互操作的一些设置
     */
    private void setMapUiSetting() {

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoPosition(2);

        // Rotation and tilt gestures are off, so the driver cannot turn or tilt the map, and the
        // zoom buttons are hidden.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //修改地址
            case R.id.addres_updata:
                // Reuses the launch extras with a title added, so the picker also gets the order's
                // original extras.
                Bundle b2 = getIntent().getExtras();
                b2.putString("title", "目的地");
                MyActivityUtil.jumpActivityForResult(this, ActivityAddressSelect.class, REQUEST_UPDATA_ADRES, b2);
                break;
            //司机报案
            case R.id.dj_baoan:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "400-0000000"));
                startActivity(intent);

                break;
            //司机状态按钮
            case R.id.dj_btn:
                // The label is the state of the main button: arrived, then start service, then
                // tap-to-wait and continue in turn. Each branch sets the next label, so these
                // texts must match the ones set here and in getOrderDetails.
                String btnText = binding.djBtn.getText().toString();
                if (btnText.equals("司机已到达")) {
                    //司机已到达
                    binding.topTitle.setText("代驾服务中");
                    binding.addresUpdata.setVisibility(View.VISIBLE);
                    binding.startNavi.setVisibility(View.VISIBLE);
                    binding.linePhone.setVisibility(View.GONE);
                    binding.djBtn.setText("开始代驾服务");
                    binding.orderWaite.setVisibility(View.VISIBLE);
                    //订单状态 2 司机已到达
                    changeOrderStatus(orderId, "2", "", "", "", "", "", "");
                } else if (btnText.equals("开始代驾服务")) {
                    binding.orderWaite.setVisibility(View.GONE);
                    // Set first, so a poll that arrives during this setup skips the status-3
                    // resume branch.
                    isUserStart = true;
                    changeOrderStatus(orderId, "3", "", "", Constants.getCurrentComplete(), "", "", "");
                    // The saved start time is the fallback uploadTid uses when the server has no
                    // start time yet.
                    SPUtils.getInstance().put(Tract_start + "_s", Constants.getCurrentComplete());
                    startTrack();
                    initLocation();
                    binding.lineWaite.setVisibility(View.VISIBLE);
                    binding.orderSettle.setVisibility(View.VISIBLE);
                    binding.djBaoan.setVisibility(View.VISIBLE);
                    binding.djBtn.setText("点击等待");
                    // On a fresh screen terminalId is still 0 here, because startTrack answers
                    // later; regular distance queries then start from onStartGatherCallback.
                    if (terminalId != 0) {
                        searchTractDistance();
                    }
                    // Switches the clocks: waiting stops and driving starts.
                    stopTime();
                    startDriverTime();
                    // First estimate at distance "0", before any track distance exists.
                    sendGetYuGuPrice("0", startIps);
                    PlaySoundHelper.getInstance().play(R.raw.bobao1);

                    boolean isPlaySound = SPUtils.getInstance().getBoolean("play_sound", true);

                    if (!TextUtils.isEmpty(binding.orderMsgEnd.getText().toString())) {
                        // Navigation opens only when a destination is shown. The delay is 7 s when
                        // the play_sound preference is true, which is the default, and 300 ms
                        // otherwise.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startNavi(startIps, endIps);
                            }
                        }, isPlaySound ? 7000 : 300);
                    }
                } else if (btnText.equals("点击等待")) {
                    // Waiting pauses the driving clock and starts the wait clock; the label switch
                    // makes the next tap resume driving.
                    startTime();
                    stopDriverTime();
                    binding.djBtn.setText("继续代驾");
                    binding.djBtn.setBackground(getResources().getDrawable(R.drawable.btn_waiting));
                    PlaySoundHelper.getInstance().play(R.raw.bobao2);
                } else if (btnText.equals("继续代驾")) {
                    stopTime();
                    startDriverTime();
                    binding.djBtn.setText("点击等待");
                    binding.djBtn.setBackground(getResources().getDrawable(R.drawable.btn_short_redius));
                    PlaySoundHelper.getInstance().play(R.raw.bobao3);
                }
                break;
            //展开
            case R.id.img_more_hide:
                binding.imgMoreShow.setVisibility(View.VISIBLE);
                binding.lineMore.setVisibility(View.GONE);
                break;
            //关闭
            case R.id.img_more_show:
                binding.lineMore.setVisibility(View.VISIBLE);
                binding.imgMoreShow.setVisibility(View.GONE);
                break;
            //从当前位置导航至起点
            case R.id.navi_add_start:
                // Without a pickup point there is nothing to navigate to, so only a toast is
                // shown.
                if (null == startIps) {
                    com.selvevik.welririx.utils.ToastUtils.showCenter("客人地点未知");
                    break;
                }
                startNavi(currentLocIp, startIps);
                break;
            //开启导航
            case R.id.start_navi: {
                // With no destination text, the dialog offers the same picker as the address
                // button instead of navigating.
                if (TextUtils.isEmpty(binding.orderMsgEnd.getText().toString())) {
                    DialogRemind dialogRemind = new DialogRemind(this);
                    dialogRemind.show();
                    dialogRemind.setDialogContent("请输入目的地开始代驾服务");
                    dialogRemind.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                        @Override
                        public void confime(String str) {
                            Bundle b1 = getIntent().getExtras();
                            b1.putString("title", "目的地");
                            MyActivityUtil.jumpActivityForResult(ActivityOrdersMapViewPro.this, ActivityAddressSelect.class, REQUEST_UPDATA_ADRES, b1);
                            dialogRemind.dismiss();
                        }

                        @Override
                        public void cancle() {
                            dialogRemind.dismiss();
                        }
                    });

                } else {
                    startNavi(startIps, endIps);
                }

                break;
            }
            case R.id.order_waite:
                // Second wait control, shown before service starts. It only toggles the wait clock
                // and its label and does not touch the driving timer.
                String text = binding.orderWaite.getText().toString();
                if (text.equals("等待")) {
                    startTime();
                    binding.lineWaite.setVisibility(View.VISIBLE);
                    binding.orderWaite.setText("结束等待");
                    PlaySoundHelper.getInstance().play(R.raw.bobao2);
                } else {
                    stopTime();
                    binding.orderWaite.setText("等待");
                    PlaySoundHelper.getInstance().play(R.raw.bobao3);
                }
                break;
            //标题
            case R.id.top_title:
                com.selvevik.welririx.utils.ToastUtils.showCenter("订单进行中");
                break;
            //联系电话
            case R.id.phone_call:
                // An unknown phone shows a toast and no dialer opens.
                if (TextUtils.isEmpty(djPhone)) {
                    ToastUtils.showShort("客人电话未知");
                    return;
                }
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                intent1.setData(Uri.parse("tel:" + djPhone));
                startActivity(intent1);
                break;
            //结算订单
            case R.id.order_settle: {
                // Settlement runs only after the driver confirms in the dialog; cancelling just
                // closes it.
                DialogRemind dialogRemind = new DialogRemind(this);
                dialogRemind.show();
                dialogRemind.setDialogContent("是否结束当前订单");
                dialogRemind.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                @Override
                public void confime(String str) {
                        showProgressWaite(true);
                        stopTime();
                        stopDriverTime();
                        stopTrack();
                        // Clearing the handler stops the details poll, so a status change seen by
                        // a poll cannot open another screen while settlement runs.
                        mHandler.removeCallbacksAndMessages(null);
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
    }

        /**
         * When details have no tid, the track window is sent first through uploadTid. The
         * recording is then stopped, and whatever happens with the file or its upload, _endOrder
         * runs once, with the uploaded URL or an empty string.
         */
        private void endOrder () {
        /*可能存在没有获取到终端id*/
        if (TextUtils.isEmpty(details.getTid())) {//未获取到终端的id
            uploadTid();
        }

        PlaySoundHelper.getInstance().stopRecord(new PlaySoundHelper.Callback() {
            @Override
            public void callback(File file) {
                if (null == file || !file.exists()) {
                    Log.e("OrderActivity", "callback: 录音文件不存在");
                    _endOrder("");
                    return;
                }
                OkHttp3Utils.upLoadOne(file.getPath(), UrlUtlis.getUrl(UrlUtlis.UrlType.UPLOADFILE), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        AppLog.e("上传  " + object);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            String url = jsonObject.optString("url");
                            _endOrder(url);
                        } else {
                            _endOrder("");
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        _endOrder("");
                    }
                });

            }
        });

    }

    /**
     * Works in two steps: a final estimate using the distance label, then on code 0 a status-4
     * change carrying the waiting fee, distance text, end time, waiting minutes, recording URL and
     * current position. Only a code-0 reply to that change opens ActivityOrderEnd; other replies
     * show the server message and keep the driver here. The loading dialog is closed on every
     * path.
     */
    private void _endOrder (String recordingUrl){
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW),
                UrlParams.buildYuGuPrice(details.getStartTime(), binding.orderDistance.getText().toString(), startIps, djType),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        AppLog.e("结算估算 " + object);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            //金额
                            orderMoney = Double.parseDouble(jsonObject.optString("money"));
                            String endTime = Constants.getCurrentComplete();
                            String sendMiles = binding.orderDistance.getText().toString();
                            //向上取整
                            int waitTime2 = (int) Math.ceil(waitTime / 60f);
                            OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS),
                                    UrlParams.buildChangeOrderStatusFour(orderId, "4", String.valueOf(waiteMoney), sendMiles, "", endTime, "", "", waitTime2, recordingUrl, currentLocIp, ""),
                                    new ResultListener() {
                                        @Override
                                        public void onSucess(Call call, String object) {
                                            AppLog.e("订单状态---" + object);

                                            dissProgressWaite();
                                            PlaySoundHelper.getInstance().play(R.raw.bobao4);  //订单完成
                                            JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                                            int code = jsonObject.optInt("code");
                                            if (code == 0) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("ids", orderId);
                                                MyActivityUtil.jumpActivityFinish(ActivityOrdersMapViewPro.this, ActivityOrderEnd.class, bundle);
                                            } else {
                                                com.selvevik.welririx.utils.ToastUtils.showCenter(jsonObject.optString("msg"));
                                            }
                                        }

                                        @Override
                                        public void onFilure(Call call) {
                                            dissProgressWaite();
                                        }
                                    });

                            //停止轨迹服务
                            if (isServiceRunning) {
                                aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, terminalId), onTrackListener);
                            }
                        } else {
                            dissProgressWaite();
                            com.selvevik.welririx.utils.ToastUtils.showCenter(jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                        ToastUtils.showShort("网络请求失败");
                    }
                });
    }


    /**
     * Stops the track service for the current terminal with the shared listener, whose stop
     * callback then ends gathering.
     */
    private void stopTrack () {
        if (null != aMapTrackClient) {
            aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, terminalId), onTrackListener);
        }
        if (isServiceRunning) {
            aMapTrackClient.stopTrack(new TrackParam(Constants.SERVICE_ID, terminalId), onTrackListener);
        }
    }


    /**
     * cancel keeps waitTime, so the wait total carries over to the next start.
     */
    private void stopTime () {
        if (null != timer)
            timer.cancel();
    }

    /**
     * start restarts the 60-second countdown; ticks resume right away.
     */
    private void startTime () {
        if (null != timer)
            timer.start();
    }

    //开始代驾服务后开始计时
    private CountDownTimer timerDriver = new CountDownTimer(1 * 60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isDestroyed()) {
                return;
            }
            driverTime++;
            AppLog.e("行驶时间  " + driverTime);
            binding.orderDriverTime.setText("行驶时间" + driverTime + "分钟");
            timerDriver.start();
        }
    };

    private String times = "0";
    /**
     * Wait clock: each tick, about once a second, adds one second to waitTime and recomputes the
     * fee. onFinish only restarts the countdown, so ticks continue past the first minute.
     */
    private CountDownTimer timer = new CountDownTimer(1 * 60 * 1000, 1000) {


        @Override
        public void onTick(long millisUntilFinished) {
            waitTime++;
            //向上取整
            int times2 = (int) Math.ceil(waitTime / 60f);
            AppLog.e(" 等待时间  " + waitTime + "---免费时间 " + freeTime + "每超过时间 " + ccTime + "超过价格 " + ccPrice);
            //算出价格
            if (times2 > freeTime && ccTime > 0) {
                double ccNUm = Math.ceil((times2 - freeTime) * 1f / ccTime);
                waiteMoney = (ccPrice * ccNUm);
                AppLog.e("等待时间 价格 " + waiteMoney + "==" + ccNUm + "[   ] " + Math.ceil(ccNUm));
            }
            binding.orderPrice.setText("" + (orderMoney + waiteMoney));

            binding.orderWaiteTime.setText("等待时间" + times2 + "分钟");
            // times carries the waiting minutes into later estimate requests.
            times = Integer.toString(times2);
        }

        @Override
        public void onFinish() {
            if (isDestroyed()) {
                return;
            }
            timer.start();
        }
    };

    /**
     * Time of the last real-time upload attempt; 0 lets the first fix upload at once.
     */
    private long lastUploadTime = 0;

    //上传实时坐标
    private void uploadRealTimeLocation (AMapLocation location){
        Log.d("订单", "uploadRealTimeLocation: --" + location.toString());

        long currentTime = System.currentTimeMillis();

        //大于30s上传一次
        if ((currentTime - lastUploadTime) > (30 * 1000)) {

            lastUploadTime = currentTime;

            Map<String, String> params = new HashMap<>();

            // 订单ID
            params.put("orderId", orderId);
            params.put("longitude", String.valueOf(location.getLongitude()));
            params.put("latitude", String.valueOf(location.getLatitude()));
            OkHttp3Utils.sendPostRequest(UrlUtlis.domain + "/api/djOrder/realTimeTrack",
                    params,
                    new ResultListener() {
                        @Override
                        public void onSucess(Call call, String object) {
                            Log.d("ActivityOrderMapViewPro", "onSucess: uploadRealTimeLocation");
                        }

                        @Override
                        public void onFilure(Call call) {
                            // A failure moves the mark back 30 s so the next fix retries at once.
                            // For example, a failed upload at 100 s sets the mark to 70 s, and a
                            // fix at 101 s differs by 31 s and uploads.
                            lastUploadTime = lastUploadTime - 30 * 1000;
                        }
                    });
        }
    }

    /**
     * Both arguments are "longitude,latitude" strings. A null start shows a toast, and an end with
     * fewer than two parts returns silently.
     */
    private void startNavi (String sPtAddress, String ePtAddress) {
            AppLog.e("导航  start " + sPtAddress + " end " + ePtAddress);

        if (null == sPtAddress) {
            com.selvevik.welririx.utils.ToastUtils.showCenter("客人地点未知");
            return;
        }

        String[] starts = sPtAddress.split(",");

        String begin_Start = starts[0];
        String begin_Start_Lat = starts[1];

        String[] endAddres = ePtAddress.split(",");
        if (endAddres.length < 2) {
            return;
        }
        String end_Start = endAddres[0];
        String end_Start_Lat = endAddres[1];

        // Latitude is the second part, so "120.15,30.28" becomes LatLng(30.28, 120.15).
        Poi start = new Poi("起点", new LatLng(Double.parseDouble(begin_Start_Lat), Double.parseDouble(begin_Start)), "");
        Poi end = new Poi("目的地", new LatLng(Double.parseDouble(end_Start_Lat), Double.parseDouble(end_Start)), "");
        //组装导航参数
        AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);

        //调起导航组件页面
        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, null);
    }

    /**
     * 显示加载框
     */
    public void showProgressWaite ( boolean isCancleOutClick){

        // A dialog still showing is dismissed before the new one replaces the reference.
        dissProgressWaite();
        dialogLoading = new DialogLoading(this);
        dialogLoading.show();
        if (isCancleOutClick) {
            dialogLoading.setCancelable(true);
        } else {
            dialogLoading.setCancelable(false);
        }
        if (dialogLoading.isShowing()) {
        }
    }

    /**
     * 关闭加载框
     */
    public void dissProgressWaite () {
        // Clearing the reference makes repeated calls do nothing.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event){
        // The back key is consumed with a toast, so the driver cannot leave the order screen this
        // way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            com.selvevik.welririx.utils.ToastUtils.showCenter("订单进行中...");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is read, with the "city", "city_desc", "lat" and "lng" extras from the
        // picker.
        if (resultCode == RESULT_OK) {
            String city = data.getStringExtra("city");
            String cityDesc = data.getStringExtra("city_desc");
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");
            //修改目的地
            if (requestCode == REQUEST_UPDATA_ADRES) {
                binding.orderMsgEnd.setText(city);
                city_end_adName = cityDesc;
                // The new destination is kept in preferences and in endIps in the same
                // longitude-first form startNavi expects, before the server update finishes.
                SPUtils.getInstance().put("navi_end_s", lng + "," + lat);
                endIps = lng + "," + lat;
                showProgressWaite(true);
                updataOrderEndAdd(orderId, city, lng + "," + lat, cityDesc);
                AppLog.e("目的地  保存  " + lng + "---" + lat);
            }
        }
    }

    /**
     * Sends the new destination to the server; the loading dialog from onActivityResult closes on
     * success or failure, and the reply is only logged.
     */
    public void updataOrderEndAdd(String id, String endAddr, String endIp, String endAddr1) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERUPDATAENDADD),
                UrlParams.buildUpdataEndAddres(id, endAddr, endIp, endAddr1),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        dissProgressWaite();
                        AppLog.e("修改目的地 " + object);
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                    }
                });
    }

    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private NotificationManager notificationManager = null;
    boolean isCreateChannel = false;
    /**
     * Builds the background-location notification. On O and later the channel, named by the
     * package, is created once per screen instance through isCreateChannel. Before Jelly Bean,
     * getNotification is used instead of build.
     */
    private Notification buildNotification () {

        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//开启指示灯
                notificationChannel.setLightColor(Color.BLUE);//指示灯颜色
                notificationChannel.setShowBadge(true); //是否显示角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ico_driver_logo)
                .setContentTitle("途护卫")
                .setContentText("后台定位运行中")
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }


    //定位结果回调
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged ( AMapLocation location){
            if (null != location) {
                //解析定位结果
                if (location.getErrorCode() == 0) {
                    aMapLocation = location;
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    SPUtils.getInstance().put("local_address_s", location.getAddress());
                    SPUtils.getInstance().put("local_province_s", location.getProvince());
                    SPUtils.getInstance().put("local_city_s", location.getCity());
                    SPUtils.getInstance().put("local_district_s", location.getDistrict());
                    SPUtils.getInstance().put("navi_start_s", location.getLongitude() + "," + location.getLatitude());
                    startIp = location.getLongitude() + "," + location.getLatitude();
                    address = location.getAddress();
                    AppLog.e("订单进行中时调用的定位地址为：" + address);
                }
            } else {
                //定位错误
                AppLog.e("定位--失败 ");
            }
        }
    };
    private AMapLocationClient locationClient = null;


    /**
     * 开启定位
     */
    private void initLocation () {
        Log.d("MainActivity", "initLocation: 开始定位");
        locationClient = LocationUtils.startLocation();
        locationClient.setLocationListener(locationListener);
    }


}
