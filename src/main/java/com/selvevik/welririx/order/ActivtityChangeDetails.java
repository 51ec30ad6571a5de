/*
 * Shows the fee breakdown of one order on a screen opened with an "orderId" extra. initView posts
 * that id to the order-details endpoint, and the success callback parses the reply into
 * OrderDetails and hands it to setData. setData fills the labels from the order's own amounts and
 * from the billing template JSON it carries. When the template id is "0", every fee line shows
 * zero instead and only the total comes from the order. Tapping the title view closes the screen.
 */
package com.selvevik.welririx.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterEndOrderDetails;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityChangeDetailsBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.BillingTemplateModel;
import com.selvevik.welririx.model.OrderDetails;
import com.selvevik.welririx.model.OrderQiTaModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivtityChangeDetails  extends StatusBarActivity implements View.OnClickListener {
    private AdapterEndOrderDetails adapterEndOrderDetails;
    ActivityChangeDetailsBinding binding;
    private List<OrderQiTaModel> dataList;
    private String denghouMoney;
    private String distance;
    private WaitePriceModel model;
    private String moneyAll;
    private String startTime;
    private String returnFeeAmount;
    private String startIp;
    private String template;
    private String templateId;
    private String times;
    private String type;
    private String weatherFeeAmount;




    @Override
    protected void setLayout() {
        // The binding must be set here before initView runs, since every later method reaches
        // views through it.
        binding = ActivityChangeDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.changeTitle);
    }

    @Override
    protected void initView() {

        binding.changeTitle.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        String orderId = extras.getString("orderId");
        // With an empty or missing id, no request is sent and no progress indicator is shown, so
        // the labels keep their layout defaults.
        if (!TextUtils.isEmpty(orderId)){
            showProgressWaite(true);
            getOrderDetails(orderId);
        }

        // The list adapter is attached here but nothing in this class feeds it rows; setData
        // writes only to the text labels.
        adapterEndOrderDetails = new AdapterEndOrderDetails(R.layout.adapter_order_details_item);

        binding.recyc.setLayoutManager(new LinearLayoutManager(this));
        binding.recyc.setAdapter(adapterEndOrderDetails);



    }

    private void getOrderDetails(String orderNum) {
        // The progress indicator opened in initView is closed in both callbacks, so a failed
        // request still clears it, just without any message.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS), UrlParams.buildOrderDetails(orderNum), new ResultListener() {
            @Override
            public void onSucess(Call call, String json) {
                dissProgressWaite();
                dataList = new ArrayList<>();
                AppLog.e("订单详情 点击价格进来 "+json);
                JSONObject jsonObject= JsonUtils.pareJsonObject(json);
                int code = jsonObject.optInt("code");
                // A code of 0 means success; any other code shows the server's "msg" text and
                // leaves the labels untouched.
                if (code==0) {
                    OrderDetails model = JsonUtils.parse(jsonObject.optJSONObject("data").toString(), OrderDetails.class);
                    // A null parse result is skipped, so the screen stays as laid out rather than
                    // showing partial data.
                    if (model != null) setData(model);

                }else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }

            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();

            }
        });
    }

    private void setData(OrderDetails model) {

        // Template id "0" is compared as a string, so a null id falls through to the template
        // branch.
        if ("0".equals(model.getTemplateId())) {
            binding.monryAll.setText(model.getOrderMoney()+"元");
            binding.changePrice.setText("0元");
            binding.tv1.setText("含起步里程0公里");
            //里程費用
            binding.changeDistance.setText("里程费 （0公里）");
            binding.changeDistancePrice.setText("0元");
            //起步里程
            binding.tv2.setText("起步里程 （0公里）");
            binding.changeDistanceCc.setText(String.format("每超出起步里程（%s公里）收费（%s元）",0,0));

            //等候費用
            binding.changeWaiteTime.setText("等候费 （0分钟）");
            binding.denghouMoney.setText("0元");
            binding.changeWaiteTimeDesc.setText(String.format("免费等候（%s分钟）",0));
            binding.changeOutWaiteTime.setText(String.format("每超出免费等候（%s分钟）收费（%s元）",0,0));

            //返程费用
            binding.returnFeeFree.setText(String.format("%s元",0));
            binding.returnFeePerUnit.setText(String.format("包含返程公里数（%s公里）",0));
            binding.returnFee.setText(String.format("每超过%s公里数返程价格（%s元）",0,0));

            //天气费用
            binding.weatherFeeText.setText(String.format("天气费倍率（%s）",0));
            binding.weatherFee.setText(String.format("%s元",0));


            //停车费
            binding.parkingFee.setText(String.format("%s元",0));
            //路桥费
            binding.tollFee.setText(String.format("%s元",0));
            binding.fuelFee.setText(String.format("%s元",0));
            binding.otherFee.setText(String.format("%s元",0));



        }
        else {
            //设置总额
            binding.monryAll.setText(model.getOrderMoney()+"元");
            // If the template text is empty, only the total is set and the remaining labels keep
            // their layout defaults.
            if (!TextUtils.isEmpty(model.getTemplate())) {
                BillingTemplateModel billingTemplateModel = JsonUtils.parse(model.getTemplate(), BillingTemplateModel.class);

                //起步里程 价格
                BillingTemplateModel.QibusDTO qibus = billingTemplateModel.getQibus().get(0);
                binding.changePrice.setText(qibus.getMoney() + "元");
                binding.tv1.setText("含起步里程" + qibus.getBhgl() + "公里");

                //里程費用
                double mileageNum = model.getMileageNum();
                // Both an empty value and the literal text "null" count as 0; otherwise the text
                // must parse as a float. For example, "12.5" shows as "12.5元" and "30" shows as
                // "30.0元", because of float-to-string formatting.
                float mileageCost = TextUtils.isEmpty(model.getMileageCost()) || "null".equals(model.getMileageCost()) ? 0 : Float.parseFloat(model.getMileageCost());
                    binding.changeDistance.setText("里程费 （" + mileageNum + "公里）");
                    binding.changeDistancePrice.setText(mileageCost + "元");

                //起步里程
                binding.tv2.setText("起步里程 （" + qibus.getBhgl() + "公里）");
                binding.changeDistanceCc.setText(String.format("每超出起步里程（%s公里）收费（%s元）", qibus.getMcggls(), qibus.getCcgl()));

                //等候費用
                String times = model.getTimes();
                // The same empty-or-"null" rule gives the waiting fee, and the free and overtime
                // rules come from the template's waiting block.
                float denghouMoney = TextUtils.isEmpty(model.getDenghouMoney()) || "null".equals(model.getDenghouMoney()) ? 0 : Float.parseFloat(model.getDenghouMoney());
                    BillingTemplateModel.DenghouDTO denghou = billingTemplateModel.getDenghou();
                    binding.changeWaiteTime.setText("等候费 （" + times + "分钟）");
                    binding.denghouMoney.setText(denghouMoney + "元");
                    binding.changeWaiteTimeDesc.setText(String.format("免费等候（%s分钟）", denghou.getFreeTime()));
                    binding.changeOutWaiteTime.setText(String.format("每超出免费等候（%s分钟）收费（%s元）", denghou.getOvertimeMinutes(), denghou.getMoney()));

                //返程费用
                float returnFee = TextUtils.isEmpty(model.getReturnAmount()) || "null".equals(model.getReturnAmount()) ? 0 : Float.parseFloat(model.getReturnAmount());
                    BillingTemplateModel.DjFanchengDTO djFancheng = billingTemplateModel.getDjFancheng();
                    binding.returnFeeFree.setText(String.format("%s元", returnFee));
                    binding.returnFeePerUnit.setText(String.format("包含返程公里数（%s公里）", djFancheng.getStartDistance()));
                    binding.returnFee.setText(String.format("每超过%s公里数返程价格（%s元）", djFancheng.getEndDistance(), djFancheng.getMoney()));

                //天气费用
                float weatherAmount = TextUtils.isEmpty(model.getWeatherAmount()) || "null".equals(model.getWeatherAmount()) ? 0 : Float.parseFloat(model.getWeatherAmount());
                // The order's multiplier is used only when a weather amount is present; otherwise
                // it starts at 0.
                float weatherMultiplier = TextUtils.isEmpty(model.getWeatherAmount()) || "null".equals(model.getWeatherAmount()) ? 0 :
                        (float) model.getWeatherMultiplier();
                BillingTemplateModel.DjTianqiDTO djTianqi = billingTemplateModel.getDjTianqi();
                // The template weather fee is treated as a percentage and added on. For example,
                // an order multiplier of 1.0 plus a template fee of 20 gives 1.2, shown as "1.2".
                // With no weather amount, the same template fee gives 0.2.
                weatherMultiplier = weatherMultiplier + (djTianqi.getWeatherFee() / 100.0f);

                binding.weatherFeeText.setText(String.format("天气费倍率(%.1f)", weatherMultiplier));
                binding.weatherFee.setText(String.format("%s元", weatherAmount));


                //停车费
                binding.parkingFee.setText(String.format("%s元", model.getParkingFee()));
            //路桥费
            binding.tollFee.setText(String.format("%s元", model.getTollFee()));
            //油费
            binding.fuelFee.setText(String.format("%s元",model.getRefuelingFee()));
            //その他
            binding.otherFee.setText(String.format("%s元", model.getOtherFee()));


            }


        }


    }

    @Override
    public void onClick(View v) {
        // The title view is the only id handled, and a click on it finishes the activity.
        switch (v.getId()) {
            case R.id.change_title:
                finish();
                break;
        }
    }
}
