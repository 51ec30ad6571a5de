/*
 * Shows a monthly bill summary: a total, three category amounts and a list of rows, with no date
 * picker. The lazy load shows a progress indicator and, half a second later, posts the current
 * time to the month endpoint. The success callback fills the summary views and the list, and both
 * callbacks dismiss the indicator. Pull-to-refresh and load-more are switched off in setUpView.
 */
package com.selvevik.welririx.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterBillistory;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentMonthHistoryBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.LiuShuiModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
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

public class FragmentBillHisMonth extends BaseLazyFragment {

    private AdapterBillistory adapterBillistory;
    FragmentMonthHistoryBinding binding;
    /**
     * Rebuilt as a new list inside each successful response before any rows are parsed.
     */
    private List<LiuShuiModel> dataList;
    @Override
    protected void initView() {
        // 初始化月度记录适配器
        adapterBillistory = new AdapterBillistory(R.layout.adapter_bill_history);
        binding.recycMonth.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recycMonth.setAdapter(adapterBillistory);
    }

    @Override
    protected void setUpView() {
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setEnableLoadMore(false);
        // 设置加载更多监听器
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        // binding is assigned here; initView, setUpView and the response callback read it without
        // a null check.
        View view = inflater.inflate(R.layout.fragment_month_history, container,false);
        binding = FragmentMonthHistoryBinding.bind(view);
        return view;
    }

    @Override
    public void lzayLoad() {
        showProgressWaite(true);
        // 延迟500毫秒执行发送月度流水请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String time = Constants.getCurrentTime();
                sendPostLiushuiMonth(time);
            }
        }, 500);
    }


    private void sendPostLiushuiMonth(String time) {
        // 发送请求获取月度流水数据
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.LIUSHUIMONTH), UrlParams.buildLiuDay(time), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                AppLog.e("当前流水 " + response);
                dissProgressWaite();
                // 解析返回的JSON数据
                dataList = new ArrayList<>();
                JSONObject jsonObject = JsonUtils.pareJsonObject(response);
                // A key absent from the response becomes an empty string, so the matching view
                // shows only 元; a value of 40 for d shows 40元.
                String dCsy = jsonObject.optString("b");
                String dFw = jsonObject.optString("c");
                String dBx = jsonObject.optString("d");
                jsonObject.optString("num");
                String daya = jsonObject.optString("a");
                binding.dayTotalMoney.setText(daya);
                binding.dayCsyMoney.setText(dCsy + "元");
                binding.dayFwMoney.setText(dFw + "元");
                binding.dayBxMoney.setText(dBx + "元");
                JSONArray data = jsonObject.optJSONArray("list");
                // Rows reach the adapter only when list is present and has at least one entry;
                // otherwise this response gives the adapter no new data.
                if (data != null && !data.toString().equals("[]")) {
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            // Elements that are not JSON objects throw on getJSONObject and are
                            // skipped after their stack trace is printed.
                            LiuShuiModel com = JsonUtils.parse(data.getJSONObject(i).toString(), LiuShuiModel.class);
                            dataList.add(com);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 更新适配器数据
                    adapterBillistory.setNewData(dataList);
                }

            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();

            }
        });
    }
}
