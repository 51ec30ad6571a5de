/*
 * Runs the driver home screen: an AMap map showing the driver's position, a drawer with account
 * and membership details, and one button that switches listening for assigned orders on and off.
 * Fixes from the AMap location client are cached in SPUtils and in the startIp and address fields,
 * which feed the listen request, the one-minute position upload and the three-second team sync.
 * While the shared isTingOrder flag is true, timerTing polls for assigned orders and the team
 * runnable uploads this driver's status and redraws teammate card markers; stopping listening
 * cancels both and clears those markers. Broadcasts from payment, order and team screens refresh
 * membership or trigger an immediate status upload.
 */
package com.selvevik.welririx;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMainBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogMemberNoticeInterface;
import com.selvevik.welririx.interfaces.DialogRzInterface;
import com.selvevik.welririx.interfaces.DialogStartClockInterface;
import com.selvevik.welririx.model.DriverLocListModel;
import com.selvevik.welririx.model.MemberCreateModel;
import com.selvevik.welririx.model.MemberRecordModel;
import com.selvevik.welririx.model.MsgListModel;
import com.selvevik.welririx.model.PaiOrderData;
import com.selvevik.welririx.model.PaiOrderModel;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.model.WorkModel;
import com.selvevik.welririx.order.ActivityBillHistory;
import com.selvevik.welririx.order.ActivityInComeOrder;
import com.selvevik.welririx.service.NotKillService;
import com.selvevik.welririx.ui.ActivityApplyDriver;
import com.selvevik.welririx.ui.ActivityInvite;
import com.selvevik.welririx.ui.ActivityMagList;
import com.selvevik.welririx.ui.ActivityMemberCenter;
import com.selvevik.welririx.ui.ActivityMoneyDetail;
import com.selvevik.welririx.ui.ActivityMyDispatch;
import com.selvevik.welririx.ui.ActivityMyPurse;
import com.selvevik.welririx.ui.ActivityNotificationList;
import com.selvevik.welririx.ui.ActivityPersonal;
import com.selvevik.welririx.ui.ActivitySetting;
import com.selvevik.welririx.ui.ActivityShare;
import com.selvevik.welririx.ui.ActivityUploadQrcode;
import com.selvevik.welririx.ui.ActivityWebViewXiey;
import com.selvevik.welririx.ui.BillingsRuleSettingsActivity;
import com.selvevik.welririx.ui.CreateDispatchActivity;
import com.selvevik.welririx.ui.CreateOrderActivity;
import com.selvevik.welririx.ui.NewMyOrderActivity;
import com.selvevik.welririx.ui.OrderGrabbingHallActivity;
import com.selvevik.welririx.ui.RealTimeOrderActivity;
import com.selvevik.welririx.ui.TeamActivity;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;
import com.selvevik.welririx.utils.VipUtils;
import com.selvevik.welririx.utils.WeChatApiUtil;
import com.selvevik.welririx.widget.DialogMainAd;
import com.selvevik.welririx.widget.DialogMainRenz;
import com.selvevik.welririx.widget.DialogMemberNotice;
import com.selvevik.welririx.widget.DialogStartClocking;
import com.selvevik.welririx.widget.MoneyBuZuDialog;
import com.selvevik.welririx.wxapi.WXEntryActivity;
import com.selvevik.welririx.wxapi.WXPayEntryActivity;
import com.elvishew.xlog.XLog;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every view registered in initView is handled by id in
 * the single onClick switch; a new button needs both a registration there and a case in onClick.
 */
public class MainActivity extends StatusBarActivity implements View.OnClickListener {
    /**
     * Assigned in setLayout; every view and the MapView are reached through it, so no view code
     * may run before setLayout has run.
     */
    ActivityMainBinding binding;
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private NotificationManager notificationManager = null;
    /**
     * Guards createNotificationChannel in buildNotification so the channel is registered only once
     * per activity instance.
     */
    boolean isCreateChannel = false;
    /**
     * Period in milliseconds of the team location loop: each run uploads this driver's status and
     * then reposts itself after this delay, so teammates refresh about every three seconds while
     * listening.
     */
    private static final long LOCATION_UPLOAD_INTERVAL = 3000;
    private AMap aMap;
    /**
     * Request code for the system location-settings screen; onActivityResult matches it to run
     * requestLocation again once the user comes back.
     */
    private int GPS_REQUEST_CODE = 101;
    private DialogMainRenz dialogMainRenz;
    private DialogMemberNotice dialogMemberNotice;
    /**
     * Assigned by initLocation; onDestroy unregisters locationListener from it only when it was
     * set.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Last fix with error code 0 from locationListener; null until the first such fix, and
     * starting to listen, the team upload and the own marker all stop early or show a toast while
     * it is null.
     */
    private AMapLocation aMapLocation;
    private MyLocationStyle locationStyle;
    /**
     * Total length of one timerTing countdown. Java runs field initializers from top to bottom, so
     * this must stay declared above timerTing; declared below it, the timer would be built with 0.
     */
    private long timeLen = 3000;
    private UserInfoMsgModel info;
    /**
     * Cleared by the first successful fix so that fix alone recenters the camera; later fixes from
     * locationListener do not move the camera from here.
     */
    private boolean isFirst = true;
    private boolean driveLine = true;
    /**
     * Marks the driver busy in team uploads while an order is being created; set by the
     * creating-order broadcast and cleared by the completed broadcast, by onResume and whenever a
     * saved order is found ended.
     */
    private boolean isCreatingOrder = false;
    /**
     * Filled by getDjMemberInfo; createOrder does nothing at all while it is still null.
     */
    private MemberCreateModel memberCreateModel;
    private String memberEffectiveDays;
    private String locationCity;
    /**
     * Nearby drivers parsed by getDriverLocal; replaced as a whole list on each successful
     * response.
     */
    private List<DriverLocListModel> locListModels;
    /**
     * Reassigned for every nearby driver in driveCarImgToMap; it only holds the options of the
     * last marker built.
     */
    private MarkerOptions markerOptions;
    /**
     * Markers drawn by driveCarImgToMap; each redraw removes the previous ones from the map first.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Drawer texts for the membership dates; these initial values are shown until
     * getMemberRecordInfo replaces them with the server record.
     */
    private String memberEffectiveTime = "2023-10-12 00:00:00";
    private String memberExpirationTime = "2023-10-17 23:59:59";
    /**
     * Also gates the premium features through VipUtils.isPremiumMember; getMemberRecordInfo and
     * createOrder both overwrite it, so the last one to run decides what is allowed.
     */
    private String memberName = "普通会员";
    private String curenCity;
    private String memberId;
    /**
     * True between onResume and onPause; lets code such as the location listener tell whether this
     * screen is in the foreground.
     */
    private boolean running = false;
    /**
     * Set by getChargingList: 2 when the billing intervals add up to less than a full day of
     * minutes, otherwise 1.
     */
    private int resultSize = 0;
    /**
     * 1 once getBillingTemplate finds at least one billing template for this driver; while 0,
     * createOrder sends the user to the billing settings screen instead of an order screen.
     */
    private int feeFlag = 0;
    private int counter = 0;
    
    /**
     * Bound to the main looper, so the team runnable and the map changes it triggers run on the UI
     * thread.
     */
    private Handler teamLocationHandler = new Handler(Looper.getMainLooper());
    /**
     * Serves as the running flag of the team loop: startTeamLocationSync sets it and
     * stopTeamLocationSync nulls it, and onResume, sendPostTing and the broadcast receiver test it
     * before starting or stopping.
     */
    private Runnable teamLocationRunnable;
    /**
     * Latest teammate list from the upload response, one map per member with driverId, addrIp,
     * realName, phone, role and driverStatus keys; updateTeamMemberMarkers reads it.
     */
    private List<Map<String, Object>> teamMemberLocations = new ArrayList<>();
    /**
     * Teammate markers keyed by driver id, so each poll moves an existing marker instead of adding
     * another one.
     */
    private Map<Long, Marker> teamMemberMarkers = new HashMap<>();
    /**
     * Teammate phone numbers keyed by driver id, looked up when a teammate marker is tapped;
     * entries are dropped only by clearTeamMemberMarkers.
     */
    private Map<Long, String> teamMemberPhones = new HashMap<>();
    /**
     * The driver's own card marker while listening; clearTeamMemberMarkers keeps it by identity or
     * by its title.
     */
    private Marker myOwnPositionMarker = null;

    /**
     * Handles the four actions added to the filter at the end of initView; registered there and
     * unregistered in onDestroy, so it reacts only while this activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("MainActivity", "onReceive: " + action);
            if (TextUtils.equals(action, WXPayEntryActivity.PAY_ACTION)) {
                // A finished payment can change the membership, so the record is fetched again and
                // the drawer texts are refreshed.
                getMemberRecordInfo(Constants.getUserId());
            } else if (TextUtils.equals(action, "com.selvevik.welririx.CREATING_ORDER")) {
                Log.d("MainActivity", "收到创建订单广播，立即上传忙碌状态");
                // Setting the flag before the upload makes uploadLocationAndGetTeamMembers report
                // driverStatus 1 at once instead of on the next three-second run; without
                // listening the upload is skipped, as that method would return early anyway.
                isCreatingOrder = true;
                boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
                if (isListening) {
                    uploadLocationAndGetTeamMembers();
                }
            } else if (TextUtils.equals(action, "com.selvevik.welririx.ORDER_COMPLETED")) {
                Log.d("MainActivity", "收到订单完成广播，立即上传空闲状态");
                // Clearing the flag lets the upload fall back to the saved order state, so
                // teammates see the driver idle again unless a saved order id with status 1 or 3
                // remains.
                isCreatingOrder = false;
                boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
                if (isListening) {
                    uploadLocationAndGetTeamMembers();
                }
            } else if (TextUtils.equals(action, "com.selvevik.welririx.QUIT_TEAM")) {
                XLog.d("MainActivity: 收到退出小队广播，立即清除所有队员标记和停止位置同步");
                // stopTeamLocationSync clears the markers too, but the explicit clear below also
                // covers the case where no loop was running.
                if (teamLocationRunnable != null) {
                    stopTeamLocationSync();
                    XLog.d("MainActivity: 已停止小队位置同步");
                }
                clearTeamMemberMarkers();
                XLog.d("MainActivity: 已清除所有队员标记");
            }
        }
    };

    @Override
    protected void setLayout() {
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Keeps the screen on for as long as this window is shown, so the map and incoming orders
        // stay visible without touching the phone.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮

        StatusBarUtils.setLiuHaiPhone(this, binding.topLine);
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        // MapView needs its lifecycle forwarded; binding must already be set by setLayout when
        // super.onCreate returns, or this call fails. onResume, onPause, onSaveInstanceState and
        // onDestroy forward the matching calls.
        binding.map.onCreate(arg0);
    }

    @Override
    protected void initView() {
        binding.localImg.setOnClickListener(this);
        binding.rlMine.setOnClickListener(this);
        binding.ivInfo.setOnClickListener(this);
        binding.mainDk.setOnClickListener(this);
        binding.ivCreateOrder.setOnClickListener(this);
        binding.ivGrabOrder.setOnClickListener(this);
        binding.mainHistoryPrice.setOnClickListener(this);
        binding.ivSignIn.setOnClickListener(this);
        binding.ivTeam.setOnClickListener(this);
        binding.imgShare.setOnClickListener(this);
        binding.imgMess.setOnClickListener(this);
        binding.imgInfo.setOnClickListener(this);
        binding.llHelpTips.setOnClickListener(this);
        binding.ivHelpClose.setOnClickListener(this);

        binding.draw.setDl.setOnClickListener(this);
        binding.draw.setShare.setOnClickListener(this);
        binding.draw.meHead.setOnClickListener(this);
        binding.draw.meOrder.setOnClickListener(this);
        binding.draw.mePrice.setOnClickListener(this);
        binding.draw.meSet.setOnClickListener(this);
        binding.draw.setJf.setOnClickListener(this);
        binding.draw.setSkm.setOnClickListener(this);
        binding.draw.setMember.setOnClickListener(this);
        binding.draw.setAbout.setOnClickListener(this);
        binding.draw.setLc.setOnClickListener(this);
        binding.draw.setBonusDetail.setOnClickListener(this);
        binding.draw.setShareQrcode.setOnClickListener(this);
        binding.draw.applyCard.setOnClickListener(this);

        // setMapUiStyle returns the AMap instance that every marker and camera call in this class
        // uses.
        aMap = LocationUtils.setMapUiStyle(binding.map);
        // Only logs the blue-dot position; the fixes that drive this screen's state come from
        // locationListener instead.
        aMap.addOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Log.d("地图蓝点更新:", "lat=" + latitude + ", lng=" + longitude);
            }
        });
        
        // Returning true consumes the tap on a teammate marker so the call dialog shows instead of
        // the default behaviour; any marker not found in teamMemberMarkers, or without a stored
        // phone, returns false and keeps the default.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                
                Long driverId = extractDriverIdFromMarker(marker);
                if (driverId != null && teamMemberPhones.containsKey(driverId)) {
                    String phone = teamMemberPhones.get(driverId);
                    // Falls back to a generic teammate label when the marker has no title.
                    String name = marker.getTitle() != null ? marker.getTitle() : "队员";
                    
                    showCallConfirmDialog(name, phone);
                    return true;
                }
                return false;
            }
        });
        
        // When the screen starts outside the listening state, any teammate markers are removed at
        // once.
        if (!SPUtils.getInstance().getBoolean("isTingOrder", false)) {
            clearTeamMemberMarkers();
            XLog.d("MainActivity.initView: 地图初始化完成，不在听单状态，清除所有队员标记");
        }
        
        // Location starts here only when fine location is already granted and the stored
        // location_permission_deny flag is true, which is also its value when it was never
        // written.
        if (EasyPermission.build().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (SPUtils.getInstance().getBoolean("location_permission_deny", true)) {
                initLocation();
            }
        }

        Utils.checkUpdate(MainActivity.this);
        // The receiver acts only on actions added here; an action left out would never reach
        // onReceive.
        IntentFilter filter = new IntentFilter();//创建IntentFilter对象
        filter.addAction(WXPayEntryActivity.PAY_ACTION);
        filter.addAction("com.selvevik.welririx.ORDER_COMPLETED");
        filter.addAction("com.selvevik.welririx.CREATING_ORDER");
        filter.addAction("com.selvevik.welririx.QUIT_TEAM");
        registerReceiver(receiver, filter);//注册Broadcast Receiver
    }

    @Override
    protected void setUpView() {
        // Membership and profile are fetched once at startup; onResume repeats the profile fetch
        // on every return to this screen.
        getMemberRecordInfo(Constants.getUserId());
        sendGetUserInfo(Constants.getUserId(), "setUpView");
        Intent intent = new Intent(this, NotKillService.class);
        // On API 26 and above a service started from the app must go through
        // startForegroundService, which obliges the service to call startForeground shortly after
        // it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }
    }


    /**
     * Sets feeFlag from the number of billing templates for this driver: an empty data array gives
     * 0, any entry gives 1. Called from onResume, so a template saved in the billing settings
     * screen counts once the user returns.
     */
    private void getBillingTemplate() {
        Map<String, String> params = new HashMap<>();
        params.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.BILLINGTEMPLATELISTBYDRIVERID), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);

                // The body passes when the code is 0 or when a data key exists at all; in every
                // other case feeFlag keeps its previous value.
                if (result.optInt("code") == 0 || result.has("data")) {
                    JSONArray data = result.optJSONArray("data");

                    if (data.length() == 0) {
                        feeFlag = 0;
                    } else {
                        feeFlag = 1;
                    }
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });

    }


    /**
     * Fetches the home advert and shows it in DialogMainAd, with the picture when a photo URL is
     * present and with the text otherwise; called when the driver has no membership record.
     */
    private void loadAd() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.HOMEAD), UrlParams.buildGetWelPic(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                AppLog.e("广告 " + object);
                if (result.optInt("code") == 0) {
                    JSONObject data = result.optJSONObject("data");
                    String photo = data.optString("photo");
                    String content = data.optString("content");
                    // Strips markup tags from the advert text: each match starts at a less-than
                    // sign and runs to the next greater-than sign with no less-than inside, so
                    // <p>Hi</p> becomes Hi.
                    String regEx = "<((?!<).)+>";
                    content = content.replaceAll(regEx, "");

                    DialogMainAd dialogMainAd = new DialogMainAd(MainActivity.this);
                    dialogMainAd.show();
                    if (TextUtils.isEmpty(photo)) {
                        dialogMainAd.setText(content);
                    } else {
                        dialogMainAd.setImage(photo);
                    }
                    // Copied into an effectively final variable because the anonymous interface
                    // below captures it and content was reassigned above.
                    String finalContent = content;
                    dialogMainAd.setDialogRzInterface(new DialogRzInterface() {
                        @Override
                        public void close() {
                            dialogMainAd.dismiss();
                        }

                        // The dialog's apply action opens the member center with the advert text
                        // passed under the xieYi key, then closes the dialog.
                        @Override
                        public void applyDriver() {
                            Bundle bundle = new Bundle();
                            bundle.putString("xieYi", finalContent);
                            MyActivityUtil.jumpActivity(MainActivity.this, ActivityMemberCenter.class, bundle);

                            dialogMainAd.dismiss();
                        }
                    });
                } else {
                    // With a non-zero code no advert is shown and the update check runs instead.
                    Utils.checkUpdate(MainActivity.this);
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }


    // 获取高德地图appKey
    private void getAMapParams() {
        // Reads the map key settings from the server and stores appKey, sid and webKey in SPUtils;
        // a missing data object leaves the stored values untouched.
        String url = UrlUtlis.domain + "/api/gaodeConfig/using/2";
        OkHttp3Utils.sendGetRequest(url, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");

                    if (jsonObject1 == null) {
                        return;
                    }
                    String appKey = jsonObject1.optString("appKey");
                    String sid = jsonObject1.optString("sid");
                    String webKey = jsonObject1.optString("webKey");

                    // 保存SharedPreferences
                    SPUtils.getInstance().put("amap_key", appKey);
                    SPUtils.getInstance().put("amap_sid", sid);
                    SPUtils.getInstance().put("amap_webkey", webKey);
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }


    /**
     * Loads nearby drivers around startIp and draws them; only a positive total triggers a redraw,
     * so a total of 0 leaves the previous markers on the map.
     */
    private void getDriverLocal() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERLOCALIST), UrlParams.buildDriverList(startIp), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    int total = result.optInt("total");
                    locListModels = new ArrayList<>();
                    if (total > 0) {
                        JSONArray rows = result.optJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            try {
                                // A row that fails to parse is skipped, so locListModels can hold
                                // fewer entries than total.
                                DriverLocListModel byId = JsonUtils.parse(rows.getJSONObject(i).toString(), DriverLocListModel.class);
                                locListModels.add(byId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        driveCarImgToMap();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Fetches the driver profile, stores it as JSON under user_info_s and reloads info from
     * Constants, so later Constants.getUserInfo calls see the new data; getFlag only labels the
     * log line.
     */
    private void sendGetUserInfo(String getUserId, String getFlag) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.USERINFO), UrlParams.buildGetUserInfo(getUserId), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("司机详情 main " + getFlag + object);

                // A body that does not contain the text data at all is handled as a lost session
                // and shows the exit dialog before any parsing.
                if (!object.contains("data")) {
                    showDialogExit("");
                    return;
                }
                JSONObject result = JsonUtils.pareJsonObject(object);

                if (result.optInt("code") == 0) {
                    JSONObject data = result.optJSONObject("data");
                    UserInfoMsgModel infoData = JsonUtils.parse(data.toString(), UserInfoMsgModel.class);
                    SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(infoData));
                    info = Constants.getUserInfo();

                    GlideUtils.glideNetHeard(info.getTouxiang(), binding.draw.meHead);
                    // Masks the phone for the drawer by keeping characters 0 to 2 and 7 to 10, so
                    // 13812345678 shows as 138****5678; the stored number needs at least eleven
                    // characters.
                    String phone1 = info.getPhone().substring(0, 3);
                    String phone2 = info.getPhone().substring(7, 11);
                    binding.draw.mePhone.setText(phone1 + "****" + phone2);
                    if (!TextUtils.isEmpty(info.getLeaveName())) {
                        int length = info.getLeaveName().length();
                    }
                } else {
                    // A non-zero code also ends in the exit dialog, this time with the server
                    // message.
                    showDialogExit(result.optString("msg"));
                    Log.v("BaseActivity", result.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Loads the driver's membership record and fills the drawer; every successful response marks
     * member_info_loaded and resets retry_count, which ends the retries that onResume makes while
     * no member_id is stored.
     */
    public void getMemberRecordInfo(String getUserId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJMEMEBERRECORDLIST), UrlParams.buildGetDjMemberRecord(getUserId), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("司机详情 member " + object);
                SPUtils.getInstance().put("member_info_loaded", true);
                SPUtils.getInstance().put("retry_count", 0);
                JSONObject result = JsonUtils.pareJsonObject(object);

                if (result.optInt("code") == 0) {
                    JSONObject resultJSONObject = result.optJSONObject("data");
                    // No record means no membership: the three date lines are hidden and the home
                    // advert is offered instead.
                    if (resultJSONObject == null) {
                        memberName = "普通用户";
                        binding.draw.memberExpirationTime.setVisibility(View.GONE);
                        binding.draw.memberEffectiveTime.setVisibility(View.GONE);
                        binding.draw.memberEffectiveDays.setVisibility(View.GONE);
                        loadAd();
                    } else{
                        MemberRecordModel infoData = JsonUtils.parse(resultJSONObject.toString(), MemberRecordModel.class);
                        
                        // member_id is always written, with 0 when the type id is missing, so
                        // onResume's retry check sees a stored id and stops retrying.
                        if (infoData.getMemberTypeId() != null) {
                            memberId = infoData.getMemberTypeId().toString();
                            SPUtils.getInstance().put("member_id", memberId);
                        } else {
                            memberId = "0";
                            SPUtils.getInstance().put("member_id", memberId);
                            AppLog.e("会员信息中memberTypeId为空,使用默认值0");
                        }

                        memberEffectiveTime = infoData.getEffectiveDate();
                        memberExpirationTime = infoData.getExpirationTime();
                        memberName = infoData.getMemberName();

                        // 比较系统时间和服务器时间，计算剩余或过期的天数
                        long systemTime = System.currentTimeMillis();
                        // The pattern matches the expiry text the server sends, e.g. a date
                        // followed by 23:59:59; the parsed value is epoch milliseconds for the
                        // subtraction below.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        long serverTime = 0;
                        try {
                            serverTime = sdf.parse(memberExpirationTime).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        long diff;
                        if (systemTime >= serverTime) {
                            // 会员已过期
                            diff = (systemTime - serverTime) / (1000 * 60 * 60 * 24);
                            memberEffectiveDays = "会员已过期天数：" + diff + "天";
                        } else {
                            // 会员还未过期
                            diff = (serverTime - systemTime) / (1000 * 60 * 60 * 24);
                            memberEffectiveDays = "会员剩余天数：" + diff + "天";
                        }

                        binding.draw.memberEffectiveTime.setText("会员有效日期：" + memberEffectiveTime);
                        binding.draw.memberExpirationTime.setText("会员失效日期：" + memberExpirationTime);
                        binding.draw.memberEffectiveDays.setText(memberEffectiveDays);
                        binding.draw.meLevel.setText(memberName);
                        
                        // diff counts days on either side of expiry, so the renewal notice shows
                        // both when 3 or fewer days remain and when the membership ended 3 or
                        // fewer days ago.
                        if (diff <= 3) {
                            dialogShowMemberNotice();
                        }
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("获取会员信息失败");
            }
        });
    }

    /**
     * Loads the member profile that createOrder needs, stores its raw JSON under dj_member_info_s
     * and maps promoteLevel to the drawer's star rating.
     */
    private void getDjMemberInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("id", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djMember/info", params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);

                if (result.optInt("code") == 0) {
                    JSONObject resultJSONObject = result.optJSONObject("data");

                    if (resultJSONObject != null) {
                        memberCreateModel = JsonUtils.parse(resultJSONObject.toString(), MemberCreateModel.class);
                        SPUtils.getInstance().put("dj_member_info_s", resultJSONObject.toString());
                        String promoteLevel = resultJSONObject.optString("promoteLevel");

                        // Matches the exact one-star to five-star level texts to ratings 1 to 5;
                        // any other value, including the empty string optString gives for a
                        // missing key, sets 0.
                        switch (promoteLevel) {
                            case "一星":
                                binding.draw.ratingBar.setRating(1);
                                break;
                            case "二星":
                                binding.draw.ratingBar.setRating(2);
                                break;
                            case "三星":
                                binding.draw.ratingBar.setRating(3);
                                break;
                            case "四星":
                                binding.draw.ratingBar.setRating(4);
                                break;
                            case "五星":
                                binding.draw.ratingBar.setRating(5);
                                break;
                            default:
                                binding.draw.ratingBar.setRating(0);
                                break;
                        }
                    }
                } else {
                    Log.v("BaseActivity", result.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }



    /**
     * Starts the AMap location client and positions the map from cached data so the screen is
     * usable before the first GPS fix; createOrder and the permission callback also call it, each
     * time reassigning locationClient from LocationUtils.startLocation.
     */
    private void initLocation() {
        locationClient = LocationUtils.startLocation();
        locationClient.setLocationListener(locationListener);
        
        String cachedAddress = SPUtils.getInstance().getString("local_address_s", "");
        if (!TextUtils.isEmpty(cachedAddress)) {
            // A cached address lets createOrder go ahead before a fresh fix; locationListener
            // replaces it as soon as a fix with a non-empty address arrives.
            address = cachedAddress;
            XLog.d("使用缓存地址初始化address: " + cachedAddress + " (等待GPS更新)");
        }
        
        String cachedLocation = SPUtils.getInstance().getString("navi_start_s", "");
        if (!TextUtils.isEmpty(cachedLocation) && cachedLocation.contains(",")) {
            try {
                // locationListener stores navi_start_s longitude first, so part 0 is longitude and
                // part 1 latitude: 116.4,39.9 becomes LatLng(39.9, 116.4). A value that fails to
                // parse is only logged.
                String[] parts = cachedLocation.split(",");
                double lng = Double.parseDouble(parts[0]);
                double lat = Double.parseDouble(parts[1]);
                LatLng cachedLatLng = new LatLng(lat, lng);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cachedLatLng, 15));
                XLog.d("使用缓存位置初始化地图中心: " + cachedLocation + " (等待GPS更新)");
            } catch (Exception e) {
                XLog.e("解析缓存位置失败: " + e.getMessage());
            }
        } else {
            // Without a cache, the client's last known fix is used, and only when its error code
            // is 0; otherwise the map waits for locationListener.
            AMapLocation lastKnownLocation = locationClient.getLastKnownLocation();
            if (lastKnownLocation != null && lastKnownLocation.getErrorCode() == 0) {
                LatLng lastKnownLatLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastKnownLatLng, 15));
                XLog.d("使用系统最后已知位置初始化地图中心 (等待GPS更新)");
            } else {
                XLog.d("无缓存位置且无系统已知位置，等待GPS定位");
            }
        }
    }

    /**
     * Rebuilds what can change while another screen is on top: button and team loop from the
     * listening flag, membership retries, drawer texts, counters and several server refreshes.
     * With no cached user info everything after the map resume is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        running = true;

        LocationUtils.setMapUiStyle(binding.map);
        binding.map.onResume();
        info = Constants.getUserInfo();

        if (info == null) {
            return;
        }


        
        // Both branches clear the flag: once back here, creation is over, and any saved order id
        // now decides the busy state in uploadLocationAndGetTeamMembers.
        if (isCreatingOrder) {
            String currentOrderId = SPUtils.getInstance().getString("current_order_id", "");
            int currentOrderStatus = SPUtils.getInstance().getInt("current_order_status", 0);
            
            if (!TextUtils.isEmpty(currentOrderId) && currentOrderStatus >= 1) {
                isCreatingOrder = false;
                XLog.d("订单创建成功，由订单状态接管忙碌标识");
            } else {
                isCreatingOrder = false;
                XLog.d("从创建订单页面返回，未创建订单，恢复空闲状态");
            }
        }
        
        // Runs asynchronously; when the saved order turns out to be ended, its callback clears it
        // and uploads the new state.
        checkAndSyncOrderStatus();
        
        // The button and the team loop are rebuilt from the stored flag, because sendPostTing and
        // sendPostCancle change listening from their callbacks, possibly while this screen is
        // covered.
        boolean isListeningFinal = SPUtils.getInstance().getBoolean("isTingOrder", false);
        if (isListeningFinal) {
            binding.mainDk.setText("停止听单");
            binding.mainDk.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
            
            // The null check keeps a second runnable from being posted while a loop is already
            // running.
            if (teamLocationRunnable == null) {
                XLog.d("MainActivity.onResume: 检测到听单状态，启动小队位置同步");
                startTeamLocationSync();
            }
        } else {
            binding.mainDk.setText("开始听单");
            binding.mainDk.setBackground(getResources().getDrawable(R.drawable.bg_big_green_button));
            
            if (teamLocationRunnable != null) {
                XLog.d("MainActivity.onResume: 检测到非听单状态，停止小队位置同步");
                stopTeamLocationSync();
            }
            
            clearTeamMemberMarkers();
            XLog.d("MainActivity.onResume: 非听单状态，已清除所有队员标记");
        }

        long lastRequestTime = SPUtils.getInstance().getLong("last_request_time", 0);
        int retryCount = SPUtils.getInstance().getInt("retry_count", 0);
        String storedMemberId = SPUtils.getInstance().getString("member_id", "");


        // Retries the membership fetch while no member_id is stored, at most three times and no
        // more than once per five seconds. Example: counter 0 becomes 1 and fetches silently;
        // counters 1 and 2 fetch with a toast; once it reaches 3 with still no id, the next resume
        // shows a failure toast and resets it to 0 so retrying can start over.
        boolean shouldRetry = (TextUtils.isEmpty(storedMemberId) && retryCount < 3);
        boolean canRequest = (System.currentTimeMillis() - lastRequestTime > 5000);


        if (shouldRetry && canRequest) {
            // Counter and timestamp are saved before the request so a quick pause and resume
            // within five seconds cannot send another fetch.
            SPUtils.getInstance().put("retry_count", retryCount + 1);
            SPUtils.getInstance().put("last_request_time", System.currentTimeMillis());

            if (retryCount > 0) {
                Toast.makeText(this, "正在重新获取数据...", Toast.LENGTH_SHORT).show();
            }

            getMemberRecordInfo(Constants.getUserId());
        }

        if (TextUtils.isEmpty(storedMemberId) && retryCount >= 3) {
            Toast.makeText(this, "获取数据失败，请检查网络后下拉刷新", Toast.LENGTH_SHORT).show();
            SPUtils.getInstance().put("retry_count", 0);
        }

        // Falls back to the app logo when the profile has no avatar URL.
        if (!TextUtils.isEmpty(info.getTouxiang())) {
            GlideUtils.glideNetHeard(info.getTouxiang(), binding.meHead);
        } else {
            binding.meHead.setImageResource(R.mipmap.ico_logo);
        }

        GlideUtils.glideNetHeard(info.getTouxiang(), binding.draw.meHead);
        // Same masking as in sendGetUserInfo: characters 0 to 2 and 7 to 10 of an eleven-digit
        // number around four stars.
        String phone1 = info.getPhone().substring(0, 3);
        String phone2 = info.getPhone().substring(7, 11);
        binding.draw.mePhone.setText(phone1 + "****" + phone2);
        binding.draw.memberEffectiveTime.setText("会员有效日期：" + memberEffectiveTime);
        binding.draw.memberExpirationTime.setText("会员失效日期：" + memberExpirationTime);
        binding.draw.memberEffectiveDays.setText(memberEffectiveDays);
        binding.draw.meLevel.setText(memberName);

        getDayIncomeHis();
        getUnreadNotificationCount();
        getMsgList();


        // Re-sends the listen request on return when the driver is approved (status 1), clocked
        // on, has a fix, holds a balance of at least 100 and the stored flag says listening; the
        // manual start in onClick only needs a balance of 10.
        if (info.getStatus() == 1) {
            String startWord = SPUtils.getInstance().getString("is_start_work_s");
            if (!TextUtils.isEmpty(startWord) && TextUtils.equals("下班打卡", startWord)) {
                if (aMapLocation != null) {
                    startIp = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                    
                    String homeMoney = info.getUserMoney();
                    if (!TextUtils.isEmpty(homeMoney) && Double.parseDouble(homeMoney) >= 100.0) {
                        boolean isTing = SPUtils.getInstance().getBoolean("isTingOrder", false);
                        if (isTing) {
                            sendPostTing(address, startIp);
                            binding.mainDk.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
                            binding.mainDk.setText("停止听单");
                        }
                    }
                }
            }
        }

        // The profile is refetched on every resume so changes made on the personal screen reach
        // the drawer.
        String userId = Constants.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            sendGetUserInfo(userId, "onResume");
        }

        // Member profile, billing template and system settings are refetched on each resume so
        // edits made on other screens apply here.
        getDjMemberInfo();
        getBillingTemplate();
        getSystemConfig();
    }


    /**
     * Asks for fine location with an explanation dialog; a grant starts location through
     * initLocation, a refusal stores location_permission_deny as true.
     */
    private void requestPermission() {
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.ACCESS_FINE_LOCATION)
                .mAlertInfo(new PermissionAlertInfo("**需要申请定位权限", "**需要申请定位权限，以便您能够查看地图，查看附近的司机，查看目的地路线；"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        Log.d("MainActivity", "onPermissionsAccess: 权限通过");
                        initLocation();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permission) {
                        super.onPermissionsDismiss(requestCode, permission);
                        System.out.println("权限被拒绝---");
                        SPUtils.getInstance().put("location_permission_deny", true);
                    }
                }).requestPermission();
    }

    /**
     * Asks for audio recording and external storage together; the result handlers add nothing, so
     * after granting the user taps start listening again.
     */
    private void requestRecordPermission() {
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .mAlertInfo(new PermissionAlertInfo("**需要申请录音权限", "**需要申请录音权限，以便您能够在执行订单期间录音；拒绝或取消授权将不能创建订单，我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permission) {
                        super.onPermissionsDismiss(requestCode, permission);

                    }
                }).requestPermission();
    }

    // 地图定位点增加其他司机
    private void driveCarImgToMap() {
        // 只有钻石和至尊会员才能显示周边司机位置
        if (!VipUtils.isPremiumMember(memberName)) {
            // The premium check reads memberName, so it follows whichever of getMemberRecordInfo
            // or createOrder set that field last.
            XLog.d("非钻石/至尊会员不显示周边司机位置");
            return;
        }

        // Redraws nearby-driver markers: the old ones are removed first, then one flat,
        // non-draggable marker per entry of locListModels is added at its addrIp, whose first part
        // is longitude and second latitude.
        Log.d("MainActivity", "driveCarImgToMap: " + (locListModels == null));

        if (locListModels == null) {
            return;
        }
        Log.d("MainActivity", "driveCarImgToMap: " + locListModels.size());

        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                Marker marker = markers.get(i);
                marker.remove();
            }
        }

        for (int i = 0; i < locListModels.size(); i++) {
            String addrIp = locListModels.get(i).getAddrIp();
            String lon = addrIp.split(",")[0];
            String lat = addrIp.split(",")[1];

            markerOptions = new MarkerOptions();
            markerOptions.draggable(false);
            markerOptions.setFlat(true);
            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_move_driver)));
            markerOptions.visible(false);
            Marker addMarker = aMap.addMarker(markerOptions);
            markers.add(addMarker);
        }
    }

    /**
     * Current position as longitude,latitude text; set by each successful fix and read by the
     * listen request, uploads and order screens; null until the first fix.
     */
    private String startIp;  // 当前定位的经纬度(经度,纬度)
    /**
     * Address of the current position; createOrder refuses to go on while it is empty.
     */
    private String address; // 当前定位的地址

    /**
     * Handles each fix from locationClient: error code 0 updates aMapLocation, the SPUtils cache,
     * startIp, address and the own marker; failed or null fixes are only logged and keep the last
     * good values.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    Log.d("定位", "onLocationChanged: 定位成功");
                    aMapLocation = location;

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (isFirst) {
                        isFirst = false;
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        XLog.d("首次GPS定位成功，移动地图到当前位置: " + latLng.latitude + "," + latLng.longitude);
                    }

                    // These cached values let initLocation center the map and fill address on the
                    // next start before any new fix arrives.
                    SPUtils.getInstance().put("local_address_s", location.getAddress());
                    SPUtils.getInstance().put("local_province_s", location.getProvince());
                    SPUtils.getInstance().put("local_city_s", location.getCity());
                    SPUtils.getInstance().put("local_district_s", location.getDistrict());
                    SPUtils.getInstance().put("navi_start_s", location.getLongitude() + "," + location.getLatitude());

                    startIp = location.getLongitude() + "," + location.getLatitude();

                    // address keeps its old value when a fix has no address text, so a blank
                    // result does not wipe a usable one.
                    if (!TextUtils.isEmpty(location.getAddress())) {
                        address = location.getAddress();
                    }
                    
                    XLog.e("首页当前定位的IP ==" + startIp);
                    XLog.e("首页定位到当前的城市 " + location.getAddress());

                    // Moves or creates the own card marker while listening, or removes it when not
                    // listening.
                    updateMyOwnPositionMarker(latLng);

                    if (!TextUtils.isEmpty(startIp)) {
                        if (running) {
                        }
                    }

                } else {
                    Log.d("定位", "onLocationChanged: 定位失败，错误码=" + location.getErrorCode());
                    AppLog.e("定位--失败，错误码=" + location.getErrorCode() + ", 错误信息=" + location.getErrorInfo());
                }
            } else {
                Log.d("定位", "onLocationChanged:12 location为null");
                AppLog.e("定位--失败，location为null");
            }
        }
    };

    /**
     * Repeating one-minute cycle: ticks do nothing, and onFinish uploads the position and restarts
     * the same timer, so uploads go on once a minute until stopUpLocTime cancels it.
     */
    private CountDownTimer timerUpDriverLoc = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            sendPostSiJiLocation();
            timerUpDriverLoc.start();
        }
    };

    /**
     * Order poll loop: with timeLen 3000 and a five-second interval the countdown finishes after 3
     * seconds, so getPaiDan runs about every 3 seconds until stopTimerTing; the isDestroyed check
     * ends the chain once the activity is gone.
     */
    private CountDownTimer timerTing = new CountDownTimer(timeLen, 5 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (isDestroyed()) {
                return;
            }
            getPaiDan();
            timerTing.start();
        }
    };


    /**
     * Upload for the one-minute timer; skipped when not listening or while address or startIp is
     * still empty, and the response is only logged.
     */
    private void sendPostSiJiLocation() {
        boolean isTingOrder = SPUtils.getInstance().getBoolean("isTingOrder", false);
        if (!isTingOrder) {
            AppLog.e("未听单，跳过上传司机位置");
            return;
        }
        
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(startIp)) {
            OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.SIJILOCATION), UrlParams.buildJieDan(address, startIp), new ResultListener() {
                @Override
                public void onSucess(Call call, String object) {
                    AppLog.e("上报司机位置 " + object);
                }

                @Override
                public void onFilure(Call call) {
                }
            });
        }
    }

    /**
     * Shows today's income, order count and formatted working time on the home panel; a non-zero
     * code shows the server message as a toast.
     */
    private void getDayIncomeHis() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.HOMESIJI), UrlParams.buildGetDayIncome(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("今日日新返回 " + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    JSONObject jsonObject = result.optJSONObject("data");

                    String orderNum = jsonObject.optString("orderNum");
                    String money = jsonObject.optString("money");
                    String time = jsonObject.optString("time");

                    // Constants.formatTime turns the raw time value into the text shown in
                    // mainTime.
                    String formatTime = Constants.formatTime(time);
                    AppLog.e("今日流水  formatTime " + formatTime);
                    binding.mainPrice.setText(money);
                    binding.mainOrderNum.setText(orderNum + "");
                    binding.mainTime.setText(formatTime);
                } else {
                    ToastUtils.showCenter("今日流水" + result.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * With GPS off, offers the system location settings, which come back through onActivityResult
     * with GPS_REQUEST_CODE and call this method again, so the check repeats. With GPS on, a
     * driver not yet approved (status other than 1) and without a photo gets the certification
     * dialog.
     */
    private void requestLocation() {
        if (!checkGpsIsOpen()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("GPS位置信息未打开,需申请打开您的GPS位置信息，以便您能够查看地图，查看附近的司机，查看目的地路线")
                    .setPositiveButton("打开", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(false)
                    .show();
        } else {
            UserInfoMsgModel info = Constants.getUserInfo();
            if (info == null) {
                return;
            }

            // status == 1 审核通过
            if (!(info.getStatus() == 1)) {
                if (TextUtils.isEmpty(info.getPhoto())) {
                    dialogShowRz();
                }
            }
        }
    }

    /**
     * Non-cancelable certification prompt; apply opens ActivityApplyDriver and dismisses the
     * dialog, close only dismisses it.
     */
    private void dialogShowRz() {
        dialogMainRenz = new DialogMainRenz(MainActivity.this);
        dialogMainRenz.setCancelable(false);
        dialogMainRenz.setDialogRzInterface(new DialogRzInterface() {
            @Override
            public void close() {
                dialogMainRenz.dismiss();
            }

            @Override
            public void applyDriver() {
                MyActivityUtil.jumpActivity(MainActivity.this, ActivityApplyDriver.class);
                dialogMainRenz.dismiss();
            }
        });
        dialogMainRenz.show();
    }

    /**
     * Shows the renewal notice with only the date part of memberExpirationTime; renew opens the
     * member center.
     */
    private void dialogShowMemberNotice() {
        dialogMemberNotice = new DialogMemberNotice(MainActivity.this, extractDatePart(memberExpirationTime));
        dialogMemberNotice.setCancelable(false);
        dialogMemberNotice.setDialogMemberNoticeInterface(new DialogMemberNoticeInterface() {
            @Override
            public void close() {
                dialogMemberNotice.dismiss();
            }

            @Override
            public void renewMember() {
                MyActivityUtil.jumpActivity(MainActivity.this, ActivityMemberCenter.class);
                dialogMemberNotice.dismiss();
            }
        });
        dialogMemberNotice.show();
    }

    /**
     * Non-cancelable prompt whose upgrade button opens the member center.
     */
    private void showUpgradeMemberDialog() {
        new AlertDialog.Builder(this)
                .setTitle("会员权限提示")
                .setMessage("当前需要升级为钻石或者至尊会员才可以使用此功能")
                .setCancelable(false)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyActivityUtil.jumpActivity(MainActivity.this, ActivityMemberCenter.class);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Only the map is paused and running cleared; the countdown timers and the team loop keep
     * running while the screen is covered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        binding.map.onPause();
    }

    /**
     * Releases what this activity started: the receiver, the location listener, the map view,
     * LocationUtils location, both countdown timers, pending team runs and the media player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
        
        if (null != locationClient) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        binding.map.onDestroy();

        LocationUtils.stopLocation();
        if (null != timerTing) {
            timerTing.cancel();
        }
        if (null != timerUpDriverLoc) {
            timerUpDriverLoc.cancel();
        }
        if (teamLocationRunnable != null) {
            teamLocationHandler.removeCallbacks(teamLocationRunnable);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        AppLog.e("--onDestroy-");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((BaseApplication) getApplication()).isBackground();
        AppLog.e("--onStop-");
    }

    /**
     * Forwarding lets MapView restore its state through the binding.map.onCreate call in onCreate.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.map.onSaveInstanceState(outState);
    }


    /**
     * Checks only the GPS provider, so a device with network location alone counts as off.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Only results whose code equals GPS_REQUEST_CODE are handled, by running the GPS and
     * certification check again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GPS_REQUEST_CODE) {
            requestLocation();
        }
    }

    /**
     * Dispatch by view id for every listener registered in initView; most drawer entries also
     * close the drawer after navigating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_img:
                if (!EasyPermission.build().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermission();
                    return;
                }
                // Centers on the map's own blue-dot position at zoom 15; does nothing until the
                // map has one.
                Location myLocation = aMap.getMyLocation();
                if (myLocation == null) {
                    return;
                }
                LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                break;
            case R.id.imgMess:
                MyActivityUtil.jumpActivity(this, ActivityMagList.class);

                break;
            case R.id.imgShare:
                shareToWechatMoments();
                break;
            case R.id.mainDk:
                // The button's label serves as the listening state: the start label begins the
                // gated start flow, the stop label the stop flow.
                if (("开始听单").equals(binding.mainDk.getText().toString())) {
                    // 先判断是否登录
                    if (SPUtils.getInstance().getInt("is_login_s") == 0) {
                        ToastUtils.showCenter("请先登录！");
                        return;
                    }
                    String startWord = SPUtils.getInstance().getString("is_start_work_s");

                    // A driver not yet clocked on, with no value or the clock-on label, gets the
                    // clock dialog; only after a successful clock-on stores the clock-off label do
                    // the checks below run.
                    if (startWord.equals("") || startWord.equals("上班打卡")) {
                        showDialogSign();
                    } else {
                        // Status 0 without a photo opens certification, status 0 with a photo is
                        // under review, 2 is rejected; any other status goes on to the membership
                        // and balance checks.
                        int userStatus = Constants.getUserInfo().getStatus();
                        if (userStatus == 0) {
                            if (TextUtils.isEmpty(info.getPhoto())) {
                                dialogShowRz();
                            } else {
                                ToastUtils.showCenter("账户审核中");
                            }
                        } else if (userStatus == 2) {
                            ToastUtils.showCenter("审核被驳回");
                        } else {
                            // 检查会员等级(钻石/至尊才能使用听单功能)
                            if (!VipUtils.isPremiumMember(memberName)) {
                                ToastUtils.showCenter(VipUtils.getUnauthorizedMessage("听单"));
                                return;
                            }
                            
                            UserInfoMsgModel info = Constants.getUserInfo();
                            if (info == null) {
                                return;
                            }
                            String money = info.getUserMoney();
                            if (TextUtils.isEmpty(money)) {
                                money = "0";
                            }
                            AppLog.e("money " + money);
                            // An empty balance counts as 0, so below 10 the recharge popup shows
                            // and 10 or more passes.
                            double compDouble = Double.parseDouble(money);

                            if (compDouble < 10) {
                                showDialogCz();
                            } else {
                                // Recording must already be granted; when it is not, this tap only
                                // asks for it.
                                if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                    requestRecordPermission();
                                    return;
                                }
                                // 上班打卡
                                if (aMapLocation != null) {
                                    // startIp is rebuilt from the last fix so the listen request
                                    // carries current coordinates; the sync then checks any saved
                                    // order before calling sendPostTing.
                                    startIp = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                                    syncOrderStatusBeforeStartListening(address, startIp);
                                } else {
                                    ToastUtils.showCenter("暂未获取到当前定位");
                                }
                            }
                        }
                    }
                } else if (("停止听单").equals(binding.mainDk.getText().toString())) {
                    syncOrderStatusBeforeStopListening();
                }
                break;
            case R.id.imgInfo:
                MyActivityUtil.jumpActivityForResult(this, ActivityNotificationList.class, 1);
                break;
            case R.id.ivInfo:
                MyActivityUtil.jumpActivity(this, ActivityMyDispatch.class);
                break;
            case R.id.ivCreateOrder:
                // Type 0 opens an ordinary order; the sign-in icon below passes type 1 for a
                // dispatch.
                createOrder(0);
                break;
            case R.id.ivSignIn:
                createOrder(1);
                break;
            case R.id.ll_help_tips:
                Bundle bundle1 = new Bundle();
                bundle1.putString("xieYi", "常见问题");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle1);
                break;
            case R.id.iv_help_close:
                binding.llHelpTips.setVisibility(View.GONE);
                break;
            case R.id.ivTeam:
                // 检查会员等级
                if (!VipUtils.isPremiumMember(memberName)) {
                    ToastUtils.showCenter(VipUtils.getUnauthorizedMessage("小队"));
                    return;
                }
                MyActivityUtil.jumpActivity(this, TeamActivity.class);
                break;
            
            case R.id.ivGrabOrder:
                if (SPUtils.getInstance().getInt("is_login_s") == 0) {
                    ToastUtils.showCenter("请先登录！");
                    return;
                }
                MyActivityUtil.jumpActivity(this, OrderGrabbingHallActivity.class);
                break;
            case R.id.main_history_price:
                MyActivityUtil.jumpActivity(this, ActivityBillHistory.class);
                break;
            case R.id.rlMine:
                // Toggles the drawer: closes it when open, opens it otherwise.
                LinearLayout drawLinearLayout = binding.draw.getRoot();
                if (binding.slideMenu.isDrawerOpen(drawLinearLayout)) {
                    binding.slideMenu.closeDrawer(drawLinearLayout);
                } else {
                    binding.slideMenu.openDrawer(drawLinearLayout);
                }
                break;
            case R.id.me_head:
                MyActivityUtil.jumpActivity(this, ActivityPersonal.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.me_order:
                MyActivityUtil.jumpActivity(this, NewMyOrderActivity.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.me_price:
                MyActivityUtil.jumpActivity(this, ActivityMyPurse.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_share:
                MyActivityUtil.jumpActivity(this, ActivityInvite.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_member:
                MyActivityUtil.jumpActivity(this, ActivityMemberCenter.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.me_set:
                MyActivityUtil.jumpActivity(this, ActivitySetting.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_skm:
                MyActivityUtil.jumpActivity(this, ActivityUploadQrcode.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_about:
                Bundle bundle = new Bundle();
                bundle.putString("xieYi", "关于我们");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_jf:
                MyActivityUtil.jumpActivity(this, BillingsRuleSettingsActivity.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_dl:
                WeChatApiUtil.openWXMiniProgram();
                break;
            case R.id.set_lc:
                Bundle bundle2 = new Bundle();
                bundle2.putString("xieYi", "出险流程");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle2);
                break;
            case R.id.set_bonus_detail:
                MyActivityUtil.jumpActivity(this, ActivityMoneyDetail.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.set_share_qrcode:
                MyActivityUtil.jumpActivity(this, ActivityShare.class);
                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            case R.id.apply_card:
                // Opens an external web page in whichever app handles ACTION_VIEW for that link,
                // then closes the drawer.
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                String url = "https://promotion.phone580.com/activity/qsk-gzh-jy59/zyqd_qskgzh/#/";
                Uri location = Uri.parse(url);
                intent2.setData(location);
                startActivity(intent2);

                binding.slideMenu.closeDrawer(binding.draw.getRoot());
                break;
            default:
                break;
        }
    }

    /**
     * Shared entry for an ordinary order (type 0) and a dispatch (type 1). Checks run in order:
     * login, location permission, GPS, billing template, known address, then membership and
     * approval; the first failing check returns with a toast or dialog.
     */
    private void createOrder(int type) {

        if (SPUtils.getInstance().getInt("is_login_s") == 0) {
            ToastUtils.showCenter("请先登录！");
            return;
        }
        if (!EasyPermission.build().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission();
            return;
        }
        // Restarts location so a fresh fix can fill address; the GPS check right after still
        // decides whether to go on.
        initLocation();
        if (!checkGpsIsOpen()) {
            requestLocation();
            return;
        }

        // Without a billing template the toast shows first and the billing settings screen opens
        // 500 ms later, so the message is seen before the screen changes.
        if (feeFlag == 0) {
            ToastUtils.showCenter("请先设置计费");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    MyActivityUtil.jumpActivity(MainActivity.this, BillingsRuleSettingsActivity.class);
                }
            }, 500);  // 延迟500毫秒执行跳转操作

            return;
        }

        if (TextUtils.isEmpty(address)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("无法获取您的当前位置信息,请确认您的GPS是否正常后,再创建订单");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();

            return;
        } else {
            AppLog.e("创建订单 当前城市 " + address);
            if (type == 1) {
                AppLog.e("创建派单单 当前城市 " + address);
            }

            // Nothing happens while memberCreateModel is null, that is before getDjMemberInfo has
            // returned a member profile.
            if (memberCreateModel != null) {
                int size = memberCreateModel.getFreeOrderCnt();
                Bundle bundle = new Bundle();
                bundle.putInt("count", size);
                // Without a membership an ordinary order is still allowed and carries an empty
                // memberName; a dispatch needs a membership.
                if (memberCreateModel.getMember() == null) {
                    bundle.putString("memberName", "");
                    bundle.putString("address", address);
                    if (type == 0) {
                        MyActivityUtil.jumpActivity(MainActivity.this, CreateOrderActivity.class, bundle);
                    } else {
                        ToastUtils.showCenter("请先开通会员");
                    }
                } else {
                    // memberName is replaced by the name from the member profile, which also
                    // changes the premium checks elsewhere in this class.
                    memberName = memberCreateModel.getMember().getMemberName();
                    bundle.putString("memberName", memberName);
                    bundle.putString("address", address);
                    if (type == 1) {
                        // A dispatch needs a premium membership and approval status 1; an
                        // unapproved driver without a photo is sent to certification.
                        if (VipUtils.isPremiumMember(memberName)) {
                            UserInfoMsgModel info = Constants.getUserInfo();
                            if (info == null) {
                                return;
                            }

                            int userStatus = info.getStatus();
                            if (userStatus != 1) {
                                if (TextUtils.isEmpty(this.info.getPhoto())) {
                                    dialogShowRz();
                                } else {
                                    ToastUtils.showCenter("账户审核中");
                                }
                            } else {
                                MyActivityUtil.jumpActivity(MainActivity.this, CreateDispatchActivity.class, bundle);
                            }
                        } else {
                            ToastUtils.showCenter(VipUtils.getUnauthorizedMessage("派单"));
                        }
                    } else {
                        MyActivityUtil.jumpActivity(MainActivity.this, CreateOrderActivity.class, bundle);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the notification list opened from imgInfo; a RESULT_OK return
        // refreshes the unread badge. The GPS code runs requestLocation whatever the result code
        // is.
        if (resultCode == RESULT_OK && requestCode == 1) {
            getUnreadNotificationCount();
        }
        if (requestCode == GPS_REQUEST_CODE) {
            requestLocation();
        }
    }


    /**
     * Shows the insufficient-balance popup through XPopup.
     */
    private void showDialogCz() {
        MoneyBuZuDialog layout = new MoneyBuZuDialog(MainActivity.this);
        new XPopup.Builder(MainActivity.this).asCustom(layout).show();
    }

    /**
     * Shows the clock dialog to approved drivers (status 1) only, labelled with the stored
     * is_start_work_s or the clock-on text when empty; startTiming clocks on, endTiming clocks
     * off.
     */
    private void showDialogSign() {
        UserInfoMsgModel info = Constants.getUserInfo();

        if (info == null) {
            return;
        }
        String money = info.getUserMoney();

        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        AppLog.e("money " + money);
        double compDouble = Double.parseDouble(money);

        int userStatus = Constants.getUserInfo().getStatus();
        if (userStatus == 1) {

            DialogStartClocking dialog = new DialogStartClocking(this);
            dialog.show();

            String batteryInt = SPUtils.getInstance().getString("is_start_work_s");
            if (batteryInt.equals("")) {
                batteryInt = "上班打卡";
            }

            dialog.setTimingText(batteryInt);
            dialog.setDialogStartClockInterface(new DialogStartClockInterface() {
                @Override
                public void close() {
                    dialog.dismiss();
                }

                @Override
                public void startTiming() {
                    sendPostStartWord();
                    dialog.dismiss();
                }

                @Override
                public void endTiming() {
                    dialog.dismiss();
                    sendPostOffWork();
                }
            });
        } else {
            ToastUtils.showCenter("账户审核中");
        }
    }

    /**
     * Clocks on; on code 0 stores the returned work id for sendPostOffWork, flips is_start_work_s
     * to the clock-off label, which lets onClick reach the listen checks, and starts the
     * one-minute upload. Code 301 and other failures both show the server message.
     */
    private void sendPostStartWord() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERSTARTWORK), UrlParams.buildDriverStartWork(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("司机 上班  " + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    ToastUtils.showCenter("上班打卡成功");
                    JSONObject jsonObject = result.optJSONObject("data");
                    WorkModel workModel = JsonUtils.parse(jsonObject.toString(), WorkModel.class);
                    SPUtils.getInstance().put("work_id", "" + workModel.getId());
                    startPlayerToWork();
                    // This label is what onClick and onResume test to know the driver is clocked
                    // on.
                    SPUtils.getInstance().put("is_start_work_s", "下班打卡");
                    starUpLocTime();
                } else if (result.optInt("code") == 301) {
                    ToastUtils.showCenter(result.optString("msg"));
                } else {
                    ToastUtils.showCenter(result.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Clocks off with the stored work id and the span between the stored timing start and end:
     * start 1000000 and end 4600000 give 3600000, passed through Constants.workTimeLen. On success
     * it stops order polling and uploads, plays the off-work sound and resets the button and clock
     * labels.
     */
    private void sendPostOffWork() {
        String workId = SPUtils.getInstance().getString("work_id");
        long stertTime = SPUtils.getInstance().getLong("is_timing_start");
        long endTime = SPUtils.getInstance().getLong("is_timing_end");
        long totTime = endTime - stertTime;
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERSTOPWORK), UrlParams.buildDriverStopWork(workId, Constants.workTimeLen(totTime)), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("司机 下班  " + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    ToastUtils.showCenter("下班打卡成功");
                    stopTimerTing();
                    getDayIncomeHis();
                    stoptPlayerToWork();
                    stopUpLocTime();
                    binding.mainDk.setText("开始听单");
                    SPUtils.getInstance().put("is_start_work_s", "上班打卡");
                } else {
                    ToastUtils.showCenter(result.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Adds up the minutes covered by the billing time intervals and sets resultSize from the sum;
     * a failure only dismisses the progress view.
     */
    private void getChargingList() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QIBULIST), UrlParams.buildChargingList(1), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("计费列表  " + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                JSONArray rows = result.optJSONArray("rows");

                // Current time as minutes since midnight, so 14:30 gives 870; it is only logged.
                int totalTimeCalculate = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
                System.out.println("hour:" + totalTimeCalculate);

                int total = 0;
                for (int i = 0; i < rows.length(); i++) {
                    String time = rows.optJSONObject(i).optString("timeInter");
                    System.out.println("time:" + time);

                    if (!TextUtils.isEmpty(time) && !"null".equals(time)) {
                        String[] times = time.split("-");
                        if (times.length == 2) {
                            // Each HH:mm-HH:mm interval adds its length in minutes: 08:00-18:30
                            // adds 1110 - 480 = 630. An interval across midnight, e.g.
                            // 22:00-06:00, adds a negative amount.
                            int startTime = Integer.parseInt(times[0].split(":")[0]) * 60 + Integer.parseInt(times[0].split(":")[1]);
                            int endTime = Integer.parseInt(times[1].split(":")[0]) * 60 + Integer.parseInt(times[1].split(":")[1]);
                            total += endTime - startTime;
                        }
                    }
                }

                System.out.println("计费结果：" + total);

                // Under 1440 minutes the intervals do not add up to a full day and resultSize
                // becomes 2; 1440 or more gives 1.
                if (total < 1440) {
                    resultSize = 2;
                } else {
                    resultSize = 1;
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    // 消息列表
    private void getMsgList() {
        // Sets the message icon by read state: one icon when any message has status 0, the other
        // when none has; a total of 0 leaves the icon as it is.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MESSAGELIST), UrlParams.buildMsgList(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("====getMsgList ===" + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    int total = result.optInt("total");
                    if (total > 0) {
                        List<MsgListModel> models = new ArrayList<>();
                        JSONArray rows = result.optJSONArray("rows");
                        boolean isRead = false;
                        for (int i = 0; i < rows.length(); i++) {
                            try {
                                MsgListModel msgListModel = JsonUtils.parse(rows.getJSONObject(i).toString(), MsgListModel.class);
                                models.add(msgListModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // 是否存在状态为0的消息
                        for (int i = 0; i < models.size(); i++) {
                            if (models.get(i).getStatus() == 0) {
                                isRead = true;
                                break;
                            }
                        }
                        AppLog.e("====getMsgList size===" + models.size() + "===" + isRead);

                        if (isRead) {
                            binding.imgMess.setImageResource(R.mipmap.index_icon_chat);
                        } else {
                            binding.imgMess.setImageResource(R.mipmap.index_icon_chat2);
                        }
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Shows the unread notification count on the red badge: 150 shows 99+, 7 shows 7, and 0 hides
     * the badge.
     */
    private void getUnreadNotificationCount() {
        String url = UrlUtlis.domain + "/api/djnNotice/count";
        OkHttp3Utils.sendGetRequest(url, UrlParams.buildChargingList(1), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    int count = result.optInt("data");
                    if (count > 0) {
                        if (count > 99) {
                            binding.tvRedPoint.setText("99+");
                        } else {
                            binding.tvRedPoint.setText(String.valueOf(count));
                        }
                        binding.tvRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvRedPoint.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Starts the one-minute upload cycle; its onFinish restarts it, so it runs until stopUpLocTime
     * cancels it.
     */
    private void starUpLocTime() {
        if (null != timerUpDriverLoc) {
            timerUpDriverLoc.start();
        }
    }

    private void stopUpLocTime() {
        if (null != timerUpDriverLoc) {
            timerUpDriverLoc.cancel();
        }
    }

    /**
     * Stops listening on the server. On code 0 it plays the off sound when play_sound allows,
     * resets the button, stores isTingOrder false and stops the upload timer and the team loop,
     * which also clears teammate markers; any other code leaves listening as it was.
     */
    private void sendPostCancle() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDQUXIAOJIEDAN), UrlParams.buildCancle(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    if (SPUtils.getInstance().getBoolean("play_sound", true)) {
                        PlaySoundHelper.getInstance().play(R.raw.xiab);
                    }

                    binding.mainDk.setBackground(getResources().getDrawable(R.drawable.bg_big_green_button));
                    binding.mainDk.setText("开始听单");
                    SPUtils.getInstance().put("isTingOrder", false);
                    stopUpLocTime();
                    
                    stopTeamLocationSync();
                } else {
                    XLog.e("取消听单接口，服务器错误，接口参数=== " + Constants.getUserId());
                }
                AppLog.e("取消听单 跳转" + object);
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * Starts listening on the server; everything below runs only on code 0. isTingOrder is stored
     * before startTeamLocationSync because the runnable runs at once and
     * uploadLocationAndGetTeamMembers returns early while the flag is false.
     */
    private void sendPostTing(String address, String startIp) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.STARTJIEDAN), UrlParams.buildJieDan(address, startIp), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    if (SPUtils.getInstance().getBoolean("play_sound", true)) {
                        PlaySoundHelper.getInstance().play(R.raw.shangb);
                    }
                    
                    binding.mainDk.setBackground(getResources().getDrawable(R.drawable.bg_red_btn));
                    binding.mainDk.setText("停止听单");
                    SPUtils.getInstance().put("isTingOrder", true);
                    
                    XLog.d("✅ 开始听单成功，保存isTingOrder=true，当前值=" + SPUtils.getInstance().getBoolean("isTingOrder", false));

                    // Starts the one-minute position upload, which also checks the flag stored
                    // just above.
                    starUpLocTime();

                    if (teamLocationRunnable == null) {
                        startTeamLocationSync();
                    }

                    // Polls once right away, then about every three seconds through timerTing.
                    getPaiDan();
                    startTimerTing();
                    
                    // updateMyOwnPositionMarker draws only while isTingOrder is true, which is why
                    // it is called after the flag was saved.
                    if (aMapLocation != null) {
                        LatLng currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        updateMyOwnPositionMarker(currentLatLng);
                        
                        if (aMap != null) {
                            try {
                                aMap.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(currentLatLng, 15),
                                    1000,  // 动画时长1秒
                                    null
                                );
                                XLog.d("sendPostTing: 开始听单成功，移动地图相机到司机位置: " + currentLatLng);
                            } catch (Exception e) {
                                XLog.e("sendPostTing: 移动相机失败 - " + e.getMessage());
                            }
                        }
                        
                        XLog.d("sendPostTing: 开始听单成功，立即显示自己的位置标记");
                    } else {
                        XLog.w("sendPostTing: 开始听单成功，但aMapLocation为null，无法显示位置标记");
                    }
                } else {
                    XLog.e("听单接口，服务器错误，司机ID===" + Constants.getUserId() + "开始地，开始地IP === " + address + ", " + startIp);
                }

                AppLog.e("开始听单 " + object);
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }


    // 系统派单
    private void getPaiDan() {


        // Asks for orders assigned to this driver. data is a comma-separated id list: for 12,34,56
        // the ids 34 and 56 are refused through refuseOrder and 12 opens in RealTimeOrderActivity,
        // after polling stops and the alert sound and vibration start.
        Map<String, String> params = new HashMap<>();
        params.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJSENDORDERDRIVERPOPASSIGN), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("订单 听单 实时订单-----" + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                // Needs code 0 and a non-null, non-empty data value; otherwise nothing opens and
                // polling goes on.
                if (result.optInt("code") == 0 && !result.isNull("data") && !TextUtils.isEmpty(result.optString("data"))) {

                    String[] data = result.optString("data").split(",");
                    // A data value made only of commas, such as a single comma, splits into an
                    // empty array and is ignored here.
                    if (data.length == 0) {
                        return;
                    }

                    if (data.length > 1) {
                        for (int i = 1; i < data.length; i++) {
                            String s = data[i];
                            refuseOrder(s);
                        }
                    }

                    String firstOrderId = data[0];
                    stopTimerTing();
                    startOrderInCome();


                    Bundle bundle = new Bundle();
                    PaiOrderData paiOrderData1 = new PaiOrderData();
                    // Only the order id is set on the PaiOrderData; the next screen also gets the
                    // id as plain text under id and the driver's position under loc.
                    paiOrderData1.setOrderId(Integer.parseInt(firstOrderId));
                    bundle.putSerializable("order", paiOrderData1);
                    bundle.putString("loc", startIp);
                    bundle.putString("id", firstOrderId);
                    AppLog.e("currId：" + firstOrderId + ", order: " + paiOrderData1 + ", loc: " + startIp + ", id: " + firstOrderId);
                    MyActivityUtil.jumpActivity(MainActivity.this, RealTimeOrderActivity.class, bundle);
                }
                AppLog.e("系统派单  " + object);
            }

            @Override
            public void onFilure(Call call) {

                dissProgressWaite();
            }
        });
    }


    /**
     * Refuses one assigned order by id; the response is only logged.
     */
    private void refuseOrder(String s) {
        Map<String, String> params = new HashMap<>();
        params.put("id", s);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJSENDORDERDRIVERREFUSE), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("实时单 其他司机拒单 " + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
            }

            @Override
            public void onFilure(Call call) {

                dissProgressWaite();
            }
        });
    }


    /**
     * Loads a pushed order with its djOrder details and opens ActivityInComeOrder; an order
     * without a start position is ignored and polling keeps running.
     */
    private void getPaiOrder() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERPAI), UrlParams.buildOrderPai(), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("订单 -----" + object);
                JSONObject result = JsonUtils.pareJsonObject(object);
                if (result.optInt("code") == 0) {
                    JSONObject data = result.optJSONObject("data");
                    PaiOrderData paiOrderData = JsonUtils.parse(data.toString(), PaiOrderData.class);
                    JSONObject djOrderJson = data.optJSONObject("djOrder");
                    PaiOrderModel orderDeta = JsonUtils.parse(djOrderJson.toString(), PaiOrderModel.class);

                    // This local startIp shadows the field: it is the order's start position and
                    // only gates the flow, while the bundle passes the driver's own position
                    // through MainActivity.this.startIp.
                    String startIp = orderDeta.getStartIp();
                    if (TextUtils.isEmpty(startIp)) {
                        return;
                    }
                    stopTimerTing();
                    startOrderInCome();

                    paiOrderData.setDjOrder(orderDeta);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", paiOrderData);
                    bundle.putString("loc", MainActivity.this.startIp);
                    MyActivityUtil.jumpActivity(MainActivity.this, ActivityInComeOrder.class, bundle);
                }
                AppLog.e("系统派单  " + object);
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * One player shared by the incoming-order, start-work and off-work sounds; each method that
     * creates one stops and releases the previous player first, and onDestroy releases the last.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Plays the incoming-order alert, the ordering sound plus a one-second vibration, just before
     * an assigned order screen opens.
     */
    private void startOrderInCome() {
        // Any sound still playing is stopped and released before a new player is created.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(this, R.raw.ordering);
        mMediaPlayer.start();

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(1_000);

    }

    /**
     * Only stops and releases the current player; no sound is played on clocking on.
     */
    private void startPlayerToWork() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Replaces any playing sound with the off-work sound.
     */
    private void stoptPlayerToWork() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(this, R.raw.xiab);
        mMediaPlayer.start();
    }

    /**
     * Starts the order poll loop; timerTing's onFinish keeps restarting it.
     */
    private void startTimerTing() {
        if (null != timerTing) {
            timerTing.start();
        }
    }

    /**
     * Ends the poll loop; used before opening an order and on stop or clock-off.
     */
    private void stopTimerTing() {
        if (null != timerTing) {
            timerTing.cancel();
        }
    }

    /**
     * Builds the background-location notification. On API 26 and above a channel with the package
     * name as id is created once per activity instance, guarded by isCreateChannel; older versions
     * use the builder without a channel.
     */
    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            //创建通知渠道。
            if (null == notificationManager) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true); //是否开启指示灯
                notificationChannel.setLightColor(Color.BLUE); //指示灯颜色
                notificationChannel.setShowBadge(true); //是否在桌面图标上显示角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            //创建Notification.Builder对象。
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        //设置小图标
        builder.setSmallIcon(R.mipmap.ico_driver_logo)
                .setContentTitle("途护卫")
                .setContentText("后台定位运行中")
                .setWhen(System.currentTimeMillis());
        // build() exists from API 16; older versions fall back to getNotification.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * Keeps only the date of a full timestamp text, e.g. 2030-01-05 23:59:59 becomes 2030-01-05;
     * text that does not parse gives an empty string.
     */
    private String extractDatePart(String dateTime) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = inputFormat.parse(dateTime);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores two numeric settings multiplied by 1000 and the share text: a setting of 5 is saved
     * as 5000, a missing key as 0.
     */
    private void getSystemConfig() {
        String url = UrlUtlis.domain + "/api/driver/allConfigs";
        OkHttp3Utils.sendGetRequest(url, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("获取系统配置参数成功====== " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");

                    // 查询里程区间 * 1000
                    int orderQueryMileageInterval = data.optInt("order.query.mileage") * 1000;
                    // 计算价格接口里程区间 * 1000
                    int orderComputePriceInterval = data.optInt("order.compute.price") * 1000;
                    // 分享文案
                    String shareWinGifts = data.optString("share.win.gifts");

                    // 保存SharedPreferences
                    SPUtils.getInstance().put("order_query_mileage_interval", orderQueryMileageInterval);
                    SPUtils.getInstance().put("order_compute_price_interval", orderComputePriceInterval);
                    SPUtils.getInstance().put("share_win_gifts", shareWinGifts);
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("获取系统配置参数失败====== " + call.toString());
            }
        });
    }

    /**
     * Shares text to the WeChat timeline: login is required, the server share text is used when
     * present and the built-in text otherwise. WXEntryActivity.setNeedCallBackend(true) is set
     * before sending so the result handler sees it.
     */
    private void shareToWechatMoments() {
        if (SPUtils.getInstance().getInt("is_login_s") == 0) {
            ToastUtils.showCenter("请先登录！");
            return;
        }

        WXEntryActivity.setNeedCallBackend(true);

        String shareContent = SPUtils.getInstance().getString("share_win_gifts");
        
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = "【途护卫代驾】智能定位秒级下单｜拒绝任何隐形消费，新人专享：分享立得24h免费计价器开单权益+0抽佣体验！https://a.app.qq.com/o/simple.jsp?pkgname=com.selvevik.welririx";
        }
        
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareContent;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that identifies this
        // request in the response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }

    /**
     * Posts the runnable at once; each run uploads and reposts itself after
     * LOCATION_UPLOAD_INTERVAL, giving a loop every 3 seconds. Callers check teamLocationRunnable
     * for null first, since a second call would overwrite the field and leave the first chain with
     * no reference to remove it by.
     */
    private void startTeamLocationSync() {
        teamLocationRunnable = new Runnable() {
            @Override
            public void run() {
                uploadLocationAndGetTeamMembers();
                teamLocationHandler.postDelayed(this, LOCATION_UPLOAD_INTERVAL);
            }
        };
        
        teamLocationHandler.post(teamLocationRunnable);
        XLog.d("小队位置同步已启动");
    }

    /**
     * Removes pending runs and nulls the field so a later start is allowed; teammate markers are
     * cleared even when no loop was running.
     */
    private void stopTeamLocationSync() {
        if (teamLocationHandler != null && teamLocationRunnable != null) {
            teamLocationHandler.removeCallbacks(teamLocationRunnable);
            teamLocationRunnable = null;
            XLog.d("小队位置同步已停止");
        }
        
        clearTeamMemberMarkers();
    }

    /**
     * Sends this driver's position and status and receives the team's positions. Returns early
     * without a fix or startIp, for non-premium members and when not listening; the last two cases
     * also clear teammate markers.
     */
    private void uploadLocationAndGetTeamMembers() {
        XLog.d("uploadLocationAndGetTeamMembers被调用");
        
        if (aMapLocation == null || startIp == null) {
            XLog.w("位置未就绪，跳过上传: aMapLocation=" + (aMapLocation != null) + ", startIp=" + startIp);
            return;
        }
        
        XLog.d("会员等级检查: memberName=" + memberName + ", isPremium=" + VipUtils.isPremiumMember(memberName));
        
        if (!VipUtils.isPremiumMember(memberName)) {
            XLog.d("非钻石/至尊会员不上传位置，不显示队员位置");
            runOnUiThread(() -> clearTeamMemberMarkers());
            return;
        }
        
        boolean isListeningBeforeUpload = SPUtils.getInstance().getBoolean("isTingOrder", false);
        XLog.d("听单状态检查: isListening=" + isListeningBeforeUpload + 
               ", SharedPreferences中isTingOrder=" + SPUtils.getInstance().getBoolean("isTingOrder", false));
        
        if (!isListeningBeforeUpload) {
            XLog.w("⚠️ 未在听单状态，跳过位置上传并清除队员标记");
            runOnUiThread(() -> clearTeamMemberMarkers());
            return;
        }
        
        XLog.d("开始上传位置到: " + UrlUtlis.getUrl(UrlUtlis.UrlType.SIJILOCATION));
        
        // Constants.getUserInfo must return a profile here, as its id is read directly.
        Long driverId = Long.valueOf(Constants.getUserInfo().getId());
        String currentOrderId = SPUtils.getInstance().getString("current_order_id", "");
        int currentOrderStatus = SPUtils.getInstance().getInt("current_order_status", 0);
        
        // driverStatus is 1 when a saved order id has status 1 or 3, else 1 while isCreatingOrder,
        // else 0. A saved order with status 2 and no creation in progress gives 0.
        int driverStatus = 0;  // 默认空闲
        
        if (!TextUtils.isEmpty(currentOrderId) && (currentOrderStatus == 1 || currentOrderStatus == 3)) {
            driverStatus = 1;
            XLog.d("司机忙碌状态: orderId=" + currentOrderId + ", status=" + currentOrderStatus);
        }
        else if (isCreatingOrder) {
            driverStatus = 1;
            XLog.d("司机正在创建订单，显示为忙碌状态");
        }
        
        // Always true at this point because the not-listening case returned above, so the request
        // sends isListening 1.
        boolean isListening = isListeningBeforeUpload;
        
        final boolean finalIsListening = isListening;
        
        Map<String, String> params = new HashMap<>();
        params.put("driverId", String.valueOf(driverId));
        params.put("addrIp", startIp);
        params.put("driverStatus", String.valueOf(driverStatus));
        params.put("currentOrderId", currentOrderId);
        params.put("isListening", isListening ? "1" : "0");
        
        OkHttp3Utils.sendPostRequest(
            UrlUtlis.getUrl(UrlUtlis.UrlType.SIJILOCATION),
            params,
            new ResultListener() {
                @Override
                public void onSucess(Call call, String object) {
                    try {
                        JSONObject result = JsonUtils.pareJsonObject(object);
                        if (result.optInt("code") == 0) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                JSONArray teamMembers = data.optJSONArray("teamMembers");
                                
                                // The list is rebuilt from each response; an empty or missing
                                // teamMembers array clears all teammate markers instead.
                                if (finalIsListening && teamMembers != null && teamMembers.length() > 0) {
                                    teamMemberLocations.clear();
                                    
                                    for (int i = 0; i < teamMembers.length(); i++) {
                                        JSONObject member = teamMembers.getJSONObject(i);
                                        Map<String, Object> memberData = new HashMap<>();
                                        memberData.put("driverId", member.optLong("driverId"));
                                        memberData.put("addrIp", member.optString("addrIp"));
                                        memberData.put("realName", member.optString("realName"));
                                        memberData.put("phone", member.optString("phone"));
                                        memberData.put("role", member.optInt("role"));
                                        memberData.put("driverStatus", member.optInt("driverStatus"));
                                        teamMemberLocations.add(memberData);
                                    }
                                    
                                    // Marker work goes through runOnUiThread so map changes happen
                                    // on the main thread, whichever thread delivers this callback.
                                    runOnUiThread(() -> updateTeamMemberMarkers());
                                } else {
                                    runOnUiThread(() -> clearTeamMemberMarkers());
                                }
                                
                            }
                        }
                    } catch (JSONException e) {
                        XLog.e("解析小队位置数据失败", e);
                    }
                }
                
                @Override
                public void onFilure(Call call) {
                }
            }
        );
    }

    /**
     * Reconciles teamMemberMarkers with teamMemberLocations: existing markers are moved and
     * redrawn, new members get a marker, and markers of members missing from the latest list are
     * removed at the end.
     */
    private void updateTeamMemberMarkers() {
        if (aMap == null) {
            return;
        }
        
        boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
        XLog.d("updateTeamMemberMarkers: 开始更新标记，听单状态=" + isListening + ", 队员位置数=" + teamMemberLocations.size());
        
        if (!isListening) {
            XLog.d("updateTeamMemberMarkers: 未听单，清除所有队员标记");
            clearTeamMemberMarkers();
            return;
        }
        
        Long driverId = Long.valueOf(Constants.getUserInfo().getId());
        
        java.util.List<Long> activeDriverIds = new java.util.ArrayList<>();
        
        for (Map<String, Object> member : teamMemberLocations) {
            Long memberDriverId = (Long) member.get("driverId");
            String addrIp = (String) member.get("addrIp");
            String realName = (String) member.get("realName");
            String phone = (String) member.get("phone");
            Integer role = (Integer) member.get("role");
            Integer driverStatus = (Integer) member.get("driverStatus");
            
            XLog.d("队员role调试: driverId=" + memberDriverId + ", realName=" + realName + 
                   ", role=" + role + ", 是否为队长=" + (role != null && role == 1));
            
            // A member without addrIp is not counted as active, so an existing marker for it is
            // removed in the sweep below.
            if (addrIp == null || addrIp.isEmpty()) {
                continue;
            }
            
            // Ids are recorded before the coordinate check, so a member whose addrIp does not
            // split into exactly two parts keeps its old marker where it was.
            activeDriverIds.add(memberDriverId);
            
            if (phone != null && !phone.isEmpty()) {
                teamMemberPhones.put(memberDriverId, phone);
            }
            
            String[] coords = addrIp.split(",");
            if (coords.length != 2) {
                continue;
            }
            
            try {
                double lng = Double.parseDouble(coords[0]);
                double lat = Double.parseDouble(coords[1]);
                
                // The snippet reads role then state, leader for role 1 and busy for driverStatus
                // 1; busy members get a red card, the rest green.
                String statusText = (role == 1 ? "队长" : "队员") + " | " + 
                                  (driverStatus != null && driverStatus == 1 ? "忙碌" : "空闲");
                
                int bgColor;
                if (driverStatus != null && driverStatus == 1) {
                    bgColor = android.graphics.Color.parseColor("#FF0000");
                } else {
                    bgColor = android.graphics.Color.parseColor("#01c65a");
                }
                
                boolean isTeamLeader = (role != null && role == 1);
                
                if (teamMemberMarkers.containsKey(memberDriverId)) {
                    Marker marker = teamMemberMarkers.get(memberDriverId);
                    if (marker != null) {
                        marker.setPosition(new LatLng(lat, lng));
                        marker.setTitle(realName);
                        marker.setSnippet(statusText);
                        
                        // A star is appended to the leader's name on the card.
                        Bitmap cardBitmap = createRoundedCardBitmap(
                            realName + (isTeamLeader ? "★" : ""),
                            bgColor
                        );
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(cardBitmap));
                    }
                } else {
                    MarkerOptions options = new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .title(realName)
                            .snippet(statusText);
                    
                    Bitmap cardBitmap = createRoundedCardBitmap(
                        realName + (isTeamLeader ? "★" : ""),
                        bgColor
                    );
                    options.icon(BitmapDescriptorFactory.fromBitmap(cardBitmap));
                    
                    // Anchoring at the bottom centre puts the tip of the card's arrow on the
                    // coordinate.
                    options.anchor(0.5f, 1.0f);
                    
                    Marker marker = aMap.addMarker(options);
                    teamMemberMarkers.put(memberDriverId, marker);
                }
            } catch (NumberFormatException e) {
                XLog.e("解析坐标失败: " + addrIp, e);
            }
        }
        
        // Ids are collected first and removed in a second loop because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        java.util.List<Long> toRemove = new java.util.ArrayList<>();
        for (Long existingDriverId : teamMemberMarkers.keySet()) {
            if (!activeDriverIds.contains(existingDriverId)) {
                toRemove.add(existingDriverId);
            }
        }
        
        for (Long removeDriverId : toRemove) {
            Marker marker = teamMemberMarkers.remove(removeDriverId);
            if (marker != null) {
                marker.remove();
            }
        }
    }

    /**
     * Removes teammate markers, empties the three team collections and redraws the driver's own
     * marker. It also sweeps every on-screen marker with a non-empty title, keeping the own marker
     * matched by identity or title; untitled markers, such as those from driveCarImgToMap, stay.
     */
    private void clearTeamMemberMarkers() {
        XLog.d("clearTeamMemberMarkers: ========== 开始清除 ==========");
        XLog.d("clearTeamMemberMarkers: 当前有 " + teamMemberMarkers.size() + " 个Marker, " + 
               teamMemberLocations.size() + " 个位置, " + 
               teamMemberPhones.size() + " 个电话");
        XLog.d("clearTeamMemberMarkers: myOwnPositionMarker=" + (myOwnPositionMarker != null ? "存在(ID=" + myOwnPositionMarker.getId() + ")" : "null"));
        
        if (aMap != null) {
            for (Marker marker : teamMemberMarkers.values()) {
                if (marker != null) {
                    XLog.v("clearTeamMemberMarkers: 移除队员Marker: " + marker.getTitle());
                    marker.remove();
                }
            }
            
            try {
                List<Marker> existingMarkers = aMap.getMapScreenMarkers();
                if (existingMarkers != null && existingMarkers.size() > 0) {
                    XLog.d("clearTeamMemberMarkers: 地图上共有 " + existingMarkers.size() + " 个Marker");
                    
                    for (Marker marker : existingMarkers) {
                        if (marker == null) continue;
                        
                        boolean isMyOwnMarker = (marker == myOwnPositionMarker) || 
                                              "我的位置".equals(marker.getTitle());
                        
                        if (isMyOwnMarker) {
                            XLog.d("clearTeamMemberMarkers: ✓ 保留自己的位置标记 - " + marker.getTitle());
                            continue;
                        }
                        
                        String title = marker.getTitle();
                        if (title != null && !title.isEmpty()) {
                            XLog.v("clearTeamMemberMarkers: 移除其他Marker: " + title);
                            marker.remove();
                        }
                    }
                }
            } catch (Exception e) {
                XLog.e("clearTeamMemberMarkers: 强制清除Marker时异常", e);
            }
        } else {
            XLog.w("clearTeamMemberMarkers: aMap为null，无法移除Marker");
        }
        
        // The collections are emptied even when aMap is null.
        teamMemberMarkers.clear();
        teamMemberLocations.clear();
        teamMemberPhones.clear();
        
        XLog.d("clearTeamMemberMarkers: 清除完成，myOwnPositionMarker仍然=" + (myOwnPositionMarker != null));
        
        // The own marker is redrawn after the clearing; updateMyOwnPositionMarker removes it
        // instead when not listening.
        if (aMapLocation != null) {
            LatLng currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            updateMyOwnPositionMarker(currentLatLng);
            XLog.d("clearTeamMemberMarkers: 退出小队后，重新显示自己的位置标记");
        }
    }

    /**
     * Reverse lookup by a linear scan of teamMemberMarkers; returns null for any marker that is
     * not a teammate marker, including the own marker.
     */
    private Long extractDriverIdFromMarker(Marker marker) {
        if (marker == null) {
            return null;
        }
        
        for (Map.Entry<Long, Marker> entry : teamMemberMarkers.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(marker)) {
                return entry.getKey();
            }
        }
        
        return null;
    }

    /**
     * While listening, creates the own card marker once, named after the driver's real name or a
     * default, with zIndex 10 so it draws above teammate cards, and moves the camera to it; later
     * calls only move it. When not listening it removes the marker and nulls the field.
     */
    private void updateMyOwnPositionMarker(LatLng myLatLng) {
        if (aMap == null || myLatLng == null) {
            XLog.e("updateMyOwnPositionMarker: aMap或latLng为null - aMap=" + (aMap != null) + ", latLng=" + (myLatLng != null));
            return;
        }
        
        boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
        // isInTeam only feeds the log line below.
        boolean isInTeam = !teamMemberMarkers.isEmpty();
        
        XLog.d("updateMyOwnPositionMarker: 听单=" + isListening + ", 在小队中=" + isInTeam + 
               ", 当前标记=" + (myOwnPositionMarker != null) + ", 坐标=(" + myLatLng.latitude + "," + myLatLng.longitude + ")");
        
        if (isListening) {
            if (myOwnPositionMarker == null) {
                String driverName = "我";
                try {
                    if (Constants.getUserInfo() != null && Constants.getUserInfo().getRealName() != null) {
                        driverName = Constants.getUserInfo().getRealName();
                    }
                } catch (Exception e) {
                    XLog.e("updateMyOwnPositionMarker: 获取司机姓名失败 - " + e.getMessage());
                }
                
                Bitmap cardBitmap = createRoundedCardBitmap(
                    driverName,
                    android.graphics.Color.parseColor("#01c65a")
                );
                
                MarkerOptions options = new MarkerOptions()
                        .position(myLatLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(cardBitmap))
                        .anchor(0.5f, 1.0f)
                        .title("我的位置")
                        .zIndex(10.0f)
                        .visible(true);
                
                myOwnPositionMarker = aMap.addMarker(options);
                
                if (myOwnPositionMarker != null) {
                    XLog.d("updateMyOwnPositionMarker: ✓ 创建了自定义卡牌标记 - 姓名=" + driverName + 
                           ", ID=" + myOwnPositionMarker.getId() +
                           ", visible=" + myOwnPositionMarker.isVisible() +
                           ", position=" + myOwnPositionMarker.getPosition());
                    
                    try {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15));
                        XLog.d("updateMyOwnPositionMarker: 已移动地图相机到标记位置");
                    } catch (Exception e) {
                        XLog.e("updateMyOwnPositionMarker: 移动相机失败 - " + e.getMessage());
                    }
                } else {
                    XLog.e("updateMyOwnPositionMarker: ✗ 创建标记失败！aMap.addMarker返回null");
                }
                
            } else {
                myOwnPositionMarker.setPosition(myLatLng);
                myOwnPositionMarker.setVisible(true);
                XLog.v("updateMyOwnPositionMarker: 更新位置标记 - visible=" + myOwnPositionMarker.isVisible() + 
                       ", position=" + myOwnPositionMarker.getPosition());
            }
        } else {
            if (myOwnPositionMarker != null) {
                myOwnPositionMarker.remove();
                myOwnPositionMarker = null;
                XLog.d("updateMyOwnPositionMarker: 移除位置标记（未听单）");
            }
        }
    }

    /**
     * Checks the saved order against the server on each resume. Status -1, 4 or 5, or a non-zero
     * response code, clears the saved id, status and creating flag and, while listening, uploads
     * at once so teammates see the change; other statuses are left alone.
     */
    private void checkAndSyncOrderStatus() {
        String localOrderId = SPUtils.getInstance().getString("current_order_id", "");
        
        if (TextUtils.isEmpty(localOrderId)) {
            return;
        }
        
        XLog.d("MainActivity: 检测到本地保存的订单ID=" + localOrderId + "，查询服务器状态");
        
        Map<String, String> params = UrlParams.buildOrderDetails(localOrderId);
        
        OkHttp3Utils.sendPostRequest(
            UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS),
            params,
            new ResultListener() {
                @Override
                public void onSucess(Call call, String object) {
                    try {
                        JSONObject result = JsonUtils.pareJsonObject(object);
                        if (result.optInt("code") == 0) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                int orderStatus = data.optInt("orderStatus");
                                
                                XLog.d("MainActivity: 订单ID=" + localOrderId + " 服务器状态=" + orderStatus);
                                
                                if (orderStatus == -1 || orderStatus == 4 || orderStatus == 5) {
                                    XLog.w("MainActivity: 订单已完成/取消/到达目的地，清除本地状态并上传空闲状态");
                                    SPUtils.getInstance().put("current_order_id", "");
                                    SPUtils.getInstance().put("current_order_status", 0);
                                    isCreatingOrder = false;
                                    
                                    boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
                                    if (isListening) {
                                        uploadLocationAndGetTeamMembers();
                                    }
                                } else {
                                    XLog.d("MainActivity: 订单进行中，状态=" + orderStatus);
                                }
                            }
                        } else {
                            XLog.w("MainActivity: 查询订单失败: " + result.optString("msg") + "，清除本地状态");
                            SPUtils.getInstance().put("current_order_id", "");
                            SPUtils.getInstance().put("current_order_status", 0);
                            isCreatingOrder = false;
                            
                            boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
                            if (isListening) {
                                uploadLocationAndGetTeamMembers();
                            }
                        }
                    } catch (Exception e) {
                        XLog.e("MainActivity: 解析订单状态异常", e);
                    }
                }
                
                @Override
                public void onFilure(Call call) {
                    XLog.e("MainActivity: 查询订单状态网络请求失败");
                }
            }
        );
    }

    /**
     * Gate before sendPostTing: with no saved order it starts at once; otherwise it starts only
     * when the server reports status -1, 4 or 5 or a non-zero code, clearing the saved order
     * first. Any other status blocks starting with a toast, and a network failure or parse error
     * also leaves listening off.
     */
    private void syncOrderStatusBeforeStartListening(final String address, final String startIp) {
        XLog.d("MainActivity: 开始听单前，先同步订单状态");
        
        String localOrderId = SPUtils.getInstance().getString("current_order_id", "");
        
        if (TextUtils.isEmpty(localOrderId)) {
            XLog.d("MainActivity: 本地无订单，司机空闲，直接开始听单");
            sendPostTing(address, startIp);
            return;
        }
        
        XLog.d("MainActivity: 本地存在订单ID=" + localOrderId + "，查询服务器状态");
        
        Map<String, String> params = UrlParams.buildOrderDetails(localOrderId);
        
        OkHttp3Utils.sendPostRequest(
            UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS),
            params,
            new ResultListener() {
                @Override
                public void onSucess(Call call, String object) {
                    try {
                        JSONObject result = JsonUtils.pareJsonObject(object);
                        if (result.optInt("code") == 0) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                int orderStatus = data.optInt("orderStatus");
                                
                                XLog.d("MainActivity: 订单ID=" + localOrderId + " 服务器状态=" + orderStatus);
                                
                                if (orderStatus == -1 || orderStatus == 4 || orderStatus == 5) {
                                    XLog.w("MainActivity: 订单已完成/取消/到达目的地，清除本地状态，可以开始听单");
                                    SPUtils.getInstance().put("current_order_id", "");
                                    SPUtils.getInstance().put("current_order_status", 0);
                                    isCreatingOrder = false;
                                    sendPostTing(address, startIp);
                                    
                                } else {
                                    XLog.w("MainActivity: 订单进行中（状态=" + orderStatus + "），不能开始听单");
                                    ToastUtils.showCenter("当前有进行中的订单，无法开始听单");
                                }
                            }
                        } else {
                            XLog.w("MainActivity: 查询订单失败，可能订单不存在，清除本地状态并允许听单");
                            SPUtils.getInstance().put("current_order_id", "");
                            SPUtils.getInstance().put("current_order_status", 0);
                            isCreatingOrder = false;
                            sendPostTing(address, startIp);
                        }
                    } catch (Exception e) {
                        XLog.e("MainActivity: 解析订单状态异常", e);
                        ToastUtils.showCenter("查询订单状态失败，请稍后重试");
                    }
                }
                
                @Override
                public void onFilure(Call call) {
                    XLog.e("MainActivity: 查询订单状态网络请求失败");
                    ToastUtils.showCenter("网络请求失败，请检查网络连接");
                }
            }
        );
    }

    /**
     * Same check before stopping: no saved order, an ended order or a failed query stops right
     * away; an order in any other status asks for confirmation first. Each stop path cancels the
     * poll timer before sendPostCancle.
     */
    private void syncOrderStatusBeforeStopListening() {
        XLog.d("MainActivity: 停止听单前，先同步订单状态");
        
        String localOrderId = SPUtils.getInstance().getString("current_order_id", "");
        
        if (TextUtils.isEmpty(localOrderId)) {
            XLog.d("MainActivity: 本地无订单，司机空闲，直接停止听单");
            stopTimerTing();
            sendPostCancle();
            return;
        }
        
        XLog.d("MainActivity: 本地存在订单ID=" + localOrderId + "，查询服务器状态");
        
        Map<String, String> params = UrlParams.buildOrderDetails(localOrderId);
        
        OkHttp3Utils.sendPostRequest(
            UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS),
            params,
            new ResultListener() {
                @Override
                public void onSucess(Call call, String object) {
                    try {
                        JSONObject result = JsonUtils.pareJsonObject(object);
                        if (result.optInt("code") == 0) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                int orderStatus = data.optInt("orderStatus");
                                
                                XLog.d("MainActivity: 订单ID=" + localOrderId + " 服务器状态=" + orderStatus);
                                
                                if (orderStatus == -1 || orderStatus == 4 || orderStatus == 5) {
                                    XLog.w("MainActivity: 订单已完成/取消/到达目的地，清除本地状态，可以停止听单");
                                    SPUtils.getInstance().put("current_order_id", "");
                                    SPUtils.getInstance().put("current_order_status", 0);
                                    isCreatingOrder = false;
                                    stopTimerTing();
                                    sendPostCancle();
                                    
                                } else {
                                    XLog.w("MainActivity: 订单进行中（状态=" + orderStatus + "），询问是否停止听单");
                                    // The callback may arrive off the main thread, so the dialog
                                    // is built inside runOnUiThread.
                                    runOnUiThread(() -> {
                                        new AlertDialog.Builder(MainActivity.this)
                                            .setTitle("提示")
                                            .setMessage("当前有进行中的订单（状态=" + orderStatus + "），确定要停止听单吗？")
                                            .setPositiveButton("确定", (dialog, which) -> {
                                                stopTimerTing();
                                                sendPostCancle();
                                            })
                                            .setNegativeButton("取消", null)
                                            .show();
                                    });
                                }
                            }
                        } else {
                            XLog.w("MainActivity: 查询订单失败，可能订单不存在，清除本地状态并允许停止听单");
                            SPUtils.getInstance().put("current_order_id", "");
                            SPUtils.getInstance().put("current_order_status", 0);
                            isCreatingOrder = false;
                            stopTimerTing();
                            sendPostCancle();
                        }
                    } catch (Exception e) {
                        XLog.e("MainActivity: 解析订单状态异常", e);
                        ToastUtils.showCenter("查询订单状态失败，请稍后重试");
                    }
                }
                
                @Override
                public void onFilure(Call call) {
                    XLog.e("MainActivity: 查询订单状态网络请求失败");
                    ToastUtils.showCenter("网络请求失败，请检查网络连接");
                }
            }
        );
    }

    /**
     * Starts team sync only when it is not running yet, the stored member type id is 2 or more,
     * the server reports a team with id above 0 and status 1, and the driver is listening; a
     * member_id that does not parse counts as 0.
     */
    private void checkAndStartTeamSync() {
        if (teamLocationRunnable != null) {
            XLog.d("小队位置同步已在运行，跳过重复启动");
            return;
        }
        
        String memberIdStr = SPUtils.getInstance().getString("member_id", "0");
        int memberTypeId = 0;
        try {
            memberTypeId = Integer.parseInt(memberIdStr);
        } catch (NumberFormatException e) {
            XLog.w("会员类型ID格式错误: " + memberIdStr);
        }
        
        if (memberTypeId < 2) {
            XLog.d("非钻石会员(会员类型=" + memberTypeId + ")，不显示小队位置");
            return;
        }
        
        Long driverId = Long.valueOf(Constants.getUserInfo().getId());
        
        // driverId goes into the URL as a query parameter rather than through a params map.
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.MYTEAM) + "?driverId=" + driverId;
        OkHttp3Utils.sendGetRequest(url, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                try {
                    JSONObject result = JsonUtils.pareJsonObject(object);
                    
                    if (result.optInt("code") == 0) {
                        JSONObject data = result.optJSONObject("data");
                        
                        if (data != null && data.optLong("id", 0) > 0) {
                            Long status = data.optLong("status", 0);
                            
                            if (status == 1) {
                                boolean isListening = SPUtils.getInstance().getBoolean("isTingOrder", false);
                                if (isListening) {
                                    XLog.d("司机在小队中且在听单，启动位置同步");
                                    startTeamLocationSync();
                                } else {
                                    XLog.d("司机在小队中但未听单，不启动位置同步");
                                }
                            } else {
                                XLog.d("小队已解散，不启动位置同步");
                            }
                        } else {
                            XLog.d("司机未加入小队，不启动位置同步");
                        }
                    }
                } catch (Exception e) {
                    XLog.e("检查小队状态失败", e);
                }
            }
            
            @Override
            public void onFilure(Call call) {
                XLog.w("查询小队信息失败，静默处理");
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
     * and the user still places the call; an empty phone shows a toast instead.
     */
    private void showCallConfirmDialog(final String name, final String phone) {
        if (phone == null || phone.isEmpty()) {
            android.widget.Toast.makeText(this, "无法获取该队员电话", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        
        new android.app.AlertDialog.Builder(this)
                .setTitle("呼叫队员")
                .setMessage("是否要呼叫 " + name + "?\n电话: " + phone)
                .setPositiveButton("呼叫", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    /**
     * Draws a 300 by 120 pixel card: a rounded rectangle 100 high with corner radius 20, and a 30
     * wide, 20 high arrow under its centre from x 135 to 165 at y 100 down to the tip at (150,
     * 120). Fill is the given colour; the text is white, bold, 52 px and centred.
     */
    private Bitmap createRoundedCardBitmap(String text, int backgroundColor) {
        int cardWidth = 300;
        int cardHeight = 100;
        int cornerRadius = 20;
        int arrowWidth = 30;
        int arrowHeight = 20;
        
        Bitmap bitmap = Bitmap.createBitmap(cardWidth, cardHeight + arrowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        Paint cardPaint = new Paint();
        cardPaint.setAntiAlias(true);
        cardPaint.setColor(backgroundColor);
        cardPaint.setStyle(Paint.Style.FILL);
        
        RectF cardRect = new RectF(0, 0, cardWidth, cardHeight);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardPaint);
        
        Path arrowPath = new Path();
        float centerX = cardWidth / 2f;
        arrowPath.moveTo(centerX - arrowWidth / 2f, cardHeight);
        arrowPath.lineTo(centerX + arrowWidth / 2f, cardHeight);
        arrowPath.lineTo(centerX, cardHeight + arrowHeight);
        arrowPath.close();
        canvas.drawPath(arrowPath, cardPaint);
        
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(52);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        
        float textX = cardWidth / 2f;
        float textY = cardHeight / 2f + textBounds.height() / 2f - textBounds.bottom;
        canvas.drawText(text, textX, textY, textPaint);
        
        return bitmap;
    }
}
