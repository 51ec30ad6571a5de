/*
 * Lets the user top up a balance. A two-column grid offers four preset amounts, a text field can
 * override them, and the pay button posts the chosen amount and payment type to the server. On
 * code 0, the reply's orderString goes to the WeChat payment helper for type 0 or to the Alipay
 * helper for type 1; any other code shows the server's msg. The chosen amount lives in
 * priceSelect, which the grid click handler, the pay button and payCz all share.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterCzList;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityCzPagerBinding;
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

public class ActivityCzPager extends StatusBarActivity implements View.OnClickListener {
    ActivityCzPagerBinding binding;
    /**
     * Payment type sent to the server and used to pick the payment branch: 0 is WeChat, 1 is
     * Alipay. It starts at 0, and the WeChat option sets it to 0 again.
     */
    private int selectType=0;
    private AdapterCzList adapterCzList;
    private List<CzModel> czMoneyList;

    /**
     * Amount string sent to the server. It stays null until a preset is tapped or an amount is
     * typed.
     */
    private String priceSelect;

    @Override
    protected void setLayout() {
        binding = ActivityCzPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.czTitle);
    }

    @Override
    protected void initView() {
        binding.czTitle.setOnClickListener(this);
        binding.czCheckWx.setOnClickListener(this);
        binding.btnCz.setOnClickListener(this);

        czMoneyList = new ArrayList<>();

        // Builds the presets by appending "00" to 1 through 4; for example, i = 3 gives "300", so
        // the grid shows 100, 200, 300 and 400.
        for (int i = 1;i<=4;i++){
            CzModel czModel = new CzModel();
            czModel.setMoney(i+"00");
            czMoneyList.add(czModel);
        }
        adapterCzList = new AdapterCzList(R.layout.adapter_cz_item);
        GridLayoutManager grid = new GridLayoutManager(this,2);
        binding.czRecyc.setLayoutManager(grid);
        binding.czRecyc.setAdapter(adapterCzList);
        adapterCzList.setNewData(czMoneyList);

        adapterCzList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<CzModel> czModelList = adapter.getData();
                // Clears every check flag before marking the tapped item, so only one item is
                // selected at a time.
                for (int i =0;i<czModelList.size();i++){
                    czModelList.get(i).setCheck(false);
                }
                adapterCzList.notifyDataSetChanged();
                CzModel czModel = (CzModel) adapter.getData().get(position);
                czModel.setCheck(true);
                // Stored for the pay button; an amount typed into the field takes precedence over
                // it.
                priceSelect = czModel.getMoney();
                AppLog.e("选中金额   "+priceSelect);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cz_title:
                finish();
                break;
            case R.id.cz_check_wx:
                selectType = 0;
                binding.czCheckWx.setBackgroundResource(R.mipmap.ico_check);
                break;
            case R.id.btn_cz:
                // Typed text wins over the grid choice. For example, with preset "200" tapped and
                // "50" typed, "50" is sent. With the field empty the last preset is kept, and with
                // neither the user is asked to choose an amount.
                String s = binding.czInpoutMoney.getText().toString();
                if (!TextUtils.isEmpty(s)){
                    priceSelect = s;
                }else {
                    if (TextUtils.isEmpty(priceSelect)){
                        ToastUtils.showCenter("请选择充值金额");
                        return;
                    }
                }
                if (TextUtils.isEmpty(priceSelect)){
                    ToastUtils.showCenter("请选择充值金额");
                    return;
                }
                payCz(selectType);
                break;
        }
    }
    private void payCz(int selectType){
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.PAYCZMONEY);
        // The request carries the payment type, the amount and a fixed "2". The callback switches
        // on the selectType parameter passed in, not on the field.
        OkHttp3Utils.sendPostRequest(url, UrlParams.buildCzPrice(selectType,priceSelect,"2"), new ResultListener() {
            @Override
            public void onSucess(Call call, String string) {
                AppLog.e("充值  "+string);
                JSONObject jsonObject = JsonUtils.pareJsonObject(string);
                if (jsonObject.optInt("code")==0){
                    switch (selectType){
                        case 0:
                            // For WeChat the server returns orderString as a JSON object, and its
                            // fields are passed straight to the WeChat pay call.
                            JSONObject jsonWx = jsonObject.optJSONObject("orderString");
                            WeChatApiUtil.payWechat(jsonWx.optString("appid"),
                                    jsonWx.optString("noncestr"),
                                    jsonWx.optString("partnerid"),
                                    jsonWx.optString("prepayid"),
                                    jsonWx.optString("sign"),
                                    jsonWx.optString("timestamp"),
                                    "2");
                            break;
                        case 1:
                            // For Alipay orderString is a plain string; an empty one shows a
                            // not-supported message and starts no payment.
                            String orderStringAli = jsonObject.optString("orderString");
                            if (!TextUtils.isEmpty(orderStringAli)){
                                Alipay alipay = new Alipay(ActivityCzPager.this, orderStringAli, new Alipay.AlipayResultCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // After a successful payment the user info is refreshed
                                        // before the screen closes.
                                        getUserInfoAll();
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
                                        // Cancelling also closes the screen, then shows a
                                        // cancelled message.
                                        finish();
                                        ToastUtils.showCenter("支付取消");
                                    }
                                });
                                alipay.doPay();
                            }else {
                                ToastUtils.showCenter("暂不支持");
                            }
                            break;
                    }
                }else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }
            @Override
            public void onFilure(Call call) {
            }

        });
    }
}
