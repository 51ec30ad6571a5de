/*
 * Pay screen for a chosen member package. It takes the price and package fields from the Intent
 * extras and shows the price as the single, pre-checked amount in a two-column grid. The pay
 * button posts an order request. A response with code 0 then starts either the Alipay wrapper or
 * WeChat payment, chosen by selectType. priceSelect and selectType are the shared state that payCz
 * reads when it builds the request.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterCzMemberList;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMemberCzPagerBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.CzModel;
import com.selvevik.welririx.utils.Alipay;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.WeChatApiUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityMemberCzPager extends StatusBarActivity implements View.OnClickListener {
    ActivityMemberCzPagerBinding binding;

    /**
     * Data for the amount grid. initView fills it with exactly one entry.
     */
    private List<CzModel> czMoneyList;
    //会员充值类型
    private String memberId, memberName, favourDescs, serviceContents, effDays;
    //充值金额
    private String priceSelect;
    //充值方式  0=微信 1=支付宝
    private int selectType = 0;
    /**
     * Grid adapter. It gets its rows from czMoneyList through setNewData.
     */
    private AdapterCzMemberList adapterCzMemberList;

    @Override
    protected void setLayout() {
        binding = ActivityMemberCzPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.czMemberTitle);
    }

    @Override
    protected void initView() {

        binding.czMemberTitle.setOnClickListener(this);
        binding.czCheckMemberWx.setOnClickListener(this);
        binding.btnMemberCz.setOnClickListener(this);
        // ActivityMemberDetail puts these same keys when it opens this screen, so a renamed key on
        // either side leaves the matching field null.
        Bundle bundle = getIntent().getExtras();

        // "money" is the price as text built from a double, for example "30.0". It is sent to the
        // server unchanged.
        priceSelect = bundle.getString("money");
        memberName = bundle.getString("memberType");
        favourDescs = bundle.getString("favourDesc");
        serviceContents = bundle.getString("serviceContent");
        memberId = bundle.getString("memberTypeId");
        effDays = bundle.getString("memberDays");

        czMoneyList = new ArrayList<>();
        // The loop runs exactly once (i = 1), so the grid holds one entry for priceSelect, and it
        // is checked.
        for (int i = 1; i <= 1; i++) {
            CzModel cz = new CzModel();
            cz.setMoney(priceSelect);
            if (i == 1) {
                cz.setCheck(true);
            }
            czMoneyList.add(cz);

        }

        adapterCzMemberList = new AdapterCzMemberList(R.layout.adapter_cz_item);
        // Two columns. With a single entry, only one cell is filled.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        binding.czRecyc.setLayoutManager(manager);
        binding.czRecyc.setAdapter(adapterCzMemberList);
        adapterCzMemberList.setNewData(czMoneyList);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cz_check_member_wx:
                // Choosing WeChat sets method 0 and shows the checked background on its option.
                selectType = 0;
                binding.czCheckMemberWx.setBackgroundResource(R.mipmap.ico_check);
                break;
            case R.id.btn_member_cz:
                // Sends the method currently held in selectType.
                payCz(selectType);//呼起支付
                break;
            case R.id.cz_member_title:
                finish();
                break;
        }
    }

    //充值网络请求与支付接收
    private void payCz(int payType) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.PAYCZMONEY), UrlParams.buildCzPrice(payType, priceSelect, "1"), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("充值  " + object);
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                // Any non-zero code shows the server's "msg" as a toast and starts no payment.
                if (object1.optInt("code") == 0) {
                    switch (payType) {
                        case 1://支付宝
                            // For Alipay, "orderString" is a string, and an empty value shows a
                            // "not supported" toast instead of paying.
                            String orderString = object1.optString("orderString");
                            if (TextUtils.isEmpty(orderString)) {
                                ToastUtils.showCenter("暂不支持");
                            } else {
                                Alipay alipay = new Alipay(ActivityMemberCzPager.this, orderString, new Alipay.AlipayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // On success, calls getUserInfoAll, shows a toast and
                                        // closes the page.
                                        getUserInfoAll();//刷新后台用户信息，更新本地存储信息
                                        ToastUtils.showCenter("支付成功");
                                        finish();
                                    }

                                    @Override
                                    public void onDealing() {
                                    }

                                    @Override
                                    public void onError(int error_code) {
                                    }

                                    @Override
                                    public void onCancel() {
                                        // Cancelling also closes the page. onDealing and onError
                                        // leave it open with no message.
                                        finish();
                                        ToastUtils.showCenter("支付取消");
                                    }
                                });
                                alipay.doPay();

                            }
                            break;
                        case 0://微信支付
                            // For WeChat, the same "orderString" key has to hold a JSON object.
                            // Its appid, noncestr, partnerid, prepayid, sign and timestamp fields
                            // are passed to payWechat in that order.
                            JSONObject json = object1.optJSONObject("orderString");
                            // Unlike the Alipay branch, this branch registers no result callback
                            // and does not close the page.
                            WeChatApiUtil.payWechat(json.optString("appid"),
                                    json.optString("noncestr"),
                                    json.optString("partnerid"),
                                    json.optString("prepayid"),
                                    json.optString("sign"),
                                    json.optString("timestamp"), "1");
                            break;
                    }
                } else {
                    ToastUtils.showCenter(object1.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    //新增会员充值记录
    private void sendAddMemberRecord(String memberId, String memberName, String favourDescs, String serviceContents, String effDays) {
        // Posts the package fields as a new member record. The progress indicator is dismissed
        // whether the request succeeds or fails.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ADDCMEMBERRECORD), UrlParams.buildAddMemberRecord(memberId, memberName, favourDescs, serviceContents, effDays), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("新增会员充值记录  " + object);
                dissProgressWaite();
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                if (object1.optInt("code") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", object1.optString("msg"));
                    ToastUtils.showCenter("等待审核！");

                }else {
                    // A non-zero code shows the server's message. Code 0 shows a "waiting for
                    // review" toast.
                    ToastUtils.showCenter(object1.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });

    }
}
