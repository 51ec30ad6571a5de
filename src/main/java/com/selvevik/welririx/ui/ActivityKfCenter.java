/*
 * Shows a help center whose questions are grouped into tab pages. initView wires the back and
 * contact buttons to onClick, then posts for the question list. On a code-0 response, each array
 * entry becomes a QuestionListModel handed to FragmentQuesionAdapters, which backs the ViewPager.
 * Two listeners keep the TabLayout and the ViewPager on the same index, whichever one the user
 * touches. The contact button opens a confirm dialog that, when confirmed, hands a fixed number to
 * the phone dialer.
 */
package com.selvevik.welririx.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.FragmentQuesionAdapters;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityKfCenterBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.model.QuestionListModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogRemind;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//客服中心
public class ActivityKfCenter extends StatusBarActivity implements View.OnClickListener {
    ActivityKfCenterBinding binding;
    private FragmentQuesionAdapters pagerAdapters;

    @Override
    protected void setLayout() {
        binding = ActivityKfCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.kfBack);
    }

    @Override
    protected void initView() {
        binding.kfBack.setOnClickListener(this);
        binding.btnKf.setOnClickListener(this);
        // The tab and page listeners registered below only react to user changes; the tabs
        // themselves come from the response.
        getQuestList();
        binding.kfTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same index.
                binding.kfViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        binding.kfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping pages selects the matching tab. This relies on a tab existing at each
                // page index, which setupWithViewPager provides by building the tab strip from the
                // adapter.
                binding.kfTab.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //问题 列表
    private void getQuestList() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QUESTIONLIST), UrlParams.buildGetWelPic(), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("问题 列表 " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    List<QuestionListModel> listmodel = new ArrayList<>();
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (data != null && !data.toString().equals("[]")) {
                        for (int index = 0; index < data.length(); index++) {
                            // A blank tab is added for each entry even if its JSON fails to parse,
                            // so the tab count can exceed the number of models until
                            // setupWithViewPager rebuilds the tabs from the adapter.
                            TabLayout.Tab tab = binding.kfTab.newTab();
                            binding.kfTab.addTab(tab);
                            try {
                                QuestionListModel questionList = JsonUtils.parse(data.getJSONObject(index).toString(), QuestionListModel.class);
                                listmodel.add(questionList);
                            } catch (JSONException e) {
                                // An entry that fails to parse is logged and left out of the
                                // pages.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs even when data is absent or empty, giving the pager an adapter with no
                    // pages.
                    pagerAdapters = new FragmentQuesionAdapters(getSupportFragmentManager(), listmodel);
                    binding.kfViewPager.setAdapter(pagerAdapters);
                    // Links the TabLayout to the pager so the tab strip is filled from the
                    // adapter.
                    binding.kfTab.setupWithViewPager(binding.kfViewPager);
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kf_back:
                this.finish();
                break;
            case R.id.btn_kf:
                // A new dialog is built on each tap, and both of its buttons dismiss it. Confirm
                // first opens the dialer via ACTION_DIAL, which only prefills the number and does
                // not place the call.
                DialogRemind dialogRemind = new DialogRemind(this);
                dialogRemind.show();
                dialogRemind.setDialogTitle("联系客服");
                dialogRemind.setDialogContent("10000000000");
                dialogRemind.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                    @Override
                    public void confime(String content) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // Uses the same literal as the dialog text, so changing one without the
                        // other would show one number and dial another.
                        Uri data = Uri.parse("tel:" + "10000000000");
                        intent.setData(data);
                        startActivity(intent);
                        dialogRemind.dismiss();
                    }

                    @Override
                    public void cancle() {
                        dialogRemind.dismiss();
                    }
                });
                break;

        }
    }
}
