/*
 * Wallet screen: shows the user's balance and two tabbed pages of records, and leads to the
 * recharge and withdrawal screens. setLayout creates the view binding that every later method
 * uses, initView wires the three buttons, and setUpView builds the pager. Each onResume sends a
 * user-info request, and a successful reply is cached as JSON under "user_info_s" in
 * SharedPreferences and its balance written to the screen. Listeners in both directions keep the
 * tab bar and the pager on the same page.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.FragmentPagerAdapters;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMyPurseBinding;
import com.selvevik.welririx.fragment.FragmentConsume;
import com.selvevik.welririx.fragment.FragmentRecharge;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class ActivityMyPurse extends StatusBarActivity implements View.OnClickListener {

    /**
     * Created in setLayout and read by every other method, so setLayout must run before initView
     * and setUpView.
     */
    ActivityMyPurseBinding binding;
    private List<Fragment> fragmentList;

    private FragmentPagerAdapters pagerAdapter;
    /**
     * Handed to the adapter by index, so the order must match fragmentList: index 0 titles
     * FragmentRecharge and index 1 titles FragmentConsume.
     */
    private String[] titles = {"充值明细", "钱包明细"};

    @Override
    protected void setLayout() {
        binding = ActivityMyPurseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        StatusBarUtils.setLiuHaiPhone(this, binding.lineTop);
    }

    @Override
    protected void initView() {
        binding.backIv.setOnClickListener(this);
        binding.purseCz.setOnClickListener(this);
        binding.purseTx.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {

        fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentRecharge());
        fragmentList.add(new FragmentConsume());

        // Adds one blank tab per fragment, two here; setupWithViewPager below clears the tabs and
        // rebuilds them from the adapter.
        for (int i = 0; i < fragmentList.size(); i++) {
            TabLayout.Tab tab = binding.tabPurse.newTab();
            binding.tabPurse.addTab(tab);
        }

        pagerAdapter = new FragmentPagerAdapters(getSupportFragmentManager(), fragmentList, titles);
        binding.viewPager.setAdapter(pagerAdapter);
        // Must come after setAdapter so the tabs are built from the adapter's pages.
        binding.tabPurse.setupWithViewPager(binding.viewPager);

        // setOnPageChangeListener replaces any listener set the same way instead of adding one; a
        // swipe selects the tab at the new index so the highlight follows the page.
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                binding.tabPurse.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        binding.tabPurse.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab tap moves the pager to the same index, the other half of the two-way sync
                // with onPageSelected.
                binding.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //返回键
            case R.id.back_iv:
                finish();
                break;


            //去充值
            case R.id.purse_cz:

                MyActivityUtil.jumpActivity(this, ActivityCzPager.class);
                break;

            //去提现
            case R.id.purse_tx:

                // The withdrawal screen receives the string "7" under the key "type".
                Bundle bundle = new Bundle();
                bundle.putString("type", "7");

                MyActivityUtil.jumpActivity(this, ActivityTxPager.class, bundle);
                break;

            default:
                break;
        }
    }

    //刷新用户信息
    @Override
    protected void onResume() {
        super.onResume();

        // The request runs on every return to this screen, so the balance is reloaded after the
        // recharge or withdrawal screens opened from onClick are closed.
        getUserInfoAll();
    }

    //获取用户所有信息
    @Override
    public void getUserInfoAll() {

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.USERINFO),
                UrlParams.buildGetUserInfo(Constants.getUserId()), new ResultListener() {

                    @Override
                    public void onSucess(Call call, String response) {

                        AppLog.e("司机详情 " + response);

                        // A reply that doesn't contain the text "data" anywhere is dropped before
                        // parsing, so the screen keeps its previous balance.
                        if (!response.contains("data")) {
                            return;
                        }

                        JSONObject jsONObject = JsonUtils.pareJsonObject(response);
                        int code = jsONObject.optInt("code");

                        // Only code 0 updates anything; other codes and the failure callback leave
                        // the cache and the balance unchanged.
                        if (code == 0) {

                            //用户信息
                            UserInfoMsgModel userInfoMsgModel = JsonUtils.parse(jsONObject.optJSONObject("data").toString(), UserInfoMsgModel.class);
                            // Writes the fresh model back under "user_info_s", the key
                            // ActivityPersonal parses, so that screen sees the updated data.
                            SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(userInfoMsgModel));

                            //余额
                            binding.userMoney.setText(userInfoMsgModel.getUserMoney());
                        }
                    }

                    @Override
                    public void onFilure(Call call) {

                    }
                });
    }
}
