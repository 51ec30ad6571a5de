/*
 * Shows a driver one incoming real-time order on a map and gives them a 30-second window to accept
 * or decline it. initView starts two loops on mHander. One is a one-second countdown that declines
 * the order by itself when it runs out. The other is a five-second poll that fetches the order
 * details again. Each successful fetch fills the text views and, when both the driver's stored
 * position and the order's start coordinates exist, computes a straight-line distance and requests
 * a driving route that showLine draws. Accepting or declining talks to the server and leaves the
 * screen on success, and onDestroy clears both loops.
 */
package com.selvevik.welririx.ui;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityRealTimeOrderBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.OrderHallModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.ScreenUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class RealTimeOrderActivity extends StatusBarActivity implements View.OnClickListener {
    ActivityRealTimeOrderBinding binding;
    /**
     * Route endpoints rebuilt by drivePoint on every successful poll and handed to the AMap route
     * search.
     */
    private LatLonPoint mStartPoint;//起点
    private LatLonPoint mEndPoint;//終點
    /**
     * Starts as the "id" intent extra and is replaced by the id the server returns on each
     * successful fetch. Accept, decline and the detail screen all send this value.
     */
    private String orderId;
    /**
     * late and lats hold the first comma field of the start and end coordinate strings, and lnge
     * and lngs hold the second. drivePoint uses the first field as longitude and the second as
     * latitude.
     */
    private String late;
    private String lnge;
    private String lats;
    private String lngs;
    /**
     * Seconds left before the automatic decline. Each REFSH_TIME tick lowers it by one.
     */
    private int downTime = 30;
    /**
     * True while the countdown is still rescheduling itself and false once it has reached zero.
     */
    private boolean isDownStart;
    private AMap aMap;
    /**
     * Message codes for the order poll and the countdown tick. Both share mHander, so
     * removeMessages can cancel each loop on its own.
     */
    private final static int REFSH_ORDER = 1003;
    private final static int REFSH_TIME = 1004;
    /**
     * Both loops run as delayed messages on this handler. Their callbacks therefore run on the
     * handler's thread and touch the binding views directly.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFSH_ORDER:
                    getOrderInfo();
                    // Dropping any pending poll before queueing the next one keeps at most one
                    // REFSH_ORDER in the queue, so the five-second rhythm does not multiply.
                    mHander.removeMessages(REFSH_ORDER);
                    mHander.sendEmptyMessageDelayed(REFSH_ORDER,5000);
                    break;
                case REFSH_TIME:
                    // Trace: initView shows 30 and posts the first tick at 1 s. Tick k leaves
                    // 31−k, so at 29 s the value goes from 2 to 1. At 30 s the else branch shows 0
                    // and declines the order.
                    if (downTime > 1) {
                        downTime--;
                        binding.cpDownTime.setValue(downTime, binding.tvTimeShow);
                        isDownStart = true;
                        mHander.sendEmptyMessageDelayed(REFSH_TIME, 1 * 1000);
                    } else {
                        downTime = 0;
                        binding.cpDownTime.setValue(0, binding.tvTimeShow);
                        isDownStart = false;
                        // No new REFSH_TIME is posted here, so the countdown ends. The order poll
                        // keeps running until the screen is destroyed.
                        refuseOrder();
                    }
                    break;
            }


        }
    };
    @Override
    protected void setLayout() {
        // onCreate uses binding.map right after super.onCreate, so this inflation must already
        // have run by then.
        binding = ActivityRealTimeOrderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The AMap MapView has to receive each lifecycle call from the activity, starting with
        // onCreate and the saved state.
        binding.map.onCreate(arg0);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state next to the activity's state.
        binding.map.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.map.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮询和倒计时
        mHander.removeCallbacksAndMessages(null);
        // The map view is released only after the pending handler messages are cleared, so no
        // queued tick or poll reaches it afterwards.
        binding.map.onDestroy();
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.tvToDetail.setOnClickListener(this);
        binding.btnGetOrder.setOnClickListener(this);
        binding.btnRefuseOrder.setOnClickListener(this);
        // Needs extras carrying an "id" string. With no extras, getExtras() returns null and this
        // line throws.
        orderId = getIntent().getExtras().getString("id");
        binding.cpDownTime.setValue(downTime, binding.tvTimeShow);
        // The first tick fires one second after the screen opens, so 30 is shown for about a
        // second before counting down.
        mHander.sendEmptyMessageDelayed(REFSH_TIME, 1 * 1000);
        // The map is set up before the first fetch, whose route result may draw on it.
        initMap();
        getOrderInfo();
        // Starts the poll. Later polls are re-queued by the REFSH_ORDER branch of mHander.
        mHander.sendEmptyMessageDelayed(REFSH_ORDER,5000);
    }

    /*
     * 高德 规划路线
     * */
    private void drivePoint(String startIp, String endIp) {
        // Both strings are "first,second" pairs, and the first field is treated as longitude.
        // "116.40,39.90" becomes LatLonPoint(39.90, 116.40). An empty endIp makes the end the same
        // as the start. A missing comma or a non-numeric field throws before the try block, which
        // only catches AMapException.
        AppLog.e("路线 规划 start==" + startIp + "====" + endIp);
        String[] startPoints = startIp.split(",");
        late = startPoints[0];//Longitude 经度
        lnge = startPoints[1];//latitude 纬度
        String[] endPoints;
        if (TextUtils.isEmpty(endIp)) {
            endPoints = startIp.split(",");
            lats = endPoints[0];
            lngs = endPoints[1];

        } else {
            endPoints = endIp.split(",");
            lats = endPoints[0];
            lngs = endPoints[1];
        }
        // LatLonPoint takes latitude first, which is why the second field goes first here.
        mStartPoint = new LatLonPoint(Double.valueOf(lnge), Double.valueOf(late));
        mEndPoint = new LatLonPoint(Double.valueOf(lngs), Double.valueOf(lats));
        try {
            // A new search object is built on every call, so each successful five-second poll
            // starts a new route query and a new redraw.
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                    // 1000 is the AMap search success code. Any other code, or a result with no
                    // paths, leaves the map as it was.
                    if (errorCode == 1000) {
                        if (result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
                            AppLog.e("路线 规划 size==" + result.getPaths().size());
                            // Only the first returned path is drawn.
                            DrivePath drivePath = result.getPaths().get(0);
                            showLine(drivePath);

                        }
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int i) {

                }

                @Override
                public void onBusRouteSearched(BusRouteResult result, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult result, int i) {

                }
            });

            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);

            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The query runs in the background, and its result arrives in onDriveRouteSearched
            // above.
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } catch (AMapException e) {
            AppLog.e("路线 规划 AMapException==" + e.getErrorMessage());
        }
    }

    /*
     * 展示路径
     * */
    private void showLine(DrivePath drivePath) {
        AppLog.e("路线 规划 onDriveRouteSearched====" + drivePath.getStrategy());

        if (drivePath == null) return;
        // The bounds collect every route point so the camera can frame the whole route after
        // drawing.
        LatLngBounds.Builder latlngBounds = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions();
        // Clearing first removes the markers and line from the previous poll, so repeated polls
        // don't stack copies.
        binding.map.getMap().clear();
        polylineOptions.color(Color.parseColor("#07C15F")).width(25f);
        if (drivePath.getPolyline().size() > 0) {
            List<LatLonPoint> mPolylines = drivePath.getPolyline();
            for (int i = 0; i < mPolylines.size(); i++) {
                LatLng line = new LatLng(mPolylines.get(i).getLatitude(), mPolylines.get(i).getLongitude());
                // The first point gets the start icon and the last point gets the end icon.
                // Because of the else-if, a one-point path gets only the start marker.
                if (i == 0) {
                    MarkerOptions markerOptions = new MarkerOptions().position(line).
                            icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start)));
                    binding.map.getMap().addMarker(markerOptions);

                } else if (i == mPolylines.size() - 1) {
                MarkerOptions markerOptions1 = new MarkerOptions().position(line).
                        icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end)));
                binding.map.getMap().addMarker(markerOptions1);
                }
                polylineOptions.add(line);
                latlngBounds.include(line);

            }
            binding.map.getMap().addPolyline(polylineOptions);
            int[] screenSize = ScreenUtils.getScreenSize(this);
            // Frames the route in a box half the screen wide and a third of it tall, with 20 px
            // padding. On a 1080×2340 screen that box is 540×780.
            binding.map.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds.build(), screenSize[0] / 2, screenSize[1]
                    / 3, 20));


        }


    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the last one are ignored, so one tap can't send two
        // accept or decline requests.
        if (PhoneUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tvToDetail:
                Bundle bundle = new Bundle();
                // Appending "" turns a null orderId into the text "null" rather than passing null
                // into the bundle.
                bundle.putString("id", orderId + "");
                MyActivityUtil.jumpActivity(this, GrabOrderDetailsActivity.class, bundle);
                break;
            case R.id.btnGetOrder:
                getOrder();
                break;
            case R.id.btnRefuseOrder:
                refuseOrder();
                break;
        }
    }

    /*
     *  根据id 获取司机端的实时单详情*/
    private void getOrderInfo() {
        // GET request keyed by orderId. Only code 0 with a parsable data object updates the views.
        // Other codes show the server's msg as a toast.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJSENDORDERDRIVERINFO), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                dissProgressWaite();
                AppLog.e("订单详情 " + result);
                JSONObject json;
                json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    OrderHallModel orderHallModel = JsonUtils.parse(json.optJSONObject("data").toString(), OrderHallModel.class);
                    if (orderHallModel != null) {
                        // The driver's last position is read from SPUtils storage under
                        // "navi_start_s", in the same "first,second" form.
                        String curIp = SPUtils.getInstance().getString("navi_start_s");//司机当前的IP
                        AppLog.e("司机当前位置IP为：" + curIp);
                        AppLog.e("司机当前位置的地址为：" + SPUtils.getInstance().getString("local_address_s"));
                        String ipTxt = "";
                        // Distance and route need both the driver's position and the order's
                        // start. If either is missing, ipTxt stays empty and the label shows no
                        // number before 米.
                        if (!TextUtils.isEmpty(curIp) &&
                                !TextUtils.isEmpty(orderHallModel.getStartIp())) {
                            ipTxt = getCurDistance(curIp, orderHallModel.getStartIp());
                            drivePoint(orderHallModel.getStartIp(), orderHallModel.getEndIp());
                        }
                        // Keeps the id the server returned, which accept and decline then send.
                        orderId = orderHallModel.getId() + "";
                        binding.tvGuessAddress.setText("客户位置：" + orderHallModel.getStartAddr());
                        binding.tvGuessDistance.setText("距我直线：" + ipTxt + "米");
                        binding.tvYuguMoney.setText("预估金额：￥" + orderHallModel.getEstimatedOrderAmount());
                        binding.tvChouMoney.setText("抽佣金额：￥" + orderHallModel.getEstimatedCommissionAmount());
                        binding.tvComing.setText("预计收入：￥" + orderHallModel.getExpectedIncome());
                        binding.tvOrigin.setText(orderHallModel.getStartAddr());
                        binding.tvDestination.setText(orderHallModel.getEndAddr());
                        binding.tvStartTime.setText(orderHallModel.getStartTime());
                    }

                } else {
                    ToastUtils.showCenter(json.optString("msg"));
                }
                AppLog.e("订单信息  " + result);
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    /*
     *  直线距离
     * */
    private String getCurDistance(String curIp, String ipTxt2) {
        // Uses the same field order as drivePoint: the second field is latitude and the first is
        // longitude, and LatLng takes latitude first.
        String[] startPoints = curIp.split(",");
        String late1Txt = startPoints[0];//Longitude 经度
        String lene1Txt = startPoints[1];//latitude 纬度
        String[] endPoints;
        String lats2Txt = "";
        String lngs2Txt = "";
        // An empty target means the distance is from the point to itself, which gives 0 and so the
        // text "0".
        if (TextUtils.isEmpty(ipTxt2)) {
            endPoints = curIp.split(",");
            lats2Txt = endPoints[0];
            lngs2Txt = endPoints[1];

        } else {
            endPoints = ipTxt2.split(",");
            lats2Txt = endPoints[0];
            lngs2Txt = endPoints[1];
        }
        float shortDistance;
        String mileageNum = "";
        AppLog.e("路线 规划 start==" + curIp + "====" + ipTxt2);
        // calculateLineDistance returns the straight-line distance in metres as a float.
        shortDistance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(lene1Txt), Double.valueOf(late1Txt)), new LatLng(Double.valueOf(lngs2Txt), Double.valueOf(lats2Txt)));

        if (shortDistance != 0) {
            // Two decimals in the device's default locale, so 1234.567 becomes "1234.57". An exact
            // zero is returned as "0" instead of "0.00".
            String num2 = String.format("%.2f", shortDistance);//保留两位小数
            mileageNum = num2;//返回值单位为米
        } else {
            mileageNum = "0";//返回值单位为米
        }
        AppLog.e("路线 规划 直线距离 mileageNum==" + mileageNum);
        return mileageNum;
    }
    /*
     * 司机端抢单你 */
    private void getOrder() {
        // POST with the order id, the logged-in driver id, and the AMap service id and keys from
        // Constants.
        Map<String, String> params = new HashMap<>();
        params.put("sendOrderId", orderId);
        params.put("driverId", Constants.getUserId());
        params.put("gaodeSid", Constants.SERVICE_ID + "");
        params.put("gaodeWebKey", Constants.aMapWebKey);
        params.put("gaodeAppKey", Constants.aMapAppKey);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJORDERQIANGDAN), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                dissProgressWaite();
                AppLog.e("实时单 抢单 " + result);
                JSONObject json;
                json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    // Stops the countdown so the automatic decline can't fire while this screen
                    // hands over to the service screen.
                    mHander.removeMessages(REFSH_TIME);
                    // The id, tid and trid from the response are passed on to GoToServiceActivity.
                    // A missing key becomes an empty string through optString.
                    JSONObject dataObject = json.optJSONObject("data");
                    String id = dataObject.optString("id");
                    String tid = dataObject.optString("tid");
                    String trid = dataObject.optString("trid");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("tid", tid);
                    bundle.putString("trid", trid);
                    PlaySoundHelper.getInstance().startRecord(getApplication());
                    MyActivityUtil.jumpActivityFinish(RealTimeOrderActivity.this, GoToServiceActivity.class, bundle);

                } else {
                    ToastUtils.showCenter(json.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    /*
     * 实时单听单之后 拒单 */
    private void refuseOrder() {
        // Reached from the decline button or when the countdown hits zero. On a non-zero code only
        // the toast appears and the screen stays open.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        AppLog.e("实时单 听单 拒单的传参= " + orderId);

        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJSENDORDERDRIVERREFUSE), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                dissProgressWaite();
                AppLog.e("实时单 听单后 拒单 " + result);
                JSONObject json;
                json = JsonUtils.pareJsonObject(result);
                if (json.optInt("code") == 0) {
                    // Stops the countdown, then finishes 200 ms later. The poll keeps running
                    // until onDestroy clears it.
                    mHander.removeMessages(REFSH_TIME);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } else {
                    ToastUtils.showCenter(json.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                // On network failure the screen stays open. If the countdown made this call, it is
                // already stopped, so nothing retries by itself and the driver must tap decline.
                ToastUtils.showCenter("网络异常，拒单失败，请重试");
            }
        });
    }

    /*
     * 底图定位*/
    private void requestPermission() {

        // Asks for fine location with a rationale dialog. When granted, the map is set up again.
        // When denied, it only prints a line and the map stays as it was.
        EasyPermission.build().mRequestCode(1).mPerms("android.permission.ACCESS_FINE_LOCATION")
                .mAlertInfo(new PermissionAlertInfo("**需要申请定位权限",
                        "**需要申请定位权限，以便您能够查看地图，查看附近的司机，查看目的地路线；")).mResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                initMap();
            }

            @Override
            public void onPermissionsDismiss(int requestCode, List<String> permission) {
                super.onPermissionsDismiss(requestCode, permission);
                System.out.println("权限被拒绝---");

            }
        }).requestPermission();

    }
    /*
     * 初始化地图*/
    private void initMap() {
        // aMap ends up as whatever LocationUtils.setMapUiStyle returns for this map view, with its
        // zoom buttons hidden.
        if (aMap == null) {
            aMap = binding.map.getMap();

        }
        aMap = LocationUtils.setMapUiStyle(binding.map);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }
}
