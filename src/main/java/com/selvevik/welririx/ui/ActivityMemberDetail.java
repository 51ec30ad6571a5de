/*
 * Shows the details of one member package from the Intent extras: a type label, a price with two
 * decimals, and the service text with its HTML tags removed. It also saves those fields as JSON
 * under "member_pram" through SPUtils. setLayout reads everything, so every field is set before
 * any click is handled. The pay button forwards the fields to ActivityMemberCzPager only when the
 * agreement checkbox is ticked.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMemberDeatilsBinding;
import com.selvevik.welririx.model.MemberPramModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;

public class ActivityMemberDetail extends StatusBarActivity implements View.OnClickListener {


    ActivityMemberDeatilsBinding binding;
    /**
     * ktMoney keeps the price as the text form of a double. memberType is the package name plus a
     * period suffix.
     */
    private String memberTitle, memberType, ktMoney, favourDesc, serviceContent, memberTypeId, memberPackageName, memberDays;
    private int type;

    @Override
    protected void setLayout() {
        binding = ActivityMemberDeatilsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.memberTitle);


        Bundle bundle = getIntent().getExtras();
        memberTypeId = bundle.getString("id");
        memberPackageName = bundle.getString("packageName");

        type = bundle.getInt("type");
        double ktMoneyDouble = bundle.getDouble("ktMoney");
        // Concatenating a double gives text like "30.0" for 30.
        ktMoney = ktMoneyDouble + "";
        favourDesc = bundle.getString("favourDesc");
        serviceContent = bundle.getString("serviceContent");
        memberDays = bundle.getString("memberDays");

        // type 0 adds the monthly suffix, 1 quarterly, 2 yearly and 3 half-yearly. Any other value
        // leaves memberType null.
        if (type == 0) {
            memberType = memberPackageName + "-包月";
        } else if (type == 1) {
            memberType = memberPackageName + "-包季";
        } else if (type == 2) {
            memberType = memberPackageName + "-包年";
        } else if (type == 3) {
            memberType = memberPackageName + "-包半年";
        }

        // Parses the text back and formats it with two decimals, so "30.0" becomes "30.00" for
        // display only.
        String ktMoneyNew = String.format("%.2f", Double.valueOf(ktMoney));
        binding.memberDes.setText("会员类型：" + memberType);
        binding.ktMoney.setText("开通价格：" + ktMoneyNew + "元");
        binding.serviceContent.setText(stripHtml(serviceContent));

        // Builds the package parameters with the period-suffixed name and stores them in SPUtils
        // as JSON under "member_pram".
        MemberPramModel memberPramModel = new MemberPramModel();
        memberPramModel.setMemberId(memberTypeId);
        memberPramModel.setMemberName(memberType);
        memberPramModel.setFavourDescs(favourDesc);
        memberPramModel.setServiceContents(serviceContent);
        memberPramModel.setEffDays(memberDays);

        //写入SP
        SPUtils.getInstance().put("member_pram", GsonUtils.toJson(memberPramModel));

        Log.e("===============测试一下", Constants.getUserInfo().getPhone());
    }

    @Override
    protected void initView() {
        binding.memberTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.btnMember.setOnClickListener(this);
        binding.sport3.setOnClickListener(this);
        binding.memberGz.setOnClickListener(this);//会员协议
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_member:
                // sport3 is the agreement checkbox. Payment is blocked until it is checked.
                CheckBox checkBox = (CheckBox) findViewById(R.id.sport3);
                if (checkBox.isChecked()) {
                    Bundle bundle = new Bundle();
                    // The keys match those that ActivityMemberCzPager reads. "money" carries the
                    // unformatted text, such as "30.0", not the two-decimal form.
                    bundle.putString("money", ktMoney);
                    bundle.putString("memberType", memberType);
                    bundle.putString("favourDesc", favourDesc);
                    bundle.putString("serviceContent", serviceContent);
                    bundle.putString("memberTypeId", memberTypeId);
                    bundle.putString("memberDays", memberDays);

                    MyActivityUtil.jumpActivity(this, ActivityMemberCzPager.class, bundle);
                    Log.d("=============", ktMoney);
                } else {
                    ToastUtils.showCenter("请先同意协议！");
                }
                break;
            case R.id.member_gz://会员协议
                Bundle bundle = new Bundle();
                // The web page is chosen by the value under "xieYi".
                bundle.putString("xieYi", "会员协议");
                MyActivityUtil.jumpActivity(this, ActivityWebViewXiey.class, bundle);
                break;
        }
    }

    // 通过正则表达式清除html代码的方法（会把在段前和换行标记转成回车）
    public String stripHtml(String content) {
        // Null and empty input are returned as they are.
        if (content == null || "".equals(content)) {
            return content;
        }
        // The steps run in order. For "<p class=x>Hi<br/>there</p>", the first step gives
        // "\r\nHi<br/>there</p>", the second gives "\r\nHi\r\nthere</p>", and the third removes
        // "</p>".
        content = content.replaceAll("<p\\b.*?>", "\r\n"); // 段前加换行
        content = content.replaceAll("<br\\s*/?>", "\r\n"); // 换行
        content = content.replaceAll("\\<.*?>", ""); // 将html标签全部删除
        content = content.replaceAll("\\<&nbsp.*?>", "");
        // Removes every ASCII space, including the ones between words, so "a b" becomes "ab".
        content = content.replaceAll(" ", "");
        return content;
    }

}
