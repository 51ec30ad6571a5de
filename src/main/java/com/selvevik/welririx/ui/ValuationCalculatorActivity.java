/*
 * Shows a fare estimate screen. It reads a start coordinate and an optional end coordinate from
 * the launching intent, asks the AMap route search for driving routes between them, and fills up
 * to three rows with each route's distance, minutes and a server-computed price. The search
 * callback stores the routes in drivePath, drivePath2 and drivePath3. The matching showData
 * overload draws the first route and sends one price request per route through getMoney1 to
 * getMoney3, each writing only its own row's money text. Tapping a row redraws that stored route,
 * and the embedded MapView receives every lifecycle call the activity gets.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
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
import com.selvevik.welririx.databinding.ActivityValuationCalculatorBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.ScreenUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 评估计算
 */
public class ValuationCalculatorActivity extends StatusBarActivity implements View.OnClickListener {
    /**
     * View binding inflated in setLayout; every other method reaches the map and the text views
     * through it, so it must be set before onCreate touches binding.map.
     */
    ActivityValuationCalculatorBinding binding;
    /**
     * Coordinate strings split from the intent: late and lnge come from startIp and build the
     * start point, while lats and lngs come from endIp (or from startIp again when endIp is empty)
     * and build the end point.
     */
    private String lats, lngs, lnge, late;
    private AMap aMap;
    /**
     * Intent extras kept for the price requests; getMoney1 to getMoney3 substitute empty text for
     * a null startTime or startIp and "0" for a null orderType, while templateId is passed as is.
     */
    private String templateId, orderType, startTime, startIp;
    private LatLonPoint mStartPoint; //起点，
    private LatLonPoint mEndPoint;//终点

    @Override
    protected void setLayout() {
        binding = ActivityValuationCalculatorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // binding.map below is only non-null if setLayout has inflated the binding during
        // super.onCreate.
        super.onCreate(savedInstanceState);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        binding.map.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle that onCreate later hands back
        // to binding.map.onCreate.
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
        // Forwards destroy so the map releases its resources when the activity ends.
        binding.map.onDestroy();
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.llOne.setOnClickListener(this);
        binding.llTwo.setOnClickListener(this);
        binding.llThree.setOnClickListener(this);

        // Expects extras to be present, with startIp as a "longitude,latitude" string; endIp may
        // be missing or empty.
        Bundle bundle = getIntent().getExtras();
        templateId = bundle.getString("templateId");
        orderType = bundle.getString("type");
        startTime = bundle.getString("startTime");
        startIp = bundle.getString("startIp");
        String endIp = bundle.getString("endIp");
        // The map is configured first; drivePoint then only starts an asynchronous search, and
        // drawing happens later in its callback.
        initMap();
        drivePoint(startIp, endIp);
    }

    /**
     * Parses both coordinate strings, stores the start and end points, and starts an asynchronous
     * driving-route search whose callback picks the showData overload by path count. Index 0 of
     * each split is read as longitude and index 1 as latitude, e.g. "116.40,39.90" gives
     * LatLonPoint(39.90, 116.40). A string with fewer than two parts, or with non-numeric parts,
     * throws before the try block, since only AMapException is caught.
     */
    private void drivePoint(String startIp, String endIp) {
        String[] split = startIp.split(",");
        late = split[1];
        lnge = split[0];

        // TextUtils.isEmpty also covers null, and in either case the search is asked for a route
        // from the start point to itself.
        if (TextUtils.isEmpty(endIp)) {
            String[] split1 = startIp.split(",");
            lats = split1[1];
            lngs = split1[0];
        } else {
            String[] split1 = endIp.split(",");
            lats = split1[1];
            lngs = split1[0];
        }
        AppLog.e("路线 规划 start==" + startIp + "====" + endIp);
        mStartPoint = new LatLonPoint(Double.valueOf(late), Double.valueOf(lnge));
        mEndPoint = new LatLonPoint(Double.valueOf(lats), Double.valueOf(lngs));
        // 1.实例化路径规划的类 RouteSearch
        try {
            // The RouteSearch constructor can throw AMapException, which is only logged below, so
            // a failure leaves the screen with no route and no price.
            RouteSearch routeSearch = new RouteSearch(this);
            // 2.监听driveRouteSearch的回调
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                    // Only errorCode 1000 with a non-null path list is handled; any other code, or
                    // a list of zero or more than three paths, leaves the rows and the map as they
                    // were.
                    if (errorCode == 1000 && result != null && result.getPaths() != null) {
                        AppLog.e("路线 规划 size==" + result.getPaths().size());
                        // Paths are kept in fields in result order so the row clicks can redraw
                        // them later; a slot not filled by this search keeps its earlier value,
                        // null at first.
                        if (result.getPaths().size() == 3) {
                            drivePath = result.getPaths().get(0);
                            drivePath2 = result.getPaths().get(1);
                            drivePath3 = result.getPaths().get(2);
                            showData(drivePath, drivePath2, drivePath3);
                        } else if (result.getPaths().size() == 2) {
                            drivePath = result.getPaths().get(0);
                            drivePath2 = result.getPaths().get(1);
                            showData(drivePath, drivePath2);
                        } else if (result.getPaths().size() == 1) {
                            drivePath = result.getPaths().get(0);
                            showData(drivePath);
                        }
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                }
            });
            // 3.构造 RouteSearch 类的查询参数 fromAndTo 包含起终点坐标，modeDriving 表示算路模式
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(mStartPoint, mEndPoint), 11, null, null, "");
            //4.调用driveRouteSearch异步算路接口
            routeSearch.calculateDriveRouteAsyn(query);
        } catch (AMapException exception) {
            AppLog.e("路线 规划 AMapException==" + exception.getErrorMessage());
        }
    }

    private List<DrivePath> drivePaths;
    /**
     * Up to three routes from the latest search, in result order; read by the row clicks, where
     * showLine ignores a null slot.
     */
    private DrivePath drivePath, drivePath2, drivePath3;

    /**
     * Handles a path list of any length: each path is drawn in turn, and since showLine clears the
     * map first only the last one stays visible. Each distance is passed to getMoney1, so each of
     * those requests reports into the first row's price view.
     */
    private void showData(List<DrivePath> paths) {
        ArrayList<String> tempDistance = new ArrayList<>();
        ArrayList<String> tempTime = new ArrayList<>();
        ArrayList<String> tempData = new ArrayList<>();
        //保留两位小数点
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (int i = 0; i < paths.size(); i++) {
            showLine(paths.get(i));
            //路程
            float i1 = paths.get(i).getDistance() / 1000;
            tempDistance.add(decimalFormat.format(i1));
            getMoney1(tempDistance.get(i));
            //时间
            long duration = paths.get(i).getDuration() / 60;
            tempTime.add(String.valueOf(duration));
            //描述
            String describe = tempDistance.get(i) + "公里" + tempTime.get(i) + "分钟";
            tempData.add(describe);
        }
        if (paths.size() >= 2) {
            binding.tvFirstDisTime.setText(tempData.get(0));
            binding.tvTwoDisTime.setText(tempData.get(1));
            binding.tvThreeDisTime.setText(tempData.get(2));
            binding.llTwo.setVisibility(View.VISIBLE);
            binding.llThree.setVisibility(View.VISIBLE);
        } else if (paths.size() == 1) {
            binding.tvFirstDisTime.setText(tempData.get(0));
            binding.tvTwoDisTime.setText(tempData.get(1));
            binding.llTwo.setVisibility(View.VISIBLE);
        } else {
            binding.tvFirstDisTime.setText(tempData.get(0));
        }
    }


    /**
     * Three-route case: only the first route is drawn, all three rows get distance and minutes,
     * rows two and three are shown, and one price request per row is sent; the requests finish in
     * any order, since each writes a different view.
     */
    private void showData(DrivePath drivePath, DrivePath drivePath2, DrivePath drivePath3) {
        //获取数据
        showLine(drivePath);
        //保留两位小数点
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Kilometres with two decimals, e.g. 12340 m gives "12.34"; that same string is the
        // distance sent in the price request, so the server receives the rounded value.
        String s = decimalFormat.format((float) (drivePath.getDistance() / 1000));
        String s2 = decimalFormat.format((float) (drivePath2.getDistance() / 1000));
        String s3 = decimalFormat.format((float) (drivePath3.getDistance() / 1000));
        getMoney1(s);
        getMoney2(s2);
        getMoney3(s3);
        // The cast truncates, e.g. 1530 s gives 25 minutes.
        int s11 = (int) (drivePath.getDuration() / 60);
        int s22 = (int) (drivePath2.getDuration() / 60);
        int s33 = (int) (drivePath3.getDuration() / 60);
        String describe1 = s + "公里 " + s11 + "分钟";
        String describe2 = s2 + "公里 " + s22 + "分钟";
        String describe3 = s3 + "公里 " + s33 + "分钟";
        binding.tvFirstDisTime.setText(describe1);
        binding.tvTwoDisTime.setText(describe2);
        binding.tvThreeDisTime.setText(describe3);
        binding.llTwo.setVisibility(View.VISIBLE);
        binding.llThree.setVisibility(View.VISIBLE);
    }

    /**
     * Two-route case: like the three-route overload, but only rows one and two are filled and only
     * row two is made visible here.
     */
    private void showData(DrivePath drivePath, DrivePath drivePath2) {
        //获取数据
        showLine(drivePath);
        //保留两位小数点
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String s = decimalFormat.format((float) (drivePath.getDistance() / 1000));
        String s2 = decimalFormat.format((float) (drivePath2.getDistance() / 1000));
        getMoney1(s);
        getMoney2(s2);

        int s11 = (int) (drivePath.getDuration() / 60);
        int s22 = (int) (drivePath2.getDuration() / 60);
        String describe1 = s + "公里 " + s11 + "分钟";
        String describe2 = s2 + "公里 " + s22 + "分钟";
        binding.tvFirstDisTime.setText(describe1);
        binding.tvTwoDisTime.setText(describe2);
        binding.llTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Single-route case: draws the route and fills row one's text and price only.
     */
    private void showData(DrivePath drivePath) {
        //获取数据
        showLine(drivePath);
        //保留两位小数点
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String s = decimalFormat.format((float) (drivePath.getDistance() / 1000));
        getMoney1(s);
        int s11 = (int) (drivePath.getDuration() / 60);
        String describe1 = s + "公里 " + s11 + "分钟";
        binding.tvFirstDisTime.setText(describe1);


    }

    /**
     * Replaces whatever is on the map with one green polyline for the path, a start marker on its
     * first point and an end marker on its last, then moves the camera to fit the whole line. A
     * null path returns before anything is cleared, while a path with an empty polyline still
     * clears the map and draws nothing.
     */
    private void showLine(DrivePath drivePath) {
        if (drivePath == null) return;
        AppLog.e("路线 规划 onDriveRouteSearched====" + drivePath.getStrategy());
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // 4.将路径信息DrivePath类转换为polyline显示到地图上。
        PolylineOptions line = new PolylineOptions();
        binding.map.getMap().clear();
        line.color(Color.parseColor("#07C15F")).width(25.f);
        if (drivePath.getPolyline().size() > 0) {
            List<LatLonPoint> latLonPoints = drivePath.getPolyline();
            for (int i = 0; i < latLonPoints.size(); i++) {
                LatLng latLng = new LatLng(latLonPoints.get(i).getLatitude(), latLonPoints.get(i).getLongitude());
                // With a single-point polyline only the start marker is added, because the first
                // branch wins when the first index is also the last.
                if (i == 0) {
                    MarkerOptions markerStart = new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start)));
                    binding.map.getMap().addMarker(markerStart);
                } else if (i == latLonPoints.size() - 1) {
                    MarkerOptions markerEnd = new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end)));
                    binding.map.getMap().addMarker(markerEnd);
                }
                line.add(latLng);
                // Every point goes into the bounds so the camera fit below covers the full route,
                // not just its ends.
                boundsBuilder.include(latLng);
            }
            binding.map.getMap().addPolyline(line);
            //根据给定的经纬度范围，给定地图View的大小，计算出能够显示完整范围的地图缩放比例。
            int[] screenSize = ScreenUtils.getScreenSize(ValuationCalculatorActivity.this);
            // Fits the bounds into a box half the screen wide and a third of it high with a
            // padding of 20, e.g. 540 by 780 on a 1080 by 2340 screen.
            binding.map.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), screenSize[0] / 2, screenSize[1] / 3, 20));
        }

    }

    /**
     * Asks for fine location through EasyPermission with request code 1; on grant it runs initMap
     * again, and on denial it only prints a message.
     */
    private void requestPermission() {
        EasyPermission.build().mRequestCode(1).mPerms(Manifest.permission.ACCESS_FINE_LOCATION).mAlertInfo(new PermissionAlertInfo("**需要申请定位权限", "**需要申请定位权限，以便您能够查看地图，查看附近的司机，查看目的地路线；"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        initMap();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                        System.out.println("权限被拒绝---");
                    }
                }).requestPermission();
    }

    /**
     * aMap ends up as the object that LocationUtils.setMapUiStyle returns, and its zoom buttons
     * are hidden; showLine draws through binding.map.getMap() rather than through this field.
     */
    private void initMap() {
        //初始化 AMap 对象
        if (aMap == null) {
            aMap = binding.map.getMap();
        }
        aMap = LocationUtils.setMapUiStyle(binding.map);
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏地图缩放控件

    }


    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if (PhoneUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            // Each row redraws its stored route and gives its own label the highlight colour and
            // selected background while resetting the other two; a row whose route is null only
            // changes the label styles.
            case R.id.llOne:
                showLine(drivePath);
                binding.tvFastest.setTextColor(Color.parseColor("#EC6E44"));
                binding.tvMostRoad.setTextColor(Color.parseColor("#757676"));
                binding.tvPlanThree.setTextColor(Color.parseColor("#757676"));
                binding.tvFastest.setBackgroundResource(R.drawable.bg_valuation_select);
                binding.tvMostRoad.setBackgroundResource(R.drawable.bg_valuation_normal);
                binding.tvPlanThree.setBackgroundResource(R.drawable.bg_valuation_normal);
                break;
            case R.id.llTwo:
                showLine(drivePath2);
                binding.tvFastest.setTextColor(Color.parseColor("#757676"));
                binding.tvMostRoad.setTextColor(Color.parseColor("#EC6E44"));
                binding.tvPlanThree.setTextColor(Color.parseColor("#757676"));
                binding.tvFastest.setBackgroundResource(R.drawable.bg_valuation_normal);
                binding.tvMostRoad.setBackgroundResource(R.drawable.bg_valuation_select);
                binding.tvPlanThree.setBackgroundResource(R.drawable.bg_valuation_normal);
                break;
            case R.id.llThree:
                showLine(drivePath3);
                binding.tvFastest.setTextColor(Color.parseColor("#757676"));
                binding.tvMostRoad.setTextColor(Color.parseColor("#757676"));
                binding.tvPlanThree.setTextColor(Color.parseColor("#EC6E44"));
                binding.tvFastest.setBackgroundResource(R.drawable.bg_valuation_normal);
                binding.tvMostRoad.setBackgroundResource(R.drawable.bg_valuation_normal);
                binding.tvPlanThree.setBackgroundResource(R.drawable.bg_valuation_select);
                break;
        }
    }

    //  估算路线1
    private void getMoney1(String distance) {
        // Posts one price estimate for the given kilometre string to the YUGUPRICENEW endpoint;
        // apart from distance, startTime, startIp, orderType and templateId, every argument is a
        // fixed "0" or 1.0.
        String startTime1 = startTime != null ? startTime : "";
        // The local startIp shadows the field and is read from this.startIp, so the request
        // carries the full start coordinate string.
        String startIp = this.startIp != null ? this.startIp : "";
        String type1 = orderType != null ? orderType : "0";
        Map<String, String> params = UrlParams.buildYuGuPriceNew1(startTime1, distance, startIp, "0", type1, templateId, "0", "0", "0", "0", 1.0);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("估算1 " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // A code of 0 shows the returned money text; any other code logs the server
                // message and shows a failure label, and a transport failure shows a network-error
                // label instead.
                if (jsonObject.optInt("code") == 0) {
                    String money = jsonObject.optString("money");
                    binding.tvFirstMoney.setText(money);
                } else {
                    AppLog.e("⚠️ 估算1失败：" + jsonObject.optString("msg"));
                    binding.tvFirstMoney.setText("计算失败");
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("⚠️ 估算1网络请求失败");
                binding.tvFirstMoney.setText("网络错误");
            }
        });
    }

    //  估算路线2
    private void getMoney2(String distance) {
        // Same request as getMoney1; only the target view, tvTwoMoney, differs.
        String startTime1 = startTime != null ? startTime : "";
        String startIp = this.startIp != null ? this.startIp : "";
        String type1 = orderType != null ? orderType : "0";
        Map<String, String> params = UrlParams.buildYuGuPriceNew1(startTime1, distance, startIp, "0", type1, templateId, "0", "0", "0", "0", 1.0);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("估算2 " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    String money = jsonObject.optString("money");
                    binding.tvTwoMoney.setText(money);
                } else {
                    AppLog.e("⚠️ 估算2失败：" + jsonObject.optString("msg"));
                    binding.tvTwoMoney.setText("计算失败");
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("⚠️ 估算2网络请求失败");
                binding.tvTwoMoney.setText("网络错误");
            }
        });
    }

    //  估算路线3
    private void getMoney3(String distance) {
        // Same request as getMoney1; only the target view, tvThreeMoney, differs.
        String startTime1 = startTime != null ? startTime : "";
        String startIp = this.startIp != null ? this.startIp : "";
        String type1 = orderType != null ? orderType : "0";
        Map<String, String> params = UrlParams.buildYuGuPriceNew1(startTime1, distance, startIp, "0", type1, templateId, "0", "0", "0", "0", 1.0);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.YUGUPRICENEW), params, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("估算3 " + object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    String money = jsonObject.optString("money");
                    binding.tvThreeMoney.setText(money);
                } else {
                    AppLog.e("⚠️ 估算3失败：" + jsonObject.optString("msg"));
                    binding.tvThreeMoney.setText("计算失败");
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("⚠️ 估算3网络请求失败");
                binding.tvThreeMoney.setText("网络错误");
            }
        });
    }


}
