/*
 * Shows one day's bill history: a day total, three category amounts, an order count and a list of
 * rows. When the lazy load fires, it shows a progress indicator and, half a second later, requests
 * figures for the value of Constants.getCurrentTime. Tapping the date label opens a year-month-day
 * picker, and the chosen date replaces the label and triggers the same request for that date. Both
 * paths go through sendPostLiushuiDay. Its success callback rebuilds dataList from the response
 * and hands it to the adapter, and both of its callbacks dismiss the progress indicator.
 */
package com.selvevik.welririx.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterBillistory;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentHisDayBinding;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBillHisDay extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Built in initTimePicView during setUpView. onClick shows it only if it is non-null, so a tap
     * before setUpView has run does nothing.
     */
    private TimePickerView timePickerView;
    private AdapterBillistory adapterBillistory;
    FragmentHisDayBinding binding;
    /**
     * Replaced by a new list on every successful response, so rows from a previous date are never
     * appended to.
     */
    private List<LiuShuiModel> dataList;
    @Override
    protected void initView() {
        // 设置日期选择器点击事件
        binding.daySelect.setOnClickListener(this);
        // 初始化适配器
        adapterBillistory = new AdapterBillistory(R.layout.adapter_bill_history);
        binding.recycDay.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recycDay.setAdapter(adapterBillistory);
    }

    @Override
    protected void setUpView() {
        // Formats today in the device's default time zone as four-digit year, two-digit month and
        // two-digit day joined by hyphens, the same pattern the picker uses for its choices.
        String toDat = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        binding.daySelect.setText(toDat);
        // 初始化日期选择器
        initTimePicView();
        // 禁用刷新和加载更多功能
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setEnableLoadMore(false);
        // 设置加载更多监听器
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
    }

    private void initTimePicView() {
        // 初始化日期选择器
        timePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 获取选择的日期并设置到界面上
                String date1 = new SimpleDateFormat("yyyy-MM-dd").format(date);
                binding.daySelect.setText(date1);
                // 发送请求获取选择日期的流水数据
                sendPostLiushuiDay(date1);
            }
        }).setType(new boolean[]{true, true, true, false, false, false}) // 设置类型为年月日
                .isDialog(false) // 非对话框显示
                .isCyclic(true)  // 循环选择
                .setCancelColor(Color.parseColor("#343434")) // 设置取消按钮颜色
                .setTitleSize(15) // 设置标题大小
                .setTitleText("开始时间") // 设置标题文字
                .setTitleColor(Color.parseColor("#343434")) // 设置标题颜色
                .setSubmitColor(Color.parseColor("#08c160")) // 设置确定按钮颜色
                .setSubCalSize(15) // 设置确定和取消按钮文字大小
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }) // 添加取消点击监听器
                .setItemVisibleCount(4) // 设置可见项数量
                .setLineSpacingMultiplier(2) // 设置行间距乘数
                .isAlphaGradient(true) // 设置透明度梯度
                .build(); // 构建日期选择器
    }



    /**
     * 发送流水统计
     */
    private void sendPostLiushuiDay(String time) {
        // The daily URL and the parameters built from time go to OkHttp3Utils, and the listener
        // below receives either the raw response string or a failure.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.LIUSHUIDAY), UrlParams.buildLiuDay(time), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                // 处理请求成功的回调结果
                dissProgressWaite();
                AppLog.e("当前日流水 " + response);
                dataList = new ArrayList<>();
                JSONObject jsonObject = JsonUtils.pareJsonObject(response);
                // optString yields an empty string for a missing key, so a response without b
                // shows just 元 in that field; with b as 12.5 it shows 12.5元.
                String dCsy = jsonObject.optString("b");
                String dFw = jsonObject.optString("c");
                String dBx = jsonObject.optString("d");
                String num = jsonObject.optString("num");
                String daya = jsonObject.optString("a");
                binding.dayTotalMoney.setText(daya);
                binding.dayCsyMoney.setText(dCsy + "元");
                binding.dayFwMoney.setText(dFw + "元");
                binding.dayBxMoney.setText(dBx + "元");
                // num is shown as it arrives inside the detail header; for example, 3 gives 流水明细 共
                // 3 单.
                binding.orderNum.setText("流水明细 " + "共 " + num + " 单");
                JSONArray data = jsonObject.optJSONArray("list");
                // When "list" is missing or empty, the adapter gets the empty list, so no rows of an
                // earlier date stay.
                if (data != null && !data.toString().equals("[]")) {
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            // Each element is re-serialised and parsed into a LiuShuiModel. An
                            // element that is not a JSON object throws here and is skipped with
                            // its stack trace, while the remaining rows still load.
                            LiuShuiModel com = JsonUtils.parse(data.getJSONObject(i).toString(), LiuShuiModel.class);
                            dataList.add(com);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapterBillistory.setNewData(dataList);
            }

            @Override
            public void onFilure(Call call) {
                // 处理请求失败的回调结果
                dissProgressWaite();
            }
        });
    }

    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_his_day, container, false);
        // binding is assigned here; initView, setUpView, the click handler and the request
        // callbacks all dereference it.
        binding = FragmentHisDayBinding.bind(view);
        return view;
    }

    @Override
    public void lzayLoad() {
        showProgressWaite(true);
        // 使用Handler延迟发送请求获取今日流水数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String time = Constants.getCurrentTime(); // 获取当前时间
                sendPostLiushuiDay(time);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the date label are handled, and the soft keyboard is hidden before the
        // picker is shown.
        if (view.getId() == R.id.day_select) {
            Constants.hideSoftKeyboard(getActivity());
            if (timePickerView != null) {
                timePickerView.show(); // 弹出日期选择器
            }
        }
    }
}
