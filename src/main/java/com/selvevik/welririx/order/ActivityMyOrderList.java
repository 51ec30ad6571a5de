/*
 * Shows the driver's orders as a paged list, loaded only through load-more because pull-to-refresh
 * is turned off. Each onResume reloads page 1 and replaces the adapter data. Load-more bumps the
 * shared page counter and appends. A failed or empty load-more rolls page back so the same page is
 * requested next time. Tapping a row opens a screen chosen by the order status.
 */
package com.selvevik.welririx.order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterOrderList;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMyOrderBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.DjOrderModel;
import com.selvevik.welririx.model.DjOrderRowsModel;
import com.selvevik.welririx.ui.ActivityUploadQrcode;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyOrderList extends StatusBarActivity {


    ActivityMyOrderBinding binding;
    /**
     * total is the server's count of all orders. page is 1-based, goes up on load-more and is reset on resume.
     */
    private int total = 0, page = 1;
    /**
     * Rebuilt on every response with rows, then either replaces or extends the adapter data.
     */
    private List<DjOrderRowsModel> dataList;
    private AdapterOrderList adapterOrderList;

    @Override
    protected void setLayout() {
        binding = ActivityMyOrderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.orderListTitle);
    }

    @Override
    protected void initView() {
        adapterOrderList = new AdapterOrderList(R.layout.adapter_order_item);
        binding.recycOrder.setLayoutManager(new LinearLayoutManager(this));
        // Shown whenever the adapter holds no rows, including when the server reports a total of
        // 0.
        adapterOrderList.setEmptyView(setEmpty());
        binding.recycOrder.setAdapter(adapterOrderList);
    }

    /**
     * When isfresh is true the rows replace the list, otherwise they are appended. The page
     * parameter shadows the field, so the rollbacks below update the field explicitly.
     */
    private void sendRequest(boolean isfresh, int page) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl((UrlUtlis.UrlType.ORDERLIST)), UrlParams.buildOrderList(page), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                AppLog.e("订单列表" + response);
                JSONObject json = JsonUtils.pareJsonObject(response);
                if (json.optInt("code") == 0) {
                    total = json.optInt("total");
                    // A total of 0 leaves the adapter untouched, so the empty view shows.
                    // finishLoadMore is still called below on this path.
                    if (total > 0) {
                        dataList = new ArrayList<>();
                        JSONArray dataja = json.optJSONArray("rows");
                        try {
                            // The nested djOrder object is parsed on its own into a DjOrderModel
                            // and attached to the row. Rows without it keep a null djOrder, which
                            // the click handler rejects with a toast.
                            for (int i = 0; i < dataja.length(); i++) {
                                JSONObject jsondata = dataja.getJSONObject(i);
                                DjOrderRowsModel odlm = JsonUtils.parse(jsondata.toString(), DjOrderRowsModel.class);
                                JSONObject jsondjOlder = jsondata.optJSONObject("djOrder");
                                if (jsondjOlder != null) {
                                    DjOrderModel djord = JsonUtils.parse(jsondjOlder.toString(), DjOrderModel.class);
                                    odlm.setDjOrder(djord);
                                }
                                dataList.add(odlm);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isfresh) {
                            adapterOrderList.setNewData(dataList);
                        } else {
                            adapterOrderList.addData(dataList);
                        }
                        binding.refsh.finishLoadMore();
                    }
                }
                // Rollback for load-more. For example, page goes 2 to 3, the server answers with a
                // non-zero code or a total of 0, and page returns to 2.
                if (!isfresh && (json.optInt("code") != 0 || json.optInt("total") == 0)) {
                    ActivityMyOrderList.this.page--;
                }
                binding.refsh.finishLoadMore();
                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {
                if (!isfresh) {
                    ActivityMyOrderList.this.page--;
                }
                binding.refsh.finishLoadMore();
                dissProgressWaite();
            }
        });
    }

    @Override
    protected void setUpView() {
        binding.orderListTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                // No request is sent once the loaded rows equal the server total. For example,
                // total 25 with 25 rows shown, or total 0 with an empty list.
                if (total == adapterOrderList.getData().size()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                page++;
                sendRequest(false, page);
            }
        });
        adapterOrderList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DjOrderRowsModel data = (DjOrderRowsModel) adapter.getData().get(position);
                if (data.getDjOrder() == null) {
                    ToastUtils.showCenter("订单信息有误");
                    return;
                }
                int orderStatus = data.getDjOrder().getOrderStatus();
                // Statuses -1 and 5 open ActivityOrderSucess with an int id. Status 4 opens the QR
                // upload screen. Every other status opens the map screen with a string id and code
                // "2".
                switch (orderStatus) {
                    case -1:
                    case 5:
                        Bundle bd = new Bundle();
                        bd.putInt("id", data.getOrderId());
                        MyActivityUtil.jumpActivity(ActivityMyOrderList.this, ActivityOrderSucess.class, bd);
                        break;
                    case 4:
                        MyActivityUtil.jumpActivity(ActivityMyOrderList.this, ActivityUploadQrcode.class);
                        break;
                    default:
                        Bundle bd1 = new Bundle();
                        bd1.putString("id", "" + data.getOrderId());
                        bd1.putString("code", "2");
                        MyActivityUtil.jumpActivity(ActivityMyOrderList.this, ActivityOrdersMapViewPro.class, bd1);
                        break;
                }

            }
        });
        getUserInfoAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting page to 1 here means the next load-more asks for page 2 after every return to
        // this screen.
        showProgressWaite(true);
        page = 1;
        sendRequest(true, page);
    }
}
