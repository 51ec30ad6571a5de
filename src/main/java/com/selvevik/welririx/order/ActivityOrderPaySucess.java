/*
 * Shows the fare breakdown of one finished order. initView reads the order id from the intent
 * extras and posts it to the order-details endpoint. A successful reply is parsed into
 * OrderDetails and passed to setData, which fills the labels of the breakdown. A template id of
 * "0" shows only the order total and zeroes every itemised line. Any other id parses the order's
 * billing-template JSON and combines its rates with the amounts already stored on the order.
 * Tapping the title closes the screen.
 */
package com.selvevik.welririx.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterEndOrderDetails;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityOrderAySucessNewBinding;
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

public class ActivityOrderPaySucess extends StatusBarActivity implements View.OnClickListener{

    /**时间**/
    private String   startTime;
    private String   times;
    private String   moneyAll;
    /**等候费用**/
    private String   denghouMoney;
    /**返程订单的金额**/
    private String   returnFeeAmount;

    private String startIp;
    /**公里数**/
    private String distance;
    /**订单类型**/
    private String type;

    /**
     * Replaced with a new empty list each time a reply arrives, whether or not its code is 0.
     */
    private List<OrderQiTaModel> dataList;
    private AdapterEndOrderDetails   adapterEndOrderDetails;
    private  String   template;

    ActivityOrderAySucessNewBinding binding;

    private  String  templateId;

    @Override
    protected void setLayout() {
        // binding is assigned only here, and initView dereferences it straight away, so this
        // method must have run before initView.
        binding=ActivityOrderAySucessNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.title);
    }

    @Override
    protected void initView() {

        binding.title.setOnClickListener(this);
        adapterEndOrderDetails=new AdapterEndOrderDetails(R.layout.adapter_order_details_item);
        binding.recyc.setLayoutManager(new LinearLayoutManager(this));
        binding.recyc.setAdapter(adapterEndOrderDetails);
        // getExtras() returns null when the intent carries no extras, so the caller must always
        // put a Bundle on the intent; the id is read as a String, not an int.
        Bundle bd=getIntent().getExtras();
        String   orderId=bd.getString("orderId");
        // A missing or empty id sends no request and shows no progress, so the layout keeps its
        // inflated defaults.
        if (!TextUtils.isEmpty(orderId)){
            showProgressWaite(true);
            getOrderDetails(orderId);
        }

    }
    private void getOrderDetails(String  orderId) {
        // Both callbacks dismiss the progress indicator that initView showed before this call.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDETALIS), UrlParams.buildOrderDetails(orderId), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                dataList=new ArrayList<>();
                AppLog.e("订单详情 点击价格进来 "+object);
                JSONObject    pareJsonObject= JsonUtils.pareJsonObject(object);
                // Code 0 is the success case, and it expects a "data" object to be present. Any
                // other code only shows the server's "msg" text as a toast.
                if (pareJsonObject.optInt("code")==0){

                    OrderDetails     orderDetails= JsonUtils.parse(pareJsonObject.optJSONObject("data").toString(), OrderDetails.class);
                    // If the parse yields null, no label is changed.
                    if (orderDetails!=null){
                        setData(orderDetails);
                    }
                }else {
                    ToastUtils.showCenter(pareJsonObject.optString("msg"));
                }



            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });

    }
    private void setData(OrderDetails orderDetails) {

        // "0" is the template id that ActivityOrderSucess labels as a fixed-price order; it has no
        // itemised rates, so every line shows 0 and only the total comes from the order.
        if ("0".equals(orderDetails.getTemplateId())){

            binding.monryAll.setText(orderDetails.getOrderMoney()+"元");
            binding.changePrice.setText("0元");
            binding.tv1.setText("含起步里程"+0+"公里");
            binding.changeDistance.setText("里程费 （0公里）");
            binding.changeDistancePrice.setText("0元");
            binding.tv2.setText("起步里程 （0公里）");
            // With the %s conversion, the int 0 prints as "0", giving text such as "（0公里）收费（0元）".
            binding.changeDistanceCc.setText(String.format("每超出起步里程（%s公里）收费（%s元）",0,0));

            binding.changeWaiteTime.setText("等候费 （0分钟）");
            binding.denghouMoney.setText("0元");
            binding.changeWaiteTimeDesc.setText(String.format("免费等候（%s分钟）",0));
            binding.changeOutWaiteTime.setText(String.format("每超出免费等候（%s分钟）收费（%s元）",0,0));
            binding.returnFeeFree.setText(String.format("%s元",0));
            binding.returnFeePerUnit.setText(String.format("包含返程公里数（%s公里）",0));
            binding.returnFee.setText(String.format("每超过%s公里数返程价格（%s元）",0,0));
            binding.weatherFeeText.setText(String.format("天气费倍率（%s）",0));
            binding.weatherFee.setText(String.format("%s元", 0));

            binding.parkingFee.setText(String.format("%s元", 0));
            binding.tollFee.setText(String.format("%s元", 0));
            binding.fuelFee.setText(String.format("%s元", 0));
            binding.otherFee.setText(String.format("%s元", 0));

        }else {

            binding.monryAll.setText(orderDetails.getOrderMoney()+"元");

            // An empty template string leaves every breakdown view except the total at its layout
            // default.
            if (!TextUtils.isEmpty(orderDetails.getTemplate())){
                BillingTemplateModel billingTemplateModel= JsonUtils.parse(orderDetails.getTemplate(), BillingTemplateModel.class);
                // Only the first entry of the starting-fare list is used, so the template must
                // hold at least one.
                BillingTemplateModel.QibusDTO   qibusDTO  =billingTemplateModel.getQibus().get(0);

                binding.changePrice.setText(qibusDTO.getMoney()+"元");
                binding.tv1.setText("含起步里程"+qibusDTO.getBhgl()+"公里");


                // An empty string or the literal text "null" counts as 0. Any other value goes to
                // Float.parseFloat, which throws on non-numeric text. The float is concatenated
                // as-is, so "12.5" shows "12.5元" and 0 shows "0.0元".
                float  mils=0.0f;
                if (TextUtils.isEmpty(orderDetails.getMileageCost())){
                    mils=0.0f;
                }else {
                    if ("null".equals(orderDetails.getMileageCost())){
                        mils=0.0f;
                    }else {
                        mils=Float.parseFloat(orderDetails.getMileageCost());
                    }

                }
                binding.changeDistance.setText("里程费 （"+orderDetails.getMileageNum()+"公里）");
                binding.changeDistancePrice.setText(mils+"元");

                binding.tv2.setText("起步里程 （"+qibusDTO.getBhgl()+"公里）");
                binding.changeDistanceCc.setText(String.format("每超出起步里程（%s公里）收费（%s元）",qibusDTO.getMcggls(),qibusDTO.getCcgl()));

                // The order's times value is shown as the waiting minutes, while the wait fee
                // comes from getDenghouMoney through the same empty/"null" → 0 rule.
                String   recoverTime=orderDetails.getTimes();
                String   denghouStr=orderDetails.getDenghouMoney();
                float  mil=0.0f;
                if (TextUtils.isEmpty(orderDetails.getDenghouMoney())){
                    mil=0.0f;
                }else {
                    if ("null".equals(denghouStr)){
                        mil=0.0f;
                    }else {
                        mil=Float.parseFloat(orderDetails.getDenghouMoney());
                    }

                }

                BillingTemplateModel.DenghouDTO    denghouDTO =  billingTemplateModel.getDenghou();
                binding.changeWaiteTime.setText("等候费"   +" （"+recoverTime+"分钟）");
                binding.denghouMoney.setText(mil+"元");
                binding.changeWaiteTimeDesc.setText(String.format("免费等候（%s分钟）", denghouDTO.getFreeTime()));
                binding.changeOutWaiteTime.setText(String.format("每超出免费等候（%s分钟）收费（%s元）", denghouDTO.getOvertimeMinutes(), denghouDTO.getMoney()));
                // The return-trip amount follows the same empty/"null" → 0 rule, and it is printed
                // with %s as a float, e.g. "0.0元".
                float  returnAmount=0.0f;
                if (TextUtils.isEmpty(orderDetails.getReturnAmount())){
                    returnAmount=0.0f;
                }else {
                    if ("null".equals(orderDetails.getReturnAmount())){
                        returnAmount=0.0f;
                    }else {
                        returnAmount=Float.parseFloat(orderDetails.getReturnAmount());
                    }
                }
                BillingTemplateModel.DjFanchengDTO djFanchengDTO=  billingTemplateModel.getDjFancheng();
                binding.returnFeeFree.setText(String.format("%s元",returnAmount));
                binding.returnFeePerUnit.setText(String.format("包含返程公里数（%s公里）",djFanchengDTO.getStartDistance()));
                binding.returnFee.setText(String.format("每超过%s公里数返程价格（%s元）",djFanchengDTO.getEndDistance(),djFanchengDTO.getMoney()));
                float  weatherAmount=0.0f;
                if (TextUtils.isEmpty(orderDetails.getWeatherAmount())){
                    weatherAmount=0.0f;
                }else {
                    if ("null".equals(orderDetails.getWeatherAmount())){
                        weatherAmount=0.0f;
                    }else {
                        weatherAmount=Float.parseFloat(orderDetails.getWeatherAmount());
                    }

                }
                // The template's weather fee is an int scaled down by 100 and then added to the
                // order's multiplier.
                int  weatherFeedj  =billingTemplateModel.getDjTianqi().getWeatherFee();
                double weatherFeek;
                // String.valueOf turns a null boxed multiplier into the text "null", so that case
                // maps to 0 instead of being unboxed.
                if (TextUtils.isEmpty(String.valueOf(orderDetails.getWeatherMultiplier()))){
                    weatherFeek=0.00;
                }else {
                    if ("null".equals(String.valueOf(orderDetails.getWeatherMultiplier()))){
                        weatherFeek=0.00;
                    }else {
                        weatherFeek=orderDetails.getWeatherMultiplier();
                    }
                }

                // Example: a template fee of 20 and a multiplier of 1.0 give 0.2 + 1.0 = 1.2,
                // which %.1f shows as "天气费倍率(1.2)".
                float  tianQiFee=weatherFeedj/100f+(float)weatherFeek;
                binding.weatherFeeText.setText(String.format("天气费倍率(%.1f)",tianQiFee));
                binding.weatherFee.setText(String.format("%s元", weatherAmount));

                // These four fees are printed with %s straight from the order, with no empty or
                // "null" handling, so whatever text or number the getter returns appears before
                // "元".
                binding.parkingFee.setText(String.format("%s元", orderDetails.getParkingFee()));
                binding.tollFee.setText(String.format("%s元", orderDetails.getTollFee()));
                binding.fuelFee.setText(String.format("%s元",  orderDetails.getRefuelingFee()));
                binding.otherFee.setText(String.format("%s元",  orderDetails.getOtherFee()));
            }

        }

    }

    @Override
    public void onClick(View v) {

        // Only the title view is registered as a click target in initView.
        switch (v.getId()){

            case  R.id.title:
                finish();
                break;

        }

    }
}
