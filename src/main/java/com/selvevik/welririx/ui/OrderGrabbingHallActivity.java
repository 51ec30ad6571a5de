/*
 * Lists orders near the stored location, ten per page, and lets the user grab one.
 * getOrderHallList posts the location, page number and user id, then replaces or appends rows in
 * the adapter. The refresh layout drives it: pull-to-refresh resets page to 1, and load-more
 * advances page. page and total are shared between the load-more check and the response handler.
 * Tapping an item's child view calls toQiangOrder, which on success starts PlaySoundHelper and
 * jumps to GoToServiceActivity; tapping the item itself opens GrabOrderDetailsActivity with its
 * id.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.OrderHallAdapter;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityOrderGrabbingHallBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.OrderHallModel;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//订单大厅
public class OrderGrabbingHallActivity extends StatusBarActivity {

    ActivityOrderGrabbingHallBinding binding;

    private OrderHallAdapter adapter;

    /**
     * page is 1-based and is sent as pageNum. total is the row count from the last successful list
     * response and starts at 0.
     */
    private int page=1;
    private int total;

    @Override
    protected void setLayout() {
        binding=ActivityOrderGrabbingHallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.titleBar);
        ActivityManagerSingle.getAppManager().addActivity(this);//加入销毁集合
    }

    @Override
    protected void initView() {
        binding.imageTitle.setText("订单大厅");
        binding.imageBack.setOnClickListener(v->finish());

        adapter=new OrderHallAdapter(R.layout.item_order_hall);
        binding.rv.setLayoutManager(new LinearLayoutManager(this));
        binding.rv.setAdapter(adapter);

        binding.refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more stops once the adapter holds as many rows as total reported. For
                // example, total 23 with 20 rows shown loads page 3. If the first load fails, both
                // counts are still 0, so load-more also stops.
                if (total==adapter.getData().size()){
                    refreshLayout.finishLoadMore();
                }else {
                    // page is raised before the request; onFilure lowers it again for load-more
                    // calls, so a failed load-more retries the same page.
                    page++;
                    getOrderHallList(false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reload waits 1000 ms on a new Handler. finishRefresh runs right after the
                // request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        getOrderHallList(true);
                        refreshLayout.finishRefresh();
                    }
                },1000);
            }
        });
        getOrderHallList(true);
    }
    private void getOrderHallList(boolean isFresh) {
        // The progress indicator is shown first, so every exit below dismisses it, including the
        // early return for a missing location.
        showProgressWaite(true);
        String latlon = SPUtils.getInstance().getString("navi_start_s");// 经度,纬度
        if (TextUtils.isEmpty(latlon)) {
            dissProgressWaite();
            ToastUtils.showCenter("定位失败,请重新选择");
            return;
        }
        AppLog.e("startIp==== " + latlon);
        // The stored value must contain a comma, with longitude first. For example, "120.1,30.2"
        // gives longitude 120.1 at index 0 and latitude 30.2 at index 1.
        String[] lon = latlon.split(",");
        Map<String, String> map = new HashMap<>();
        map.put("latitude", lon[1]+"");// 当前定位的纬度
        map.put("longitude", lon[0]+"");// 当前定位的经度
        map.put("pageNum", page+"");// 当前页数
        map.put("pageSize", "10");// 一页显示多少条
        map.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJORDERDRIVERLISTBYDISTANCE), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                // Stops the load-more footer whether this call came from load-more or from
                // refresh.
                binding.refresh.finishLoadMore();
                AppLog.e("订单池 列表  " + object);
                JSONObject json = JsonUtils.pareJsonObject(object);
                // A non-zero code leaves the adapter's rows untouched and shows no message.
                if (json.optInt("code") == 0) {//返回成功
                    total=json.optInt("total");
                    if (total>0){
                        List<OrderHallModel> list = new Gson().fromJson(json.optString("rows"), new TypeToken<ArrayList<OrderHallModel>>() {
                        }.getType());

                        if (list != null && list.size() > 0) {
                            AppLog.e("订单池 list size  " + list.size());
                            // Page 1 clears the existing rows before adding, so a pull-to-refresh
                            // does not duplicate them; later pages are appended.
                            if (page==1) {
                                adapter.getData().clear();
                                adapter.addData(list);
                            }else {
                                adapter.addData(list);
                            }
                        }
                    }else {
                        // When total is 0 only the empty view is set; rows already in the adapter
                        // are not cleared here.
                        adapter.setEmptyView(setEmpty());//空数据页面
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                binding.refresh.finishLoadMore();
                // Only load-more requests undo the page increment, since a refresh has already set
                // page to 1.
                if (!isFresh) {
                    page--;
                }
            }
        });
    }


    @Override
    protected void setUpView() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderHallModel model= (OrderHallModel) adapter.getData().get(position);
                // Ids of 0 or below are ignored, so no grab request is sent for them.
                if (model.getId()>0){
                    toQiangOrder(model.getId()+"");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderHallModel model= (OrderHallModel) adapter.getData().get(position);
                Bundle bundle=new Bundle();
                bundle.putString("id",model.getId()+"");
                MyActivityUtil.jumpActivity(OrderGrabbingHallActivity.this, GrabOrderDetailsActivity.class,bundle);
            }
        });

    }

    /**
     * 抢单，成功后前往服务
     * @param id 派单id
     */
    private void toQiangOrder(String id) {
        Map<String, String> map = new HashMap<>();
        // Sends the order id and user id together with the map service id and keys from Constants.
        map.put("sendOrderId", id);
        map.put("driverId", Constants.getUserId());
        map.put("gaodeSid", Constants.SERVICE_ID+"");
        map.put("gaodeWebKey", Constants.aMapWebKey);
        map.put("gaodeAppKey", Constants.aMapAppKey);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJORDERQIANGDAN), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                JSONObject json = JsonUtils.pareJsonObject(object);
                if (json.optInt("code") == 0) {//返回成功
                    // optJSONObject returns null when "data" is absent, so a code-0 response is
                    // expected to carry a data object.
                    JSONObject data = json.optJSONObject("data");
                    String id = data.optString("id");
                    String tid = data.optString("tid");
                    String trid = data.optString("trid");

                    // The id, tid and trid returned by the server are handed on in the bundle to
                    // GoToServiceActivity.
                    Bundle bundle=new Bundle();
                    bundle.putString("id",id);
                    bundle.putString("tid",tid);
                    bundle.putString("trid",trid);
                    PlaySoundHelper.getInstance().startRecord(getApplication());
                    MyActivityUtil.jumpActivityFinish(OrderGrabbingHallActivity.this, GoToServiceActivity.class,bundle);// 前往服务
                }else {
                    // On a non-zero code the server's msg is shown as a centred toast and the user
                    // stays on this screen.
                    ToastUtils.showCenter(json.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                // A failed grab only dismisses the progress indicator; no message is shown.
                dissProgressWaite();
            }
        });
    }
}
