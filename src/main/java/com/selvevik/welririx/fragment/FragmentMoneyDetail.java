/*
 * Lists promotion bonus records page by page, 20 rows per request, under a fixed header row, with
 * load-more but no pull-to-refresh. sendRequest posts the user ID and page number, plus the month
 * when posItem is 0. Its callback counts the received rows in loaded and compares them with the
 * server's total to decide whether another load-more request is made. Page 1 replaces the
 * adapter's data and later pages are appended. refresh lets the caller switch the month and start
 * again from page 1.
 */
package com.selvevik.welririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.view.TimePickerView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterPromotionBonus;
import com.selvevik.welririx.base.BaseFragment;
import com.selvevik.welririx.databinding.FragmentMoneyDetailBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.PromotionBonusModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广奖励明细
 */
public class FragmentMoneyDetail extends BaseFragment {

    FragmentMoneyDetailBinding binding;

    /**
     * The last page requested. Load-more raises it before the request, and a failed request lowers
     * it again.
     */
    int page = 1;  // 页数
    /**
     * The row count the server reported in its last successful reply.
     */
    int total = 0;
    /**
     * Rows received since the last page-1 reply.
     */
    int loaded = 0;
    /**
     * Read from the "pos" argument; only the value 0 adds the month to the request.
     */
    int posItem = 0;
    /**
     * Starts at the current month and changes only through refresh.
     */
    String month = Constants.getCurrentMonth(); //本月
    AdapterPromotionBonus adapter;
    TimePickerView timePickerView;

    /**
     * Holds only the rows of the latest reply.
     */
    List<PromotionBonusModel> dataList = new ArrayList<>();

    public static FragmentMoneyDetail getInstance(int posItem) {
        FragmentMoneyDetail fragment = new FragmentMoneyDetail();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", posItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_money_detail, container, false);
        binding = FragmentMoneyDetailBinding.bind(view);
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setUpView() {
        posItem = getArguments().getInt("pos");
        binding.refsh.setEnableRefresh(false);
        // Example: with a total of 45, pages 1 to 3 bring loaded to 20, 40 and 45. The next
        // load-more finds 45 >= 45 and stops without a request.
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loading stops once the rows received reach the server's total. The header view
                // is not part of them, so it does not affect the count.
                if (loaded >= total){
                    refreshLayout.finishLoadMore();
                }else{
                    page += 1;
                    sendRequest(page);
                }

            }
        });

        adapter = new AdapterPromotionBonus(R.layout.item_money_detail);
        // A full-width header 40dp tall (-1 is MATCH_PARENT), added before the adapter is
        // attached.
        View headView = getLayoutInflater().inflate(R.layout.item_money_detail_head, null,false);
        headView.setLayoutParams(new ViewGroup.LayoutParams(-1,Utils.dip(requireContext(),40)));
        adapter.addHeaderView(headView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);

        sendRequest(page);
    }

    /**
     * 按月份重新加载第一页
     */
    public void refresh(String month) {
        // Resetting page means later load-more requests continue from page 2 of the new month.
        // loaded is reset when the page-1 reply arrives.
        page = 1;
        this.month = month;
        sendRequest(1);
    }

    /**
     * 请求后台
     * @param page 页码
     */
    private void sendRequest(int page) {
        Map<String,String> map = new HashMap<>();
        map.put("id",Constants.getUserId());
        if (posItem == 0) map.put("month",month);
        map.put("pageNum",String.valueOf(page));
        map.put("pageSize","20");
        // The month is added only for posItem 0, so the other tab always requests across all
        // months.
        OkHttp3Utils.sendPostRequest(UrlUtlis.domain + "/api/driver/promoteBonusDetail", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    total = jsonObject.optInt("total");
                    // A total of 0 empties the list on page 1 and leaves it unchanged on later
                    // pages.
                    if (total > 0) {
                        JSONArray jsonArray =jsonObject.optJSONArray("rows");
                        if (page == 1) {
                            loaded = jsonArray.length();
                        } else {
                            loaded += jsonArray.length();
                        }
                        // 只保留本次请求的数据
                        dataList.clear();
                        try {
                            for (int a = 0; a < jsonArray.length(); a++) {
                                PromotionBonusModel model = JsonUtils.parse(jsonArray.getJSONObject(a).toString(), PromotionBonusModel.class);
                                dataList.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 第一页替换原有数据，其余页追加
                        if (page == 1) {
                            // A copy is passed so that the adapter's list stays apart from
                            // dataList, which is cleared on the next reply.
                            adapter.setNewData(new ArrayList<>(dataList));
                        } else {
                            adapter.addData(dataList);
                        }
                    } else if (page == 1) {
                        adapter.setNewData(new ArrayList<>());
                    }
                }
                // Called after every reply, including those with a non-zero code, so the load-more
                // indicator always stops.
                binding.refsh.finishLoadMore();
            }
            @Override
            public void onFilure(Call call) {
                // The page parameter shadows the field. On failure the field goes back one page,
                // so the next load-more asks for the same page again.
                if (page > 1) FragmentMoneyDetail.this.page = page - 1;
                binding.refsh.finishLoadMore();
            }
        });
    }

}
