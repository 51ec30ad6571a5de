/*
 * Shows a dispatched order from the "order" extra and gives the driver 15 seconds to accept it.
 * Three things run at once. A CountDownTimer drains a progress bar and asks the server to cancel
 * when it runs out. A Handler polls the order details to catch a customer cancellation. An AMap
 * ride route search from the driver's location to the pickup fills in the distance label and
 * gotoTime. Tapping the button stops the timer and the polling, then posts the acceptance with
 * gotoTime. On success it broadcasts ORDER_ACCEPTED and opens ActivityOrdersMapViewPro. The back
 * key is swallowed, so the screen closes only by timeout, by tapping the title, by cancellation or
 * by accepting.
 */
package com.selvevik.welririx.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityCreateOrderMsgBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.model.PaiOrderData;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.math.BigDecimal;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityInComeOrder extends StatusBarActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {


    ActivityCreateOrderMsgBinding binding;
    private String orderId, djPhone, djType, djTime;
    private String orderStartIp, orderEndIp;
    private String city;
    private String yuGuTime;
    private String djStart, djEnd;
    /**
     * Progress value for the 15-second window; each tick takes 10 off, so about fifteen one-second
     * ticks take it from 150 toward 0.
     */
    private int count = 150;
    private DistanceSearch distanceSearch;
    private String djStart_desc, djEnd_desc;
    private String djSex;
    private String distance = "0";
    private PaiOrderData orderData;
    private String startIp;
    private String endIp;
    private String curentDjLoc;
    /**
     * Ride duration in seconds, set by onRideRouteSearched and sent when accepting; it stays "0"
     * if the route search fails or has not returned yet.
     */
    private String gotoTime = "0";

    private static final int REFSH_ORDER = 1002;
    private RouteSearch routeSearch;

    private CountDownTimer timer;

    @Override
    protected void setLayout() {
        binding = ActivityCreateOrderMsgBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.orderMsgTitle);
        Bundle bd = getIntent().getExtras();
        // orderData and curentDjLoc are read here and used by initView and setUpView, so those
        // must run after this method.
        orderData = (PaiOrderData) bd.getSerializable("order");
        curentDjLoc = bd.getString("loc");
    }

    @Override
    protected void initView() {
        binding.orderMsgTitle.setOnClickListener(this);
        binding.orderMsgBtn.setOnClickListener(this);

        binding.orderMsgStart.setText(orderData.getDjOrder().getStartAddr());
        binding.orderMsgEnd.setText(orderData.getDjOrder().getEndAddr());
        binding.orderMsgTime.setText(orderData.getCreateTime());
        binding.orderMsgPhone.setText(orderData.getDjOrder().getPhone());
        binding.orderMsgLeave.setText(orderData.getDjOrder().getRemark());

        // The price is shown with a 元 suffix only when the estimate is non-empty; otherwise the
        // label keeps its layout text.
        if (!TextUtils.isEmpty(orderData.getDjOrder().getYuguMoney())) {
            binding.orderMsgPrice.setText(orderData.getDjOrder().getYuguMoney() + "元");
        }
        AppLog.e("接单   -- " +  orderData.getDjOrder().getYuguMoney());

        // Maps the order type code to a label; any code other than 0 to 3 gives a blank label.
        int type = orderData.getDjOrder().getType();
        String typeName;
        switch (type) {
            case 0:
                typeName = "酒后代驾";
                break;
            case 1:
                typeName = "城际代驾";
                break;
            case 2:
                typeName = "代驾审车";
                break;
            case 3:
                typeName = "长途代驾";
                break;
            default:
                typeName = "";
                break;
        }
        binding.orderMsgType.setText(typeName);
        // The first details poll fires after 3 seconds; handleMessage then reschedules it every 2
        // seconds.
        mHander.sendEmptyMessageDelayed(REFSH_ORDER, 3000);
        timer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // count is decremented before it is passed, so the first tick shows 140, not 150.
                binding.proTime.setProgress(count = count - 10);
            }

            @Override
            public void onFinish() {
                // A finish that fires after destruction must not send a cancellation.
                if (isDestroyed()) {
                    return;
                }
                // The cancel request is sent, then the screen closes at once; the response is not
                // awaited.
                sendPostCancle();
                finish();
            }
        };
        timer.start();
    }


    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, which is
     * the main thread.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFSH_ORDER) {
                // Clearing the pending message before posting the next one keeps a single poll
                // scheduled.
                mHander.removeMessages(REFSH_ORDER);
                mHander.sendEmptyMessageDelayed(REFSH_ORDER, 2000);
                // Details are polled by orderData.getOrderId(), while accepting uses
                // orderData.getId().
                getOrderDetails("" + orderData.getOrderId());
            }
        }
    };


    private void getOrderDetails(String id) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS), UrlParams.buildOrderDetails(id), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                AppLog.e("订单详情 " + response);
                JSONObject json = JsonUtils.pareJsonObject(response);
                if (json.optInt("code") == 0) {
                    JSONObject jsondata = json.optJSONObject("data");
                    OrderDetails data = JsonUtils.parse(jsondata.toString(), OrderDetails.class);
                    int orderStatus = data.getOrderStatus();
                    AppLog.e("订单状态  " + orderStatus);
                    // Status -1 means the order was cancelled. Polling stops, the cancelled order
                    // opens in ActivityOrderSucess, "orde_cancle_status" is set to "1", and this
                    // screen finishes; onDestroy then stops the countdown.
                    if (orderStatus == -1) {
                        //取消接单
                        if (mHander != null) {
                            mHander.removeCallbacksAndMessages(null);
                        }
                        Bundle bd = new Bundle();
                        bd.putInt("id", data.getId());
                        MyActivityUtil.jumpActivity(ActivityInComeOrder.this, ActivityOrderSucess.class, bd);
                        SPUtils.getInstance().put("orde_cancle_status", "1");
                        finish();
                    }
                    // Also dismisses the progress dialog shown by setUpView if the route search
                    // has not done so.
                    dissProgressWaite();

                }
                AppLog.e("订单信息  " + response);
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    /**
     * Tells the server the driver did not take the order. On code 0 it records
     * "orde_cancle_status" as "1" and calls finish, which the timer caller has already called.
     */
    private void sendPostCancle() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDQUXIAOJIEDAN), UrlParams.buildCancle(), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                JSONObject json = JsonUtils.pareJsonObject(response);
                if (json.optInt("code") == 0) {
                    AppLog.e("关闭接单 " + response);
                    SPUtils.getInstance().put("orde_cancle_status", "1");
                    finish();
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    @Override
    protected void setUpView() {
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            // A failure to create the route search is rethrown unchecked and ends the activity.
            throw new RuntimeException(e);
        }
        routeSearch.setRouteSearchListener(this);

        startIp = orderData.getDjOrder().getStartIp();
        endIp = orderData.getDjOrder().getEndIp();
        // Both locations are "longitude,latitude" strings, so index 1 goes into LatLonPoint's
        // latitude slot. A string without a comma or number makes this method throw.
        String[] ips = startIp.split(",");
        String[] ips1 = curentDjLoc.split(",");
        AppLog.e("客人起点 " + orderData.getDjOrder().getStartAddr());
        AppLog.e("客人起点 " + orderData.getDjOrder().getStartIp());
        LatLonPoint formPoint = new LatLonPoint(Double.parseDouble(ips1[1]), Double.parseDouble(ips1[0]));
        LatLonPoint toPoint = new LatLonPoint(Double.parseDouble(ips[1]), Double.parseDouble(ips[0]));
        RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(formPoint, toPoint);
        RouteSearch.RideRouteQuery rq = new RouteSearch.RideRouteQuery(ft);
        // The search is asynchronous; its result comes to onRideRouteSearched, which dismisses the
        // progress dialog shown next.
        routeSearch.calculateRideRouteAsyn(rq);
        showProgressWaite(true);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.order_msg_title) {
            finish();
        } else if (id == R.id.order_msg_btn) {
            // The countdown and polling are stopped before the request so an automatic cancel
            // cannot race the acceptance. They are not restarted if the request fails.
            timer.cancel();
            mHander.removeCallbacksAndMessages(null);
            inComeOrder(orderData.getId());
        }
    }

    private void inComeOrder(int orderid) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERJIEDAN), UrlParams.buildDrierJieDan(orderid, gotoTime), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                JSONObject json = JsonUtils.pareJsonObject(response);
                if (json.optInt("code") == 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    
                    int orderId = orderData.getOrderId();
                    // With an order id of 0 the method stops here, with no broadcast and no
                    // navigation, though the timer is already cancelled.
                    if (orderId == 0) {
                        return;
                    }
                    
                    // 发送接单成功广播
                    Intent broadcastIntent = new Intent("com.selvevik.welririx.ORDER_ACCEPTED");
                    // Sent as a long, so receivers must read the extra as a long.
                    broadcastIntent.putExtra("orderId", (long) orderId);
                    sendBroadcast(broadcastIntent);
                    AppLog.e("发送接单成功广播: orderId=" + orderId);
                    
                    // 跳转到地图页面
                    Bundle bd = new Bundle();
                    bd.putString("id", "" + orderId);
                    // Code "1" marks the map screen as opened from a fresh acceptance; the order
                    // list uses "2".
                    bd.putString("code", "1");
                    MyActivityUtil.jumpActivityFinish(ActivityInComeOrder.this, ActivityOrdersMapViewPro.class, bd);
                } else {
                    // On a non-zero code the server's msg is shown and the screen stays, with the
                    // timer and polling already stopped.
                    ToastUtils.showCenter(json.optString("msg"));
                }
                AppLog.e("接单-- " + response);
            }

            @Override
            public void onFilure(Call call) {

            }
        });


    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    //返回骑行路线规划的搜索结果
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        dissProgressWaite();
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) {
                if (rideRouteResult.getPaths().size() > 0) {
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    if (ridePath == null) {
                        return;
                    }
                    // The distance is in meters. Under 1000 it is shown as meters, for example
                    // "850.0米". Otherwise it is rounded up to whole kilometers, for example 2345
                    // becomes Math.ceil(2.345) = 3.0, shown as "3.0公里".
                    String distances = "" + ridePath.getDistance();
                    double margin = Double.parseDouble(distances);
                    BigDecimal bigDecimal = new BigDecimal(margin);
                    BigDecimal number = new BigDecimal(1000.0);
                    //秒
                    gotoTime = ridePath.getDuration() + "";
                    if (bigDecimal.compareTo(number) < 0) {
                        binding.orderMsgDistance.setText(margin + "米");
                    } else {
                        double price = Math.ceil(margin / 1000);
                        binding.orderMsgDistance.setText(price + "公里");
                    }
                    AppLog.e("路径规划 " + gotoTime);
                }
            }
        } else {
            AppLog.e("路径规划失败 ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mHander is nulled after its messages are cleared, and getOrderDetails checks it for null
        // before use.
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
            mHander = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the driver cannot leave mid-countdown this way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
