/*
 * Shows the member centre: a three-tab header tied to a ViewPager of member packages loaded from
 * the server, plus the user's name, avatar and membership expiry date. initView wires the tab
 * clicks and the page listener, then starts two requests. The package-list request builds the
 * pager adapter when its response arrives, and the member-info request fills the expiry line.
 * currTab and setSelect keep the tab highlight matched to the pager both ways: a tab click moves
 * the page, and a page change recolours the tabs. The expiry label is written both from a JSON
 * string held in SPUtils storage and from the info response, so whichever write runs last is what
 * the user sees.
 */
package com.selvevik.welririx.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.FragmentMemberAdapters;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMemberCenterBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MemberListModel;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMemberCenter extends StatusBarActivity implements View.OnClickListener {
    ActivityMemberCenterBinding binding;
    /**
     * Index of the highlighted tab, from 0 to 2. It starts at 0 so initView highlights the first
     * tab before any page exists.
     */
    private int currTab = 0;
    /**
     * Stays null until the package-list request returns code 0. A failed or non-zero response
     * leaves the pager with no adapter.
     */
    private FragmentMemberAdapters pagerAdapters;

    @Override
    public void onClick(View v) {
        // Each tab case records the index, repaints the tabs and then moves the pager. Moving the
        // pager can also fire onPageSelected, which repaints with the same index and gives the
        // same result.
        switch (v.getId()) {
            case R.id.tab1:
                currTab = 0;
                setSelect(currTab);
                binding.memberViewPager.setCurrentItem(currTab);
                break;
            case R.id.tab2:
                currTab = 1;
                setSelect(currTab);
                binding.memberViewPager.setCurrentItem(currTab);
                break;
            case R.id.tab3:
                currTab = 2;
                setSelect(currTab);
                binding.memberViewPager.setCurrentItem(currTab);
                break;
            case R.id.member_back:
                finish();
                break;
        }
    }

    /**
     * Gives the selected tab the _sel background and the dark text colour, and gives the other two
     * the _nor background and white text. Tab 1 uses the left-shaped images and tabs 2 and 3 the
     * right-shaped ones. An index outside 0..2 matches no case and changes nothing.
     */
    private void setSelect(int type) {
        switch (type) {
            case 0:
                binding.tab1.setBackgroundResource(R.mipmap.ic_member_left_sel);
                binding.tab2.setBackgroundResource(R.mipmap.ic_member_right_nor);
                binding.tab3.setBackgroundResource(R.mipmap.ic_member_right_nor);
                binding.tab1.setTextColor(getResources().getColor(R.color.color_77490A));
                binding.tab2.setTextColor(getResources().getColor(R.color.white));
                binding.tab3.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                binding.tab1.setBackgroundResource(R.mipmap.ic_member_left_nor);
                binding.tab2.setBackgroundResource(R.mipmap.ic_member_right_sel);
                binding.tab3.setBackgroundResource(R.mipmap.ic_member_right_nor);
                binding.tab1.setTextColor(getResources().getColor(R.color.white));
                binding.tab2.setTextColor(getResources().getColor(R.color.color_77490A));
                binding.tab3.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                binding.tab1.setBackgroundResource(R.mipmap.ic_member_left_nor);
                binding.tab2.setBackgroundResource(R.mipmap.ic_member_right_nor);
                binding.tab3.setBackgroundResource(R.mipmap.ic_member_right_sel);
                binding.tab1.setTextColor(getResources().getColor(R.color.white));
                binding.tab2.setTextColor(getResources().getColor(R.color.white));
                binding.tab3.setTextColor(getResources().getColor(R.color.color_77490A));
                break;
        }
    }

    @Override
    protected void setLayout() {
        // initView reads binding, so this inflation has to run before initView.
        binding = ActivityMemberCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.memberBack);
        // Forces the back icon and title white to sit on this screen's header.
        binding.memberBack.backIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        binding.memberBack.title.setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        binding.memberBack.setOnClickListener(this);
        // Paints the initial highlight from currTab (0) before any page is shown.
        setSelect(currTab);
        binding.tab1.setOnClickListener(this);
        binding.tab2.setOnClickListener(this);
        binding.tab3.setOnClickListener(this);
        // Both requests start here. Until the list response builds the adapter, the pager is
        // empty.
        getDjMemberList();
        getDjMemberInfo();

        binding.memberViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager can hold more pages than there are tabs. For example, with 4 packages,
                // a drag onto page 3 is sent back to page 2.
                if (position > 2) {
                    binding.memberViewPager.setCurrentItem(2, true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // After clamping, position is reset to 2 so that setSelect receives an index it
                // handles.
                if (position > 2) {
                    binding.memberViewPager.setCurrentItem(2, true);
                    position = 2;
                }
                setSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fills the name and avatar from the cached user info. getDjMemberInfo sets the name
        // again.
        UserInfoMsgModel userInfo = Constants.getUserInfo();
        binding.userName.setText(userInfo.getRealName());
        GlideUtils.glideNetHeard(userInfo.getTouxiang(), binding.avatar);
    }

    private void getDjMemberList() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJMEMBERLIST), UrlParams.buildGetWelPic(), new ResultListener() {

            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("会员包 列表 " + object);


                JSONObject object1 = JsonUtils.pareJsonObject(object);
                // Only code 0 builds the adapter. Any other code, or onFilure, leaves the pager
                // without pages.
                if (object1.optInt("code") == 0) {

                    List<MemberListModel> list = new ArrayList<>();

                    //数据解析
                    JSONArray array = object1.optJSONArray("data");
                    // Skips both a missing "data" array and an empty one.
                    if (array != null && !array.toString().equals("[]")) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                String aa = array.getJSONObject(i).toString();
                                MemberListModel bean = JsonUtils.parse(aa, MemberListModel.class);
                                // Drops every package named "尊享会员". Each parsed bean must have a
                                // non-null package name for this comparison.
                                if (!bean.getMemberPackageName().equals("尊享会员")) {
                                    list.add(bean);
                                }

                            } catch (JSONException e) {
                                // A malformed element is logged and skipped, and the loop goes on
                                // with the remaining elements.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Moves the first package named "普通会员" to the front, so [A, 普通会员, B] becomes
                    // [普通会员, A, B]. The break stops after one move, which matters because remove
                    // shifts the later indices.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getMemberPackageName().equals("普通会员")) {
                            MemberListModel m = list.get(i);
                            list.remove(i);
                            list.add(0, m);
                            break;
                        }
                    }


                    // The pager's pages are built from this filtered and reordered list.
                    pagerAdapters = new FragmentMemberAdapters(getSupportFragmentManager(), list);
                    binding.memberViewPager.setAdapter(pagerAdapters);

                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    //获取用户会员信息
    private void getDjMemberInfo() {
        Map<String, String> map = new HashMap<>();

        // The request sends the current user's id under the key "id".
        map.put("id", Constants.getUserId());

        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djMember/info", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                // The label changes only when code is 0 and both data and data.member are present.
                // Otherwise the value read from storage below stays.
                if (object1.optInt("code") == 0) {
                    JSONObject jsonObjectData = object1.optJSONObject("data");

                    //设置显示的信息
                    if (jsonObjectData != null) {
                        JSONObject jsonObjectMember = jsonObjectData.optJSONObject("member");
                        if (jsonObjectMember != null) {
                            String expirationTime = jsonObjectMember.optString("expirationTime");
                            AppLog.e("expirationTime==" + expirationTime);
                            // Shows expirationTime unfiltered. The stored-value path below blanks
                            // the text "null", but this one does not.
                            binding.expiredDate.setText("到期日：" + expirationTime);
                        }

                    }
                }

            }

            @Override
            public void onFilure(Call call) {
            }
        });

        String name = Constants.getUserInfo().getRealName();
        binding.userName.setText(name);

        //显示会员包到期日期
        String jsonStr = SPUtils.getInstance().getString("dj_member_info_s");
        //JSON字段提取
        try {
            JSONObject jsonObject = null;
            // If the stored string is missing or is not valid JSON, the JSONException is caught
            // and the label is left unchanged.
            jsonObject = new JSONObject(jsonStr);
            String expirationTime = jsonObject.optString("expirationTime");
            AppLog.e("expirationTime==" + expirationTime);
            // optString gives "" for a missing key and the text "null" for a JSON null. The second
            // case is shown as empty, so the label reads just "到期日：".
            binding.expiredDate.setText("到期日：" + ("null".equals(expirationTime) ? "" : expirationTime));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void tabClick(View view) {
    }

}
