/*
 * Shows the driver's income summary above a two-page pager of FragmentMoneyDetail lists, with tab
 * buttons, a month picker and links to the recharge and withdrawal screens. initView styles the
 * views, wires the clicks, builds the pager and starts the network loads, and onResume repeats
 * those loads so the figures refresh each time the screen returns. getDjMemberInfo and
 * getTotalWithDrawMoney send requests whose callbacks write straight into the binding, and a
 * failed request leaves the old text in place. The fragments list is shared by the pager adapter
 * and the month picker, which calls refresh on page 0 after a month is chosen.
 */
package com.selvevik.welririx.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMoneyDetailBinding;
import com.selvevik.welririx.fragment.FragmentMoneyDetail;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.DrawableUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityMoneyDetail extends StatusBarActivity implements View.OnClickListener {
    /**
     * View binding created in setLayout; every other method reaches the views through it, so it
     * must exist before initView touches any view.
     */
    ActivityMoneyDetailBinding binding;
    /**
     * Created on the first tap on the month label and reused for later taps.
     */
    TimePickerView timePickerView;
    /**
     * Holds two pages, index 0 and 1, matching getCount; the adapter swaps its entries for the
     * instances the pager really attaches.
     */
    List<FragmentMoneyDetail> fragments;

    @Override
    protected void setLayout() {
        binding = ActivityMoneyDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        // The recharge button gets a green rounded fill and the withdraw button a white one, both
        // with a 20dp corner radius.
        binding.addMoney.setBackground(new DrawableUtils.Builder()
                .radius(Utils.dip(this, 20))
                .solidColor(0xff6cd99d)
                .build());
        binding.withdrawMoney.setBackground(new DrawableUtils.Builder()
                .radius(Utils.dip(this, 20))
                .solidColor(0xffffffff)
                .build());

        // Both tabs share one text color list built from the green and grey pair; a ColorStateList
        // keeps no per-view state, so sharing it is fine.
        ColorStateList colorStateList = Utils.getCheckedStateList(new int[]{0xff02c65b, 0xff666666});
        binding.tab1.setTextColor(colorStateList);
        binding.tab2.setTextColor(colorStateList);

        // Each tab gets its own Drawable built with the same settings, because a Drawable tracks
        // the state of the view it draws for and one instance on two views would mix their states.
        Drawable bg1 = new DrawableUtils.Builder()
                .radius(Utils.dip(this, 6))
                .strokeWidth(Utils.dip(this, 1))
                .strokeColor(0xfff8f8f8)
                .strokeCheckedColor(0xff02c65b)
                .solidColor(0xfff8f8f8)
                .solidCheckedColor(0xfff0fff7)
                .state(2)
                .build();
        Drawable bg2 = new DrawableUtils.Builder()
                .radius(Utils.dip(this, 6))
                .strokeWidth(Utils.dip(this, 1))
                .strokeColor(0xfff8f8f8)
                .strokeCheckedColor(0xff02c65b)
                .solidColor(0xfff8f8f8)
                .solidCheckedColor(0xfff0fff7)
                .state(2)
                .build();
        binding.tab1.setBackground(bg1);
        binding.tab2.setBackground(bg2);

        binding.imageBack.setOnClickListener(this);
        binding.tab2.setOnClickListener(this);
        binding.tab1.setOnClickListener(this);
        // Goes through onClick like a real tap, so tab1 starts selected; the adapter is only set
        // further down, and the pager starts on page 0 anyway.
        binding.tab1.performClick();

        binding.monthTv.setOnClickListener(this);
        binding.addMoney.setOnClickListener(this);
        // Starts with the current month from Constants; the picker later overwrites it with a
        // yyyy-MM string.
        binding.monthTv.setText(Constants.getCurrentMonth());
        binding.withdrawMoney.setOnClickListener(this);
        binding.canWithdrawMoney.setOnClickListener(this);
        binding.tv0.setOnClickListener(this);

        // instantiateItem puts the instances the pager actually shows back into this list, which
        // lets the month picker reach them directly to refresh them.
        fragments=new ArrayList<>();
        fragments.add(FragmentMoneyDetail.getInstance(0));
        fragments.add(FragmentMoneyDetail.getInstance(1));

        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position; the FragmentPagerAdapter calls
                // this only when its FragmentManager has no fragment for that position yet.
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // After the activity is recreated, the FragmentManager restores the old fragments
                // and super returns those without calling getItem, so this swap keeps the list
                // pointing at the attached instances.
                fragments.set(position, (FragmentMoneyDetail) item);
                return item;
            }

            @Override
            public int getCount() {
                // Fixed at two, the size of the fragments list; a larger count would make getItem
                // index past the end of the list.
                return 2;
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes instead of tapping; any
                // position other than 0 selects tab2.
                if (position==0){
                    binding.tab1.setSelected(true);
                    binding.tab2.setSelected(false);
                }else {

                    binding.tab1.setSelected(false);
                    binding.tab2.setSelected(true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //查询司机信息
        getDjMemberInfo();
        // Loads the total amount withdrawn so far into tv0, alongside the profile requests above.
        getTotalWithDrawMoney();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tab1:
                // A tab click sets both selected flags by hand and then moves the pager;
                // onPageSelected then sets the same flags again, which has no further effect.
                view.setSelected(true);
                binding.tab2.setSelected(false);
                binding.viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                view.setSelected(true);
                binding.tab1.setSelected(false);
                binding.viewPager.setCurrentItem(1);
                break;
            case R.id.month_tv:
                // Built lazily, so the picker exists only once the user asks for it.
                if (timePickerView==null){
                    initTimePicView();
                }
                timePickerView.show();

                break;
            case R.id.add_money:

                MyActivityUtil.jumpActivity(this,ActivityMemberCenter.class);
                break;
            case R.id.withdraw_money:
                Bundle bundle=new Bundle();
                bundle.putString("type","6");
                MyActivityUtil.jumpActivity(this,ActivityTxPager.class,bundle);
                break;

        }
    }
    /**
     * Runs each time the screen comes back to the foreground, for example after returning from the
     * recharge or withdrawal screens, so the income figures reload.
     */
    protected void onResume() {//重写此方法
        super.onResume();
        getDjMemberInfo();//刷新
        getTotalWithDrawMoney();
    }
    /**
     * Sends three GET requests at once, all with the same id parameter. The member-info and
     * driver-revenue responses both write totalIncome and monthIncome, so whichever arrives last
     * with non-empty values decides what is shown. The third response sets canWithdrawMoney.
     */
    private void getDjMemberInfo() {

        Map<String, String> map = new HashMap<>();
        map.put("id",Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djMember/info", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                // A code other than 0, or a body without a data object, leaves the views
                // untouched.
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // Not checked like the fields below. A missing key or a JSON null shows an
                        // empty string.
                        String expirationTime = data.optString("expirationTime");
                        binding.expiredDate.setText("null".equals(expirationTime) ? "" : expirationTime);//到期时间
                        String totalMoney = data.optString("totalMoney");
                        // optString turns a JSON null into the text "null", so both an empty value
                        // and "null" are skipped and the previous value stays.
                        if (!TextUtils.isEmpty(totalMoney) && !"null".equals(totalMoney))
                            binding.totalIncome.setText(totalMoney);
                        String monthMoney = data.optString("monthMoney");
                        if (!TextUtils.isEmpty(monthMoney) && !"null".equals(monthMoney))
                            binding.monthIncome.setText(monthMoney);
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });


        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/driver/revenue", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String totalMoney = data.optString("totalMoney");
                        if (!TextUtils.isEmpty(totalMoney) && !"null".equals(totalMoney))
                            binding.totalIncome.setText(totalMoney);
                        String monthMoney = data.optString("monthMoney");
                        if (!TextUtils.isEmpty(monthMoney) && !"null".equals(monthMoney))
                            binding.monthIncome.setText(monthMoney);
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.USERINFO), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // The promoteMoney value from the user-info response is what the
                        // withdrawable-amount view shows.
                        String totalMoney = data.optString("promoteMoney");
                        if (!TextUtils.isEmpty(totalMoney) && !"null".equals(totalMoney))
                            binding.canWithdrawMoney.setText(totalMoney);

                    }
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * Posts userId with userType "0". On success it writes the amount withdrawn so far into tv0
     * with a label and a 元 suffix, so a withDrawMoney of "12.50" becomes "累计提现金额: 12.50元".
     */
    private void getTotalWithDrawMoney() {
        Map<String, String> map = new HashMap<>(3);
        map.put("userId", Constants.getUserId());
        map.put("userType", "0");
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.TOTALWITHDRAWMONEY), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String withDrawMoney = data.optString("withDrawMoney");
                        if (!TextUtils.isEmpty(withDrawMoney) && !"null".equals(withDrawMoney))
                            binding.tv0.setText("累计提现金额: " + withDrawMoney + "元");
                    }
                }
            }

            // Failure is ignored, so tv0 keeps its layout text or the last value loaded.
            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * Builds the month-only picker once. Confirming a choice updates the label and refreshes page
     * 0 with the new month.
     */
    private void initTimePicView() {//选择日期
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the picked date as a four-digit year, a dash and a two-digit month, the
                // same string that is passed to refresh.
                String format = new SimpleDateFormat("yyyy-MM").format(date);
                binding.monthTv.setText(format);
                // Page 0, the only page filtered by month, is told about the new month whichever
                // page is shown.
                fragments.get(0).refresh(format);



            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(false)//是否显示为对话框样式
                .isCyclic(true)//是否循环滚动
                .setCancelColor(Color.parseColor("#343434"))
                .setTitleSize(15)
                .setTitleText("选择月份")
                .setTitleColor(Color.parseColor("#343434"))
                .setSubmitColor(0xff08c160)//确定按钮文字颜色
                .setSubCalSize(15).addOnCancelClickListener(new View.OnClickListener() {
                    // Cancel needs no action here, because the label and the fragments change only
                    // in onTimeSelect.
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setItemVisibleCount(4)//显示多少个时间单位
                .setLineSpacingMultiplier(2f)
                .isAlphaGradient(true)
                .build();


    }


}
