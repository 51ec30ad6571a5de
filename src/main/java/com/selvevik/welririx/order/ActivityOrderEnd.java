/*
 * Shows the end-of-trip screen: it loads the order's details, shows the fare, puts start and end
 * markers on a map, and shows one of two stored collection QR codes for scanning. On entry it
 * clears the saved current-order preferences and broadcasts ORDER_COMPLETED before any network
 * reply arrives. Once details arrive, a Handler re-posts itself every 4 s to query the same
 * details endpoint; order status -1 or 5 ends the screen. Confirming payment by hand posts status
 * 5 and then opens ActivityOrderPaySucess. Polling is paused when the fare-change screen is opened
 * and resumed in onResume.
 */
package com.selvevik.welririx.order;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.route.RouteSearch;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityOrderEndBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.ui.ActivityUploadQrcode;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;
import com.selvevik.welririx.widget.DialogRemind;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 订单结束 收款码界面
 */
public class ActivityOrderEnd extends StatusBarActivity implements AMapNaviListener, View.OnClickListener {
    /**
     * Filled in setLayout; onCreate reads binding.mapEnd right after super.onCreate, so setLayout
     * must already have run inside super.onCreate or that line throws NullPointerException.
     */
    ActivityOrderEndBinding binding;
    /**
     * All filled by the details callback in sendOrderDetalis and null until it runs, so taps
     * before then pass nulls in bundles. late and lnge are the first and second comma fields of
     * startIp; lats and lngs are the same fields of endIp.
     */
    private String orderId, lnge, late, lats, lngs, startIp, endIp, moneyAll, distance, startTime, type, denghouMoney, times, returnFeeAmount;
    private AMapNavi aMapNavi;
    protected List<NaviLatLng> sList;
    protected List<NaviLatLng> eList;
    private AMap aMap;
    private RouteOverLay routeOverLay;
    private MarkerOptions options;
    private RouteSearch routeSearch;
    UserInfoMsgModel info;
    /**
     * templateId comes from the details response; templateName comes from the launching intent and
     * is only passed on to ActivityOrderSucess.
     */
    private String templateId, templateName;
    /**
     * what-code of the single poll message; every schedule and cancel of the poll uses it.
     */
    private final int QURY_ORDER_STATUS = 0x85;
    /**
     * Set only when the fare-change screen is opened, so onResume restarts polling exactly once on
     * return and not on the first resume.
     */
    private boolean pollStopped;
    /**
     * Each poll message removes any queued copy before scheduling the next, so at most one poll is
     * pending. A message handled at t=0 sends a query at t=0 and queues the next for t=4 s.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == QURY_ORDER_STATUS) {
                mHandler.removeMessages(QURY_ORDER_STATUS);
                mHandler.sendEmptyMessageDelayed(QURY_ORDER_STATUS, 4000);
                sendPostQury(orderId);
            }
        }
    };

    @Override
    protected void setLayout() {
        // Inflating here gives binding its value, and onCreate and initView depend on it.
        binding = ActivityOrderEndBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView needs the host's lifecycle forwarded to it, starting with the saved state so
        // it can restore itself.
        binding.mapEnd.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {

        try {
            // getInstance declares the checked AMapException; rethrowing it unchecked stops the
            // screen instead of leaving aMapNavi null for the addAMapNaviListener call below.
            aMapNavi = AMapNavi.getInstance(this);
        } catch (AMapException e) {
            throw new RuntimeException(e);
        }

        // Registers this activity for the navigation callbacks; onDestroy removes it.
        aMapNavi.addAMapNaviListener(this);
        binding.priceMsg.setOnClickListener(this);
        binding.orderPayBtn.setOnClickListener(this);
        binding.orderDetailBtn.setOnClickListener(this);
        // getExtras() must not be null. "ids" must hold a decimal integer, because the
        // order_detail_btn branch parses it with Integer.parseInt.
        orderId = getIntent().getExtras().getString("ids");
        templateName = getIntent().getExtras().getString("templateName");
        AppLog.e("接收订单id " + orderId);
        //订单完成，清除订单状态，变回空闲
        SPUtils.getInstance().put("current_order_id", "");
        SPUtils.getInstance().put("current_order_status", 0);
        AppLog.e("进入收款码界面，清除订单状态，司机变为空闲: orderId=" + orderId);
        //广播订单完成
        Intent intent = new Intent("com.selvevik.welririx.ORDER_COMPLETED");
        sendBroadcast(intent);
        // Polling starts only from this request's callbacks, not here, so the first status query
        // comes 4 s after the details reply or failure.
        sendOrderDetalis(orderId);
        // Keeps one map reference; the marker code in the details callback calls
        // binding.mapEnd.getMap() directly.
        if (aMap == null) {
            aMap = binding.mapEnd.getMap();
        }
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        MyLocationStyle mLocationStyle = new MyLocationStyle();
        mLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked));
        //内部颜色
        mLocationStyle.radiusFillColor(Color.parseColor("#81C6EE"));
        //定义精确圆圈周边颜色
        mLocationStyle.strokeColor(Color.parseColor("#81C6EE"));
        aMap.setMyLocationStyle(mLocationStyle);

        // Every location fix recentres the camera on the driver at zoom 15, overriding any manual
        // pan.
        aMap.addOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            }
        });

        // Holds the stored QR addresses for the wx and zfb tabs; onResume reads it again.
        info = Constants.getUserInfo();

        binding.wx.setOnClickListener(this);
        binding.zfb.setOnClickListener(this);
        binding.text2.setOnClickListener(this);
        int[] color = {getResources().getColor(R.color.white), 0xffc7c9ca};
        binding.wx.setTextColor(com.selvevik.welririx.utils.Utils.getCheckedStateList(color));
        binding.zfb.setTextColor(com.selvevik.welririx.utils.Utils.getCheckedStateList(color));
        // Selects the wx tab on open, so its QR or the upload prompt shows without a tap.
        binding.wx.performClick();
    }

    /**
     * Fetches the order once: it fills the fields, shows the fare, decides between finishing and
     * starting the poll, and places the two markers.
     */
    private void sendOrderDetalis(String orderId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS),
                UrlParams.buildOrderDetails(orderId), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        AppLog.e("订单详情 " + result);
                        JSONObject object = JsonUtils.pareJsonObject(result);
                        // optInt gives 0 when "code" is missing, so a reply without a code field
                        // is handled like a success.
                        int code = object.optInt("code");
                        if (code == 0) {
                            JSONObject data = object.optJSONObject("data");
                            //结束订单信息
                            startIp = data.optString("startIp");
                            endIp = data.optString("endIp");
                            startTime = data.optString("startTime");
                            moneyAll = data.optString("orderMoney");
                            distance = data.optString("mileageNum");
                            type = data.optString("type");
                            templateId = data.optString("templateId");
                            denghouMoney = data.optString("denghouMoney");
                            times = data.optString("times");
                            returnFeeAmount = data.optString("returnAmount");
                            float a = 0.00f;
                            // An empty value or the literal text "null" leaves the fare at 0. So
                            // "12.5" is shown as 12.50, and an empty value as 0.00.
                            if (!TextUtils.isEmpty(moneyAll) && !"null".equals(moneyAll)) {
                                a = Float.parseFloat(moneyAll);
                            }

                            binding.price.setText(String.format("%.2f", a));
                            int orderStatus = data.optInt("orderStatus");
                            int id = data.optInt("id");
                            // 订单已经支付完成，退出地图跳转至支付成功
                            if (orderStatus == -1 || orderStatus == 5) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", id);
                                mHandler.removeMessages(QURY_ORDER_STATUS);
                                MyActivityUtil.jumpActivityFinish(ActivityOrderEnd.this, ActivityOrderSucess.class, bundle);
                            } else {
                                // When the details arrive, the first poll is scheduled 4 s later
                                // only if the order is not already finished.
                                mHandler.sendEmptyMessageDelayed(QURY_ORDER_STATUS, 4000);
                            }
                            // startIp must hold a comma. optString returns "" for a missing key,
                            // and "".split(",") has one element, so split[1] throws. For
                            // "30.1,120.2", late is "30.1" and lnge is "120.2".
                            String[] split = startIp.split(",");
                            late = split[0];
                            lnge = split[1];
                            // With no end point, the end coordinates copy the start, so both
                            // markers sit on the same spot.
                            if (TextUtils.isEmpty(endIp)) {//如果终点为空
                                endIp = startIp;
                                String[] s = endIp.split(",");
                                lats = s[0];
                                lngs = s[1];
                            } else {//终点不为空
                                String[] s = endIp.split(",");
                                lats = s[0];
                                lngs = s[1];
                            }
                            // A single MarkerOptions is added, then moved and given the end icon,
                            // then added again.
                            options = new MarkerOptions();
                            LatLng latLng = new LatLng(Double.parseDouble(lnge), Double.parseDouble(late));
                            options.position(latLng);
                            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                    ActivityOrderEnd.this.getResources(),
                                    R.mipmap.icon_start)));
                            binding.mapEnd.getMap().addMarker(options);
                            LatLng latLngs = new LatLng(Double.parseDouble(lngs), Double.parseDouble(lats));
                            options.position(latLngs);
                            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                    ActivityOrderEnd.this.getResources(),
                                    R.mipmap.icon_end)));
                            binding.mapEnd.getMap().addMarker(options);
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                        // Polling starts even when the details request fails, so status checks
                        // continue while the fields stay null.
                        mHandler.sendEmptyMessageDelayed(QURY_ORDER_STATUS, 4000);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view; the branch is chosen by view id.
        int id = v.getId();
        if (id == R.id.price_msg) {
            //取消轮询
            mHandler.removeMessages(QURY_ORDER_STATUS);
            pollStopped = true;
            Bundle bundle = new Bundle();
            // Carries the fare inputs from the details reply to ActivtityChangeDetails; they are
            // null if the reply has not arrived.
            bundle.putString("orderId", orderId + "");
            bundle.putString("distance", distance);
            bundle.putString("distance", distance);
            bundle.putString("startTime", startTime);
            bundle.putString("money", moneyAll);
            bundle.putString("startIp", startIp);
            bundle.putString("type", type);
            bundle.putString("templateId", templateId);
            bundle.putString("denghouMoney", denghouMoney);
            bundle.putString("times", times);
            bundle.putString("returnFeeAmount", returnFeeAmount);
            MyActivityUtil.jumpActivity(ActivityOrderEnd.this, ActivtityChangeDetails.class, bundle);
        } else if (id == R.id.order_pay_btn) {

            // Payment is confirmed through a dialog first; the status change only starts from its
            // confirm button.
            showDialogs();

        } else if (id == R.id.order_detail_btn) {
            Bundle bundle = new Bundle();
            // Throws NumberFormatException if "ids" was not an integer string.
            bundle.putInt("id", Integer.parseInt(orderId));
            bundle.putString("templateName", templateName);
            MyActivityUtil.jumpActivity(ActivityOrderEnd.this, ActivityOrderSucess.class, bundle);

        } else if (id == R.id.zfb) {
            // The selected tab gets size 25 and the other 15; selection drives the colours set in
            // initView.
            binding.wx.setSelected(false);
            binding.zfb.setSelected(true);
            binding.wx.setTextSize(15);
            binding.zfb.setTextSize(25);
            // Only null counts as no QR here; any other value, even an empty one, is given to
            // Glide.
            if (info.getZfbCollQr() != null) {
                binding.text2.setText("请使用支付宝扫码");
                Glide.with(this).load(info.getZfbCollQr()).into(binding.qrcode);
            } else {
                binding.text2.setText("请上传收款码");
                binding.qrcode.setImageBitmap(null);
            }
        } else if (id == R.id.wx) {
            binding.wx.setSelected(true);
            binding.zfb.setSelected(false);
            binding.wx.setTextSize(25);
            binding.zfb.setTextSize(15);
            // Mirrors the zfb branch with the wx QR and a matching prompt.
            if (info.getWxCollQr() != null) {
                binding.text2.setText("请使用微信扫码");
                Glide.with(this).load(info.getWxCollQr()).into(binding.qrcode);
            } else {
                binding.qrcode.setImageBitmap(null);
                binding.text2.setText("请上传收款码");
            }
        } else if (id == R.id.text2) {
            // text2 only opens the upload screen while it shows the upload prompt; in that state
            // the QR image has been cleared.
            if (binding.text2.getText().equals("请上传收款码")) {
                MyActivityUtil.jumpActivity(this, ActivityUploadQrcode.class);
            }
        }
    }

    /**
     * Shows the confirm dialog; confirm shows the progress view, posts the status change and
     * closes the dialog, and cancel only closes it.
     */
    private void showDialogs() {
        //确认订单完成
        DialogRemind dialogRemind = new DialogRemind(this);
        dialogRemind.show();
        dialogRemind.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
            @Override
            public void confime(String s) {
                showProgressWaite(true);
                changeStatus();
                dialogRemind.dismiss();
            }

            @Override
            public void cancle() {
                dialogRemind.dismiss();
            }
        });
    }

    /**
     * Posts status "5" for this order with the six extra fields empty, and leaves the screen only
     * if the server returns code 0.
     */
    private void changeStatus() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS),
                UrlParams.buildChangeOrderStatus(orderId, "5", "", "", "", "", "", ""), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        AppLog.e("订单状态---" + result);
                        JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                        int code = jsonObject.optInt("code");
                        // Success repeats the idle reset and broadcast from initView. It then
                        // stops the poll before leaving, so no query arrives for a finished
                        // screen.
                        if (code == 0) {
                            //订单支付完成，清除订单状态，变回空闲
                            SPUtils.getInstance().put("current_order_id", "");
                            SPUtils.getInstance().put("current_order_status", 0);
                            AppLog.e("订单支付完成，清除订单状态: orderId=" + orderId);
                            //广播订单完成
                            Intent intent = new Intent("com.selvevik.welririx.ORDER_COMPLETED");
                            sendBroadcast(intent);

                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderId + "");
                            bundle.putString("distance", distance);
                            bundle.putString("startTime", startTime);
                            bundle.putString("money", moneyAll);
                            bundle.putString("startIp", startIp);
                            bundle.putString("type", type);
                            bundle.putString("denghouMoney", denghouMoney);
                            bundle.putString("times", times);
                            bundle.putString("returnFeeAmount", returnFeeAmount);
                            bundle.putString("templateId", templateId);
                            mHandler.removeMessages(QURY_ORDER_STATUS);
                            MyActivityUtil.jumpActivityFinish(ActivityOrderEnd.this, ActivityOrderPaySucess.class, bundle);
                        } else {
                            // Any non-zero code keeps the driver here and shows the server's "msg"
                            // text.
                            ToastUtils.showCenter(jsonObject.optString("msg"));
                        }

                        // Reached on both branches, so the progress view never stays up after a
                        // reply; onFilure hides it with no message.
                        dissProgressWaite();
                    }

                    @Override
                    public void onFilure(Call call) {
                        dissProgressWaite();
                    }
                });
    }

    /**
     * One poll step: it fetches the details again and acts only on a finished status. The next
     * step is already queued by mHandler, so failures are ignored.
     */
    private void sendPostQury(String orderId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS),
                UrlParams.buildOrderDetails(orderId), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        AppLog.e("订单详情111 " + result);
                        JSONObject object = JsonUtils.pareJsonObject(result);
                        int code = object.optInt("code");
                        //请求成功
                        if (0 == code) {
                            JSONObject data = object.optJSONObject("data");
                            // The poll reads the status from an OrderDetails object rather than
                            // the raw JSON used in sendOrderDetalis; both act on -1 and 5.
                            OrderDetails orderDetails = JsonUtils.parse(data.toString(), OrderDetails.class);
                            int orderStatus = orderDetails.getOrderStatus();
                            // 订单已经支付完成或者取消，退出地图
                            if (orderStatus == -1 || orderStatus == 5) {
                                //订单完成，清除订单状态，变回空闲
                                SPUtils.getInstance().put("current_order_id", "");
                                SPUtils.getInstance().put("current_order_status", 0);
                                AppLog.e("订单完成/取消，清除订单状态: orderId=" + orderDetails.getId());
                                //广播订单完成
                                Intent intent = new Intent("com.selvevik.welririx.ORDER_COMPLETED");
                                sendBroadcast(intent);
                                mHandler.removeMessages(QURY_ORDER_STATUS);
                                Intent intent1 = new Intent(ActivityOrderEnd.this, MainActivity.class);
                                intent1.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent1);
                                // Finishing here ends the screen even when MainActivity was not
                                // below it in the task.
                                ActivityOrderEnd.this.finish();
                            }
                        }


                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state with the activity's bundle.
        binding.mapEnd.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapEnd.onResume();
        // Restarts polling at once, only after a visit to the fare-change screen; on first start
        // polling waits for the details callback.
        if (pollStopped) {
            pollStopped = false;
            mHandler.sendEmptyMessage(QURY_ORDER_STATUS);
        }
        // Read again so QR codes changed on the upload screen are used on the next tab click; the
        // image shown now stays until then.
        info = Constants.getUserInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView must be paused with the host so it stops rendering while hidden.
        binding.mapEnd.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.mapEnd.onDestroy();
        // Drops the queued poll so the Handler stops posting queries after the screen is gone.
        mHandler.removeMessages(QURY_ORDER_STATUS);
        aMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void onInitNaviFailure() {
        AppLog.e("路线 规划  失败");
    }

    @Override
    public void onInitNaviSuccess() {
        // Route planning waits for this callback, because calculateDriveRoute can only run on an
        // initialised navigator.
        setDriveLine();
    }

    private void setDriveLine() {
        int strategy = 0;
        try {
            // If the conversion throws, strategy stays 0 and routing still goes ahead.
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.e("路线 规划  onInitNaviSuccess");
        aMapNavi.calculateDriveRoute(sList, eList, null, strategy);
    }

    //导航结果
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // With no path, nothing is drawn and the markers from the details callback are all the map
        // shows.
        AMapNaviPath naviPath = aMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        // 获取路径规划线路，显示到地图上
        routeOverLay = new RouteOverLay(aMap, naviPath, ActivityOrderEnd.this);
        routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(
                ActivityOrderEnd.this.getResources(),
                R.mipmap.start_point));
        routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(
                ActivityOrderEnd.this.getResources(),
                R.mipmap.end_point));

        routeOverLay.setTrafficLine(false);
        routeOverLay.addToMap();
        AppLog.e("addToMap----添加到地图" + naviPath.toString());

    }

    /**
     * This and the empty callbacks below are required by AMapNaviListener and do nothing here,
     * because this screen only draws a planned route.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * The camera follows the driver through the map's OnMyLocationChangeListener registered in
     * initView, not through this callback.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    /**
     * Arrival has no effect here; the screen ends through the status poll, the confirm button or
     * the details reply.
     */
    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {


    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

}
