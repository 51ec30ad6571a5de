/*
 * Shows a paged list of money-log records from the money-log list endpoint in a RecyclerView.
 * lzayLoad shows a progress dialog and, 500 ms later, requests the current page as a fresh load.
 * The load-more listener then increments page and requests an append. sendPostConsumer shares
 * total, page and loaded with that listener. Each successful response sets total and loaded, which
 * decide whether another page exists. A failed append rolls page back by one.
 */
package com.selvevik.welririx.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterBillDestails;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentListRecycBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MoneyHisModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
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

public class FragmentConsume extends BaseLazyFragment {


    /**
     * Row count the server reported in the last code-0 response; compared with loaded to decide
     * whether load-more should request more.
     */
    private int total = 0;
    /**
     * 1-based page number sent with each request; raised before every load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Rows received so far: reset to the first page's row count on a fresh load and increased by
     * each appended page.
     */
    private int loaded = 0;
    private AdapterBillDestails adapterBill;
    private List<MoneyHisModel> dataList;
    FragmentListRecycBinding binding;

    @Override
    protected void initView() {
        adapterBill = new AdapterBillDestails(R.layout.adapter_bill_details);
        binding.recyc.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyc.setAdapter(adapterBill);
        // The adapter shows this view while it holds no rows, such as when the server reports
        // total 0.
        adapterBill.setEmptyView(setEmpty());
    }

    @Override
    protected void setUpView() {
        // Pull-down refresh is off, so the load-more gesture is the only way to fetch further
        // pages.
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No request once the rows received reach the server's total. For example, with
                // total 25 and 20 rows received, page 2 is requested; with 25 received, the
                // spinner just stops.
                if (loaded >= total)
                    refreshLayout.finishLoadMore();
                else {
                    page++;
                    sendPostConsumer(false, page);
                }
            }
        });

    }

    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_list_recyc, container, false);
        binding = FragmentListRecycBinding.bind(root);
        return root;
    }

    @Override
    public void lzayLoad() {

        showProgressWaite(true);
        // The Handler uses the current thread's Looper; the first request starts 500 ms after the
        // progress dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPostConsumer(true, page);
            }
        }, 500L);
    }

    private void sendPostConsumer(boolean isfresh, int page) {
        // isfresh decides whether a successful result replaces or appends rows, and whether a
        // failure rolls page back.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MONEYLOGLIST), UrlParams.buildMoneyHis("" + page), new ResultListener() {
            @Override
            public void onFilure(Call call) {
                // Only an append rolls page back, so the next load-more retries the same page; for
                // example, a failed page 3 leaves page at 2.
                if (!isfresh) {
                    FragmentConsume.this.page--;
                    binding.refsh.finishLoadMore();
                }
                dissProgressWaite();
            }

            @Override
            public void onSucess(Call call, String object) {
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                // A code other than 0 leaves the list, total and loaded as they were, but the
                // spinner and dialog are still dismissed below.
                if (object1.optInt("code") == 0) {
                    total = object1.optInt("total");
                    if (total > 0) {
                        dataList = new ArrayList<>();
                        JSONArray array = object1.optJSONArray("rows");
                        // loaded counts every element of rows, including ones that fail to parse
                        // below.
                        if (isfresh)
                            loaded = array.length();
                        else
                            loaded += array.length();

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // A row that fails to parse is logged and skipped, so the adapter
                                // can receive fewer items than loaded counted.
                                MoneyHisModel model = JsonUtils.parse(array.getJSONObject(i).toString(), MoneyHisModel.class);
                                dataList.add(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // setNewData replaces the adapter's rows; addData appends them after the
                        // existing ones.
                        if (isfresh)
                            adapterBill.setNewData(dataList);
                        else
                            adapterBill.addData(dataList);
                    }

                }
                // Runs on every success path, including a nonzero code or total 0, so the
                // load-more spinner stops.
                binding.refsh.finishLoadMore();
                dissProgressWaite();
                AppLog.e("消费 " + object);
            }
        });

    }

}
