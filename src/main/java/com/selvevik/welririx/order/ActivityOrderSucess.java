/*
 * Shows the summary of one finished or cancelled order, with its route on an AMap map view.
 * setLayout reads an int id and a template name from the intent extras and, when the id is
 * nonzero, posts it to the order-track endpoint. The reply fills the addresses, times, amount,
 * rating, comment tags and the cancelled stamp. It then draws either the recorded track (more than
 * three points) or just start and end markers. Tapping the amount opens ActivtityChangeDetails
 * with the id as a String. The map view receives every lifecycle call the activity gets, as the
 * AMap SDK requires.
 */
package com.selvevik.welririx.order;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.PublishAdapterPl;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityOrderCancleBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityOrderSucess extends StatusBarActivity implements View.OnClickListener {


    ActivityOrderCancleBinding binding;


    private PublishAdapterPl adapterPl;
    /**
     * aMap 地图控制器对象
     */
    private AMap aMap;

   /**纬度lngs**/
    private String  lngs;
    /**经度lats**/
    private String    lats;

    /**
     * Shared by drivePoint for both its markers; it is moved to the end point only after the start
     * marker has been added.
     */
    private MarkerOptions   options;
    /**经度late**/
    private String  late;
    /**纬度lnge**/
    private String    lnge;


    /**
     * Zero means no id was supplied, since Bundle.getInt returns 0 for a missing key.
     */
    private   int     orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // binding is assigned only in setLayout, so this line relies on super.onCreate having
        // already called setLayout; MapView.onCreate must receive the saved state before the map
        // is used.
        binding.mapView.onCreate(savedInstanceState);

    }

    /**
     * 设置视图布局
     */
    @Override
    protected void setLayout() {
        binding=ActivityOrderCancleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.titleCancle);

        // getExtras() must not be null here; a missing "id" gives 0, and the early return then
        // leaves the screen without any data.
        orderId= getIntent().getExtras().getInt("id");
        // Read before the request so the label is ready when a reply with a non-"0" template id
        // arrives.
        templateName=getIntent().getExtras().getString("templateName");
        if (orderId==0){
            return;
        }
        getOrderMsg( orderId);
        AppLog.e("------------sucessssss-------");

    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {

        binding.orderMoney.setOnClickListener(this);
        binding.titleCancle.setOnClickListener(this);
        binding.totalMileNum.setOnClickListener(this);

    }


    /**
     * 活动点击事件处理
     *
     * @param v 被点击的控件对象
     */

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case   R.id.title_cancle:
                finish();
                break;

            case   R.id.order_money:

                Bundle  bundle=new Bundle();
                // The int id is sent as a String under "orderId", the key and type that the
                // fare-detail screen reads.
                bundle.putString("orderId",""+orderId);
                MyActivityUtil.jumpActivity(this,ActivtityChangeDetails.class,bundle);

                break;


        }

    }


    private String   startIp;
    /**起始时间**/
    private String   startTime;
    /**金额**/
    private String   moneyAll;
    /**公里数**/
    private String distance;
    /**订单类型**/
    private String type;

    /**等候费用**/
    private  String   denghouMoney;
    private  String   times;
    private  String   returnFeeAmount;
    private  String   templateId;
    /**订单模板名称**/
    private  String   templateName;

    /**
     * 获取订单信息
     * */
    private void getOrderMsg(int orderId) {
        // onFilure does nothing, so a network failure leaves the inflated layout unchanged with no
        // message.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERGUIJIDETALIS), UrlParams.buildGetOrderMsg(orderId), new ResultListener() {

            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("订单详情 "+object);
                JSONObject   pareJsonObject= JsonUtils.pareJsonObject(object);
                if (pareJsonObject.optInt("code")==0){
                    JSONObject  jsonObject= pareJsonObject.optJSONObject("data");
                    OrderDetails orderDetails= JsonUtils.parse(jsonObject.toString(), OrderDetails.class);
                    String   guiji=orderDetails.getGuiji();
                    String   pinlunContent=jsonObject.optString("pinlunContent");
                    int      pinlunStatus=jsonObject.optInt("pinlunStatus");
                    templateId=jsonObject.optString("templateId");
                    AppLog.e("评论  "+pinlunContent);
                    List<String>  list=new ArrayList<>();

                    // Comment tags come as one comma-separated string. For example, "a,b,c" gives
                    // three items and a 3-column grid, "a,b" gives 2 columns, and one tag gives 1.
                    // Four or more tags wrap in 3 columns. An empty string builds no grid at all.
                    if (!TextUtils.isEmpty(pinlunContent)){
                        if (pinlunContent.contains(",")){
                            String[] split = pinlunContent.split(",");
                            for (int i = 0; i <split.length ; i++) {
                                list.add(split[i]);
                            }
                        }else {
                            list.add(pinlunContent);
                        }
                        GridLayoutManager    layoutManager=null;
                        if (list.size()==1){
                            layoutManager =new GridLayoutManager(ActivityOrderSucess.this,1);
                        }else  if (list.size()==2){
                            layoutManager =new GridLayoutManager(ActivityOrderSucess.this,2);
                        }else {
                            layoutManager =new GridLayoutManager(ActivityOrderSucess.this,3);
                        }
                        binding.recycView.setLayoutManager(layoutManager);
                        binding.recycView.setNestedScrollingEnabled(false);
                        adapterPl=new PublishAdapterPl(R.layout.item_tv);
                        binding.recycView.setAdapter(adapterPl);
                        adapterPl.setNewData(list);
                    }
             // This runs before the status check below, so a cancelled order (status -1) ends with
             // lineFw hidden even when pinlunStatus is nonzero.
             if (pinlunStatus==0){
                 binding.lineFw.setVisibility(View.GONE);
             }else {
                 binding.lineFw.setVisibility(View.VISIBLE);
             }



                    AppLog.e("轨迹  "+guiji);
                    AppLog.e("轨迹组  "+orderDetails.getPoints());
                    if (  orderDetails.getOrderStatus()==-1){
                        binding.orderCancleImg.setVisibility(View.VISIBLE);
                        binding.lineFw.setVisibility(View.GONE);
                    }else {
                        binding.orderCancleImg.setVisibility(View.INVISIBLE);
                    }
                    // These values are kept in fields after each successful reply; startIp is then
                    // passed to drivePoint below.
                    startIp= orderDetails.getStartIp();
                    startTime=  orderDetails.getStartTime();
                    moneyAll=  orderDetails.getOrderMoney();
                    distance=  orderDetails.getMileageNum()+"";
                    type=  orderDetails.getType()+"";
                    denghouMoney= orderDetails.getDenghouMoney();
                    times= orderDetails.getTimes();
                    returnFeeAmount= orderDetails.getReturnAmount();

                    // The "0" template id gets the fixed-price label; any other id shows the name
                    // passed in the intent.
                    if ("0".equals(templateId)){
                        binding.orderMsgLy.setText("一口价");
                    }else {

                        binding.orderMsgLy.setText(templateName);

                    }

                    // An empty or "null" amount shows as "0.00", and "35.5" shows as "35.50";
                    // other non-numeric text would make parseFloat throw.
                    String  a=String.format("%.2f", TextUtils.isEmpty(moneyAll)||"null".equals(moneyAll)? Float.parseFloat("0.00"): Float.parseFloat(moneyAll));
                    binding.orderMoney.setText(a);

                    binding.orderMsgStart.setText(orderDetails.getStartAddr());
                    binding.orderStartDesc.setText(orderDetails.getStartAddr1());
                    binding.orderMsgEnd.setText(orderDetails.getEndAddr());
                    binding.orderEndDesc.setText(orderDetails.getEndAddr1());
                    binding.orderMsgTime.setText(orderDetails.getKaishishijian());
                    binding.orderMsgPhone.setText(orderDetails.getPhone());
                    binding.orderTimeRange.setText(orderDetails.getPricingTimeInter());

                    binding.orderLeaveDesc.setText(orderDetails.getOrderNo());
                    binding.orderEndTime.setText(orderDetails.getJieshushijian());
                    binding.ratingBar.setRating(orderDetails.getPinlunStar());
                    // %.2f needs the mileage as a floating-point number, e.g. 3.5 shows "3.50公里".
                    binding. totalMileNum.setText(String.format("%.2f公里", orderDetails.getMileageNum()));

                    // A null point list draws nothing. More than three points draw the recorded
                    // track. Zero to three points fall back to start and end markers, and the map
                    // UI style is applied only in that branch.
                    if (orderDetails.getPoints()!=null){
                        if (orderDetails.getPoints().size()>3){
                            drawTrackOnMap(orderDetails.getPoints());
                        }else {
                            aMap = LocationUtils.setMapUiStyle(binding.mapView);
                            drivePoint(startIp,orderDetails.getEndIp());
                        }
                    }

                }else {
                    ToastUtils.showCenter(pareJsonObject.optString("msg"));
                }

            }
            @Override
            public void onFilure(Call call) {

            }
        });
    }


    /**
     * 绘制轨迹地图
     *
     * @param   points    轨迹集合
     */
    private void drawTrackOnMap(List<String> points) {
        // Each point is a JSON string whose "location" is "longitude,latitude", so "116.40,39.90"
        // becomes LatLng(39.90, 116.40). The first point gets the start icon and the last gets the
        // end icon, and every point is added to both the polyline and the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.setUseTexture(true);

        polylineOptions.color(Color.parseColor("#07C15F")).width(25);
        for (int i = 0; i < points.size(); i++) {
            JSONObject pointJsonObj = JsonUtils.pareJsonObject(points.get(i));
            String[] split = pointJsonObj.optString("location").split(",");
            LatLng point = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));

            //设置起点图标
            if (i == 0) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start)));
                binding.mapView.getMap().addMarker(markerOptions);
            } else if (i == points.size() - 1) {//设置终点图标
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end)));
                binding.mapView.getMap().addMarker(markerOptions);
            }
            polylineOptions.add(point);
            builder.include(point);
        }
        binding.mapView.getMap().addPolyline(polylineOptions);
        LatLngBounds trackBounds = builder.build();
        int[] screenSize = ScreenUtils.getScreenSize(this);
        // The camera fits all points into an area half the screen wide and a third of the screen
        // high, with 20 px padding.
        binding.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(trackBounds, screenSize[0] / 2, screenSize[1] / 3, 20));
    }


    private void drivePoint(String startIp,String  endIp){
        // startIp must hold two comma-separated values, with the second used as latitude. A null
        // or comma-free value throws here.
        String[] splitTemp = startIp.split(",");
        late=splitTemp[0];
        lnge=splitTemp[1];
        // With no end position, the end marker is placed on the start position.
        if (TextUtils.isEmpty(endIp)){
            String[] splitTemp1 = startIp.split(",");
            lats=splitTemp1[0];
            lngs=splitTemp1[1];
        }else  {
            String[] splitTemp1 = endIp.split(",");
            lats=splitTemp1[0];
            lngs=splitTemp1[1];
        }
        options=new MarkerOptions();
        LatLng latLng=new LatLng(Double.parseDouble(lnge),Double.parseDouble(late));
        // The camera centres on the start point at zoom 15 and does not fit the end point into
        // view.
        binding.mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start)));
        binding.mapView.getMap().addMarker(options);
        LatLng   latLng1=new LatLng(Double.parseDouble(lngs),Double.parseDouble(lats));
        options.position(latLng1);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end)));
        binding.mapView.getMap().addMarker(options);

    }




    @Override
    protected void onResume() {
        super.onResume();
        // The MapView rendering follows the activity's resume and pause.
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
        // The MapView is released after the activity's own teardown.
        binding.mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView add its own state to the same bundle that onCreate later passes back to
        // it.
        binding.mapView.onSaveInstanceState(outState);
    }
}
