/*
 * Shows one pooled order: it loads the order by the "id" extra and draws the driving route on an
 * AMap MapView. A "grab" button claims the order and moves on to the service screen. setLayout
 * reads the extras and starts getOrderInfo. When the order has both a start and an end coordinate,
 * its response starts drivePoint. The async route search then hands the first path to showLine,
 * which draws it. toQiangOrder needs the orderId that getOrderInfo stores. The lifecycle overrides
 * pass each Activity callback to the MapView.
 */
package com.selvevik.welririx.ui;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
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
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityGrabOrderDetailsBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.OrderHallModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.ScreenUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class GrabOrderDetailsActivity extends StatusBarActivity implements View.OnClickListener {

    ActivityGrabOrderDetailsBinding binding;
    private MarkerOptions options;
    private String startTime;
    private String type;
    private String distance;
    private String late;
    private String lnge;
    private AMap aMap;
    private String returnFeeAmount;
    private String startIp;
    private String orderId;
    private String templateId;
    private String moneyAll;
    private String times;
    private String denghouMoney;
    private String grabId;
    private String lats;
    private String lngs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on binding having been assigned by setLayout during super.onCreate. The MapView
        // must get onCreate with the saved state before the map is used.
        binding.mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        binding = ActivityGrabOrderDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);

        // getExtras() must be non-null because there is no check. A missing or empty "id" returns
        // early: no request is made and orderId stays empty, so the grab button then does nothing.
        grabId = getIntent().getExtras().getString("id");
        int fromFlag = getIntent().getExtras().getInt("fromFlag");

        if (TextUtils.isEmpty(grabId)) {
            return;
        }
        // fromFlag 1 hides the grab bar. The screen then only views the order, and llQiangDan
        // can't be tapped.
        if (fromFlag == 1) {
            binding.llQiangBottom.setVisibility(View.GONE);
        }
        getOrderInfo(grabId);
        AppLog.e("------------sucessssss-------");
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.llQiangDan.setOnClickListener(this);
    }

    //获取当前订单 最新数据
    private void getOrderInfo(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJSENDORDERDRIVERINFO), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("订单池 详情 " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    OrderHallModel model = JsonUtils.parse(jsonData.toString(), OrderHallModel.class);
                    if (null != model) {
                        // The route is only searched when both coordinate strings are present. The
                        // address fields are still filled when either one is missing.
                        if (!TextUtils.isEmpty(model.getStartIp()) && !TextUtils.isEmpty(model.getEndIp())) {
                            //获取路线规划
                            drivePoint(model.getStartIp(), model.getEndIp());
                        }
                        // Kept for toQiangOrder, which sends it as sendOrderId. Until this line
                        // runs, a grab tap returns early.
                        orderId = model.getId() + "";
                        binding.tvPrice.setText(model.getEstimatedOrderAmount());

                        binding.tvOrigin.setText(model.getStartAddr());
                        binding.tvDestination.setText(model.getEndAddr());
                        binding.tvCreateOrderTime.setText(model.getCreateTime());
                        binding.tvBillingTemplate.setText(model.getTemplateName());

                        // Type codes are compared as text. 0 and 3 get a label, and any other
                        // value leaves the view's text unchanged.
                        String orderTypes = model.getType() + "";
                        if ("0".equals(orderTypes)) {
                            binding.tvOrderType.setText("酒后代驾");
                        } else if ("3".equals(orderTypes)) {
                            binding.tvOrderType.setText("长途代驾");
                        }
                        binding.tvCommissionAmount.setText(model.getBili());
                        // Commission mode 1 or 2 picks a label, and other values leave the view as
                        // it was. msgSendStart is different: any value but 1, null included, shows
                        // 否.
                        String strType = model.getCommType() + "";
                        if ("1".equals(strType)) {
                            binding.tvCommissionModel.setText("按比例");
                        } else if ("2".equals(strType)) {
                            binding.tvCommissionModel.setText("按金额");
                        }
                        binding.tvContactInfo.setText(model.getPhone());
                        String isSend = model.getMsgSendStart() + "";
                        if ("1".equals(isSend)) {
                            binding.tvIsSendOrderToGuest.setText("是");
                        } else {
                            binding.tvIsSendOrderToGuest.setText("否");
                        }
                        binding.tvEstimatedMiles.setText(model.getMileageNum() + "Km");
                        binding.tvEstimatedPrice.setText("￥" + model.getEstimatedOrderAmount());
                        binding.tvCommissionAmountOne.setText("￥" + model.getEstimatedCommissionAmount());
                        binding.tvCommissionIncome.setText("￥" + model.getExpectedIncome());


                    }
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * 开始搜索路径规划方案
     */
    private void drivePoint(String startIp, String endIp) {

        // Each coordinate string is expected as two comma-separated numbers. Part 0 goes into
        // late/lats and part 1 into lnge/lngs. A string without a comma throws
        // ArrayIndexOutOfBoundsException here.
        String[] split = startIp.split(",");
        late = split[0];
        lnge = split[1];


        // With an empty end string, the end is set to the start point, so the route would be from
        // the start to itself.
        if (TextUtils.isEmpty(endIp)) {
            String[] split3 = startIp.split(",");
            lats = split3[0];
            lngs = split3[1];
        } else {
            String[] split2 = endIp.split(",");
            lats = split2[0];
            lngs = split2[1];
        }

        AppLog.e("路线 规划 start==" + startIp + "====" + endIp);
        // The second part of each string is passed as the first constructor argument and the first
        // part as the second. Double.valueOf throws NumberFormatException on text that isn't a
        // number, and that exception is not caught below.
        LatLonPoint startPoint = new LatLonPoint(Double.valueOf(lnge), Double.valueOf(late));
        LatLonPoint endPoint = new LatLonPoint(Double.valueOf(lngs), Double.valueOf(lats));
        try {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                    // 1000 is the success code of the AMap search service. Any other code, or an
                    // empty path list, leaves the map and the text untouched.
                    if (errorCode == 1000) {
                        if (result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
                            AppLog.e("路线 规划 size==" + result.getPaths().size());
                            //取第一条路线方案
                            DrivePath drivePath = result.getPaths().get(0);
                            showLine(drivePath);

                            DecimalFormat decimalFormat = new DecimalFormat("#.00");
                            // getDistance is in metres and getDuration in seconds. For example,
                            // 8500 m and 1260 s give "8.50公里 21分钟". The "#.00" pattern drops the
                            // leading zero, so 500 m shows as ".50".
                            String distanceStr = decimalFormat.format(drivePath.getDistance() / 1000f) + "公里 " + (int) (drivePath.getDuration() / 60) + "分钟";
                            // The result arrives asynchronously, after tvDestination got the end
                            // address in getOrderInfo. This replaces the address with the distance
                            // and time.
                            binding.tvDestination.setText(distanceStr);
                        }
                    }
                }

                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }
            });
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // The route is searched in mode 1 with no waypoints and no avoid areas.
            // calculateDriveRouteAsyn returns at once, and the result comes back through the
            // listener above.
            RouteSearch.DriveRouteQuery drivePoint = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null, null, "");
            routeSearch.calculateDriveRouteAsyn(drivePoint);
        } catch (AMapException e) {
            AppLog.e("路线 规划 AMapException==" + e.getErrorMessage());
        }
    }


    private void showLine(DrivePath path) {

        AppLog.e("路线 规划 onDriveRouteSearched====" + path.getStrategy());
        if (path == null) {
            return;
        }
        LatLngBounds.Builder area = new LatLngBounds.Builder();
        PolylineOptions option = new PolylineOptions();
        // Clearing the map first removes any earlier route and markers, so a repeated search
        // doesn't stack lines.
        binding.mapView.getMap().clear();

        option.color(Color.parseColor("#07C15F")).width(25);//设置线段宽度

        if (path.getPolyline().size() > 0) {
            List<LatLonPoint> points = path.getPolyline();
            for (int i = 0; i < points.size(); i++) {
                LatLng ll = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
                // A start marker goes on the first polyline point and an end marker on the last.
                // Because of the else-if, a one-point path gets only the start marker.
                if (i == 0) {
                    MarkerOptions options1 = new MarkerOptions()
                            .position(ll)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
                                    (getResources(), R.mipmap.icon_start)));
                    binding.mapView.getMap().addMarker(options1);
                } else if (i == points.size() - 1) {
                    MarkerOptions options2 = new MarkerOptions()
                            .position(ll)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
                                    (getResources(), R.mipmap.icon_end)));
                    binding.mapView.getMap().addMarker(options2);
                }
                // Every point goes into both the line and the bounds builder, so the camera fit
                // below covers the whole route.
                option.add(ll);
                area.include(ll);
            }
            binding.mapView.getMap().addPolyline(option);

            int[] screenSize = ScreenUtils.getScreenSize(this);
            // Fits the camera to the route inside a box half the screen wide and a third of the
            // screen high, with 20 px padding. For example, a 1080×2340 screen gives a 540×780
            // box.
            binding.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(area.build(), screenSize[0] / 2, screenSize[1] / 3, 20));

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.llQiangDan:
                toQiangOrder();
                break;
        }
    }

    /**
     * Needs orderId from a successful getOrderInfo; without it nothing is sent. Sends the order
     * id, the user id and the AMap service id and keys as a POST.
     */
    private void toQiangOrder() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sendOrderId", orderId);
        map.put("driverId", Constants.getUserId());
        map.put("gaodeSid", String.valueOf(Constants.SERVICE_ID));
        map.put("gaodeWebKey", Constants.aMapWebKey);
        map.put("gaodeAppKey", Constants.aMapAppKey);

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJORDERQIANGDAN), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                // dissProgressWaite is called in both callbacks, so success and failure end the
                // request the same way.
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");

                    // The tid and trid values go unchanged into the bundle for
                    // GoToServiceActivity, together with id.
                    String id = jsonData.optString("id");
                    String tid = jsonData.optString("tid");
                    String trid = jsonData.optString("trid");

                    //开始服务
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("tid", tid);
                    bundle.putString("trid", trid);

                    // startRecord is called before the jump, with the application context.
                    // jumpActivityFinish also closes this screen, so going back won't return to a
                    // claimed order.
                    PlaySoundHelper.getInstance().startRecord(getApplication());
                    MyActivityUtil.jumpActivityFinish(GrabOrderDetailsActivity.this, GoToServiceActivity.class, bundle);
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each MapView lifecycle call comes after the matching super call. The MapView pauses,
        // resumes and frees resources together with the Activity.
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the same bundle that onCreate later passes back to
        // mapView.onCreate.
        binding.mapView.onSaveInstanceState(outState);
    }
}
