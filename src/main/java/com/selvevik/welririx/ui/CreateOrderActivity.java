/*
 * Runs the screen where a driver fills in and submits a new order. On start it loads billing
 * templates and a membership record from the server. The user picks order type, template, rate and
 * start/end addresses through pickers and an address screen, then the order is checked and posted.
 * Start coordinates pass through the SPUtils key "navi_start_s", written in onActivityResult and
 * read at submit, while fields shared between the click handlers and the two submit methods hold
 * everything else. Submitting sends a CREATING_ORDER broadcast, shows a progress view and, after
 * 100 ms, posts to one endpoint; the button pressed decides which screen opens on success.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityCreateOrderNewBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogRzInterface;
import com.selvevik.welririx.model.MemberRecordModel;
import com.selvevik.welririx.model.TemplateRulesModel;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.order.ActivityCreateOrderWx;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.MyTimeUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogMainRenz;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 */
public class CreateOrderActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * View binding inflated in setLayout; every view access in this class goes through it, so it
     * is only usable after setLayout has run.
     */
    ActivityCreateOrderNewBinding binding;

    /**
     * Request codes passed to the address screen so onActivityResult can tell an origin result
     * from a destination result.
     */
    private final int REQUEST_CODE_START = 101;
    private final int REQUEST_CODE_END = 102;

    //当前服务器模板
    private List<TemplateRulesModel> templateList;

    /**
     * Labels for the order-type picker; the index picked there is stored in typeSelect and used to
     * read this list back.
     */
    private List<String> optionsType;

    /**
     * Index chosen in the order-type picker, 0 by default; a value of 1 adds the "一口价" template
     * option, maps orderType to "3" and makes the fixed-price amount required.
     */
    private int typeSelect;
    /**
     * Id of the chosen billing template; set to the first template when the list loads, set to "0"
     * when "一口价" is picked, and null until one of those happens.
     */
    private String templateId;

    /**
     * Recomputed on every submit: "0" normally, "3" when typeSelect is 1.
     */
    private String orderType;

    /**
     * Captured once in initView as the current time string and sent unchanged with the order.
     */
    private String startTime;
    /**
     * Start coordinates as "lon,lat", read from SPUtils at submit time rather than kept from the
     * address result.
     */
    private String startIp;
    /**
     * Destination coordinates as "lon,lat"; stays empty when no destination is picked, and the
     * order is still allowed.
     */
    private String endIp = "";
    private DialogMainRenz dialogMainRenz;
    /**
     * Taken from the launching intent; an empty value or "普通会员-包月" skips the verification gate on
     * submit, and the value must contain "尊享会员" to submit an orderType "3" order.
     */
    private String memberName;
    private int status = -1;//-1 普通会员 1 包月  2 已过期
    /**
     * District names returned by the address screen as "city_desc"; null until the matching
     * address is picked.
     */
    private String city_start_adName, city_end_adName;
    /**
     * Percentage sent with the order: 110 means 110% of the base price. The radio group sets 100,
     * 110, 120 or 150, and the custom picker sets any step of 10 from 100 to 200.
     */
    private int selectedRate = 100; // 默认100%

    @Override
    protected void setLayout() {
        binding = ActivityCreateOrderNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
        // Registers this screen with the shared activity manager.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        // Reads the extras the caller must supply: "address" for the origin label, "memberName"
        // and "count".
        Bundle bundle = getIntent().getExtras();
        String address = bundle.getString("address");
        bundle.getString("money");
        memberName = bundle.getString("memberName");
        int dispatchTimes = bundle.getInt("count");
        binding.tvOrigin.setText(address);
        // Shows the remaining free dispatches, e.g. a count of 3 reads "（免费开单剩余 3 次）".
        binding.tvFreeCreateDispatchTimes.setText("（免费开单剩余 " + dispatchTimes + " 次）");

        binding.imageBack.setOnClickListener(this);
        binding.imgSelectTemplate.setOnClickListener(this);
        binding.tvSelectOrderType.setOnClickListener(this);
        binding.tvSelectCommissionModel.setOnClickListener(this);
        binding.tvOrigin.setOnClickListener(this);
        binding.tvDestination.setOnClickListener(this);
        binding.btnCreateOrder.setOnClickListener(this);
        binding.btnCreateOrderWX.setOnClickListener(this);
        binding.rbCustom.setOnClickListener(this);

        // 监听RadioGroup的选择变化
        binding.rgChargeMode.setOnCheckedChangeListener((group, checkedId) -> {
            // Each preset resets the custom button label to "自定义", so a custom value chosen
            // earlier is no longer shown while a preset is active.
            if (checkedId == R.id.rbOriginalPrice) {
                selectedRate = 100;
                binding.rbCustom.setText("自定义");
            } else if (checkedId == R.id.rb110Percent) {
                selectedRate = 110;
                binding.rbCustom.setText("自定义");
            } else if (checkedId == R.id.rb120Percent) {
                selectedRate = 120;
                binding.rbCustom.setText("自定义");
            } else if (checkedId == R.id.rb150Percent) {
                selectedRate = 150;
                binding.rbCustom.setText("自定义");
            }
        });
        // Must exist before getBillingTemplate clears it and before the template click reads its
        // size.
        templateList = new ArrayList<>();
        // Asynchronous; until the response arrives the list stays empty and tapping the template
        // selector does nothing.
        getBillingTemplate();
        //这只是会员信息，用于几种后续会员状态
        getMemberRecordInfo(Constants.getUserId());

        optionsType = new ArrayList<>();
        optionsType.add("酒后代驾");
        // Default label matches typeSelect's default of 0.
        binding.tvSelectOrderType.setText(optionsType.get(0));
        startTime = MyTimeUtil.getCurrentTimeStr();
        binding.tvSelectDrivingTime.setText(startTime);
        //先提交录音权限
        if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Asked for up front; the submit buttons check again and request it instead of
            // submitting if it is still missing.
            requestRecordPermission();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that come too soon after the previous one, so a double tap cannot open two
        // pickers or submit twice.
        if (PhoneUtils.isFastClick()) {
            return;//快速点击拦截
        }
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.imgSelectTemplate:
                // With no templates loaded the tap is ignored and no picker appears.
                if (templateList.size() > 0) {
                    List<String> options = new ArrayList<>();
                    for (TemplateRulesModel model : templateList) {
                        options.add(model.getTemplateName());
                    }
                    // The fixed-price entry is appended after the templates, so its index equals
                    // templateList.size(); with 2 templates, index 2 is "一口价".
                    if (1 == typeSelect) {
                        options.add("一口价");
                    }
                    OptionsPickerView templateOptions = new OptionsPickerBuilder(CreateOrderActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            AppLog.e("templateOptions selectResult " + options1);
                            if (1 == typeSelect) {
                                // Checked by label first, because the fixed-price index lies one
                                // past the end of templateList and cannot be used to read it.
                                if ("一口价".equals(options.get(options1))) {
                                    templateId = "0";
                                    binding.tvSelectTemplate.setText("一口价");
                                    // Shows the fixed-price amount input, which is read from
                                    // edtOneMoney at submit.
                                    binding.llOneMoney.setVisibility(View.VISIBLE);
                                } else {
                                    templateId = templateList.get(options1).getTemplateId();
                                    binding.tvSelectTemplate.setText(templateList.get(options1).getTemplateName());
                                    binding.llOneMoney.setVisibility(View.GONE);
                                }
                            } else {
                                // For other order types the picker index maps straight onto
                                // templateList.
                                templateId = templateList.get(options1).getTemplateId();
                                binding.tvSelectTemplate.setText(templateList.get(options1).getTemplateName());
                                binding.llOneMoney.setVisibility(View.GONE);
                            }
                        }
                    }).setContentTextSize(16).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.colo_00))
                            .setCancelColor(getResources().getColor(R.color.colo_00))
                            .build();
                    templateOptions.setPicker(options);//一级选择器
                    templateOptions.show();
                }
                break;
            case R.id.rbCustom:
                // 创建选项列表
                List<String> customRates = new ArrayList<>();
                // Builds 11 entries from "100%" to "200%" in steps of 10.
                for (int i = 100; i <= 200; i += 10) {
                    customRates.add(i + "%");
                }

                OptionsPickerView customOptions = new OptionsPickerBuilder(CreateOrderActivity.this,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                String rateText = customRates.get(options1);
                                // Strips the percent sign, e.g. "130%" becomes 130.
                                selectedRate = Integer.parseInt(rateText.replace("%", ""));
                                binding.rbCustom.setText(rateText);
                                // Checking rbCustom fires the radio group listener, but no branch
                                // there matches rbCustom, so the rate just set here is kept.
                                binding.rbCustom.setChecked(true);
                                AppLog.e("选择的自定义费率为: " + (selectedRate / 100.0));
                            }
                        })
                        .setContentTextSize(16)
                        .setSubCalSize(14)
                        .setSubmitColor(getResources().getColor(R.color.colo_00))
                        .setCancelColor(getResources().getColor(R.color.colo_00))
                        .setTitleText("选择费率")
                        .build();
                customOptions.setPicker(customRates);
                customOptions.show();
                break;


            case R.id.tvDestination:
                Bundle data2 = new Bundle();
                data2.putString("title", "目的地");
                // The chosen destination comes back in onActivityResult under REQUEST_CODE_END.
                MyActivityUtil.jumpActivityForResult(this, ActivityAddressSelect.class, REQUEST_CODE_END, data2);
                break;
            case R.id.tvOrigin:
                Bundle data1 = new Bundle();
                data1.putString("title", "开始地");
                // The chosen origin comes back in onActivityResult under REQUEST_CODE_START.
                MyActivityUtil.jumpActivityForResult(this, ActivityAddressSelect.class, REQUEST_CODE_START, data1);
                break;
            case R.id.tvSelectOrderType:
                OptionsPickerView typeOptions = new OptionsPickerBuilder(CreateOrderActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        AppLog.e("typeOptions selectResult " + options1);
                        // The stored index later decides orderType and whether the fixed-price
                        // option is offered.
                        typeSelect = options1;
                        binding.tvSelectOrderType.setText(optionsType.get(typeSelect));
                    }
                }).setContentTextSize(16).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.colo_00))
                        .setCancelColor(getResources().getColor(R.color.colo_00))
                        .build();
                typeOptions.setPicker(optionsType);
                typeOptions.show();
                break;
            case R.id.btnCreateOrder:
            case R.id.btnCreateOrderWX:
                AppLog.e("创建订单--" + status);
                UserInfoMsgModel userInfo = Constants.getUserInfo();
                // Without the recording permission, submitting only triggers the permission
                // request; the user must tap again once it is granted.
                if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    requestRecordPermission();
                } else {
                    // Verification gate: when memberName is neither empty nor "普通会员-包月" and the
                    // user status is not 1, submit stops. A missing photo opens the verification
                    // dialog; otherwise an under-review toast is shown.
                    if (!memberName.equals("") && !memberName.equals("普通会员-包月")) {
                        if (userInfo.getStatus() != 1) {
                            if (TextUtils.isEmpty(userInfo.getPhoto())) {
                                dialogShowRz();
                            } else {
                                ToastUtils.showCenter("账户审核中");
                            }
                            return;
                        }
                    }
                    orderType = "0";
                    if (typeSelect == 1) {
                        orderType = "3";
                    }

                    String oneMoney = binding.edtOneMoney.getText().toString();

                    String contactInfo = binding.edtContactInfo.getText().toString();

                    String address_start = binding.tvOrigin.getText().toString();
                    String address_end = binding.tvDestination.getText().toString();

                    boolean msgSendStart = binding.msgSendStart.isChecked();
                    boolean msgSendEnd = binding.msgSendEnd.isChecked();
                    // SMS choices are sent as "1" or "0".
                    String msgSendStart_str = msgSendStart ? "1" : "0";
                    String msgSendEnd_str = msgSendEnd ? "1" : "0";

                    //选择发送短信后需要检测余额
                    if (!TextUtils.isEmpty(userInfo.getUserMoney())) {
                        double money = Float.parseFloat(userInfo.getUserMoney());
                        if (money < 0.1) {
                            if (binding.msgSendStart.isChecked() || binding.msgSendEnd.isChecked()) {
                                ToastUtils.showCenter("账号余额不足，请充值后再使用发送短信的功能");
                                return;
                            }
                        } else if (money < 0.2) {
                            if (binding.msgSendStart.isChecked() && binding.msgSendEnd.isChecked()) {
                                ToastUtils.showCenter("账号余额不足，请充值后再使用发送短信的功能");
                                return;
                            }
                        }
                    }
                    AppLog.e(" 信息  templateId=" + templateId + ",orderType=" + orderType + ",startTime=" + startTime + ",orderMoney=" + oneMoney + ",phone=" + contactInfo + ",startAddr=" + address_start + ",endAddr=" + address_end + ",msgSendStart=" + msgSendStart_str + ",msgSendEnd=" + msgSendEnd_str);
                    // Only the start address is required; destination and contact info may be
                    // empty.
                    if (TextUtils.isEmpty(address_start)) {
                        ToastUtils.showCenter("请补全信息");
                        return;
                    }
                    //如果是一口价，必须填写
                    if (1 == typeSelect && "0".equals(templateId) && TextUtils.isEmpty(oneMoney)) {
                        ToastUtils.showCenter("请填写一口价");
                        return;
                    }
                    //3 长途代驾，尊享会员才能创建长途代驾
                    if ("3".equals(orderType) && !memberName.contains("尊享会员")) {
                        ToastUtils.showCenter("您当前不是尊享会员，无法创建长途代驾订单");
                        return;
                    }
                    // Written by onActivityResult when an origin is picked; an empty value means
                    // no start coordinates are known and the order is refused.
                    startIp = SPUtils.getInstance().getString("navi_start_s");
                    if (TextUtils.isEmpty(startIp)) {
                        ToastUtils.showCenter("定位失败,请重新选择");
                        return;
                    }
                    // Read from the "local_city_s" preference and sent as the start city.
                    String city = SPUtils.getInstance().getString("local_city_s");
                    //开单动作
                    sendBroadcast(new Intent("com.selvevik.welririx.CREATING_ORDER")); // 发送开单中广播，通知设置忙碌状态
                    AppLog.e("CreateOrderActivity: 发送CREATING_ORDER广播，通知设置忙碌状态");
                    // 显示进度条，防止用户继续操作
                    showProgressWaite(true);
                    // Runs 100 ms later. The text values were captured above as final locals, but
                    // startIp, endIp, templateId and the district name fields are read when the
                    // runnable runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 执行真正的开单操作
                            if (v.getId() == R.id.btnCreateOrder) {
                                sendCreateOrder(templateId, orderType, startTime, oneMoney, contactInfo, address_start, address_end, city, startIp, endIp, city_start_adName, city_end_adName, msgSendStart_str, msgSendEnd_str);
                            } else if (v.getId() == R.id.btnCreateOrderWX) {
                                sendCreateOrderWx(templateId, orderType, startTime, oneMoney, contactInfo, address_start, address_end, city, startIp, endIp, city_start_adName, city_end_adName, msgSendStart_str, msgSendEnd_str);
                            }
                        }
                    }, 100); // 延迟100ms执行
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling the address screen keeps the previous
        // address and coordinates.
        if (resultCode == RESULT_OK) {
            String location = data.getStringExtra("city");
            String city_adName = data.getStringExtra("city_desc");
            String lat = data.getStringExtra("lat");
            String lon = data.getStringExtra("lng");
            switch (requestCode) {
                case REQUEST_CODE_START:
                    binding.tvOrigin.setText(location);
                    city_start_adName = city_adName;
                    // Start coordinates are stored as "lon,lat", e.g. lon 116.4 and lat 39.9 give
                    // "116.4,39.9", and submit reads them back from this key.
                    SPUtils.getInstance().put("navi_start_s", lon + "," + lat);
                    AppLog.e("开始地  保存  " + lon + "---" + lat);
                    break;
                case REQUEST_CODE_END:
                    binding.tvDestination.setText(location);
                    city_end_adName = city_adName;
                    // Destination coordinates stay in a field in the same "lon,lat" form.
                    endIp = lon + "," + lat;
                    AppLog.e("目的地  保存  " + lon + "---" + lat);
                    break;
            }
        }
    }

    /**
     * 获取计费模板列表
     */
    private void getBillingTemplate() {
        // Cleared before the request so a reload does not append to old entries.
        templateList.clear();
        Map<String, String> parms = new HashMap<>();
        parms.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.BILLINGTEMPLATELISTBYDRIVERID), parms, new ResultListener() {
            @Override
            public void onSucess(Call call, String s) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(s);
                // Accepted when either code is 0 or a data key exists; an empty or missing data
                // array leaves the list and the current selection unchanged.
                if (jsonObject.optInt("code") == 0 || jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return;
                    }
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TemplateRulesModel bean = JsonUtils.parse(jsonArray.getJSONObject(i).toString(), TemplateRulesModel.class);
                            templateList.add(bean);
                        }
                        // Preselects the first template so a templateId exists even if the user
                        // never opens the picker.
                        if (templateList.size() > 0) {
                            binding.tvSelectTemplate.setText(templateList.get(0).getTemplateName());
                            templateId = templateList.get(0).getTemplateId();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    //获取是否是包月会员
    private void getMemberRecordInfo(String userId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJMEMEBERRECORDLIST), UrlParams.buildGetDjMemberRecord(userId), new ResultListener() {
            @Override
            public void onSucess(Call call, String s) {
                AppLog.e("司机详情 main " + s);
                JSONObject jsonObject = JsonUtils.pareJsonObject(s);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    if (dataJsonObject != null) {
                        //成为会员
                        MemberRecordModel bean = JsonUtils.parse(dataJsonObject.toString(), MemberRecordModel.class);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // Compares the expiration time with now: an earlier time sets status
                            // 2, otherwise 1.
                            Date date = dateFormat.parse(bean.getExpirationTime());
                            Date date1 = new Date();
                            if (date.before(date1)) {
                                status = 2;
                            } else {
                                status = 1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A success response without a data object sets status back to -1.
                        status = -1;
                    }
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }


    /**
     * 发单，发起订单
     *
     * @param templateId 模板id
     * @param oneMoney   一口价优惠
     */
    private void sendCreateOrder(String templateId, String orderType, String startTime, String
            oneMoney, String phone, String startAddr, String endAddr, String startcity, String
                                         startIp, String endIp, String startAdName, String endAdName, String msgSendStart, String msgSendEnd) {
        // Builds the request from the given values plus selectedRate as it stands at call time.
        Map<String, String> parms = UrlParams.createOrderNew(templateId, orderType, startTime, oneMoney, phone, startAddr, endAddr, startcity, startIp, endIp, city_start_adName, city_end_adName, msgSendStart, msgSendEnd, selectedRate);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERSIJIADD), parms, new ResultListener() {
            @Override
            public void onSucess(Call call, String s) {
                AppLog.e("司机创建订单  " + s);
                // Progress is dismissed first so the screen is usable again whatever the response
                // says.
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(s);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    // The new order's id, tid and trid are passed on to the next screen with code
                    // "1".
                    String id = dataJsonObject.optString("id");
                    String tid = dataJsonObject.optString("tid");
                    String trid = dataJsonObject.optString("trid");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("tid", tid);
                    bundle.putString("trid", trid);
                    bundle.putString("code", "1");
                    // The announcement sound plays unless the "play_sound" preference is false; it
                    // is true when unset.
                    boolean playSound = SPUtils.getInstance().getBoolean("play_sound", true);
                    if (playSound) {
                        PlaySoundHelper.getInstance().play(R.raw.bobao0);
                    }
                    //开启录音
                    PlaySoundHelper.getInstance().startRecord(getApplication());
                    MyActivityUtil.jumpActivityFinish(CreateOrderActivity.this, GoToServiceActivity.class, bundle);
                } else {
                    // On a non-zero code the server message is shown and the form stays filled in
                    // for another try.
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("司机订单  onFilure==" + call);
                // A failed request only dismisses progress; no message is shown and the form
                // stays.
                dissProgressWaite();
            }
        });
    }


    /**
     * 扫码创建订单
     *
     * @param oneMoney 一口价优惠 templateId 模板id phone 联系方式 startAddr 发单地点 endAddr 目的地点 startcity 所在城市
     */
    private void sendCreateOrderWx(String templateId, String orderType, String startTime, String
            oneMoney, String phone, String startAddr, String endAddr, String startcity, String
                                           startIp, String endIp, String startAdName, String endAdName, String msgSendStart, String msgSendEnd) {
        // Same parameters and endpoint as sendCreateOrder; only the handling of the response
        // differs.
        Map<String, String> parms = UrlParams.createOrderNew(templateId, orderType, startTime, oneMoney, phone, startAddr, endAddr, startcity, startIp, endIp, city_start_adName, city_end_adName, msgSendStart, msgSendEnd, selectedRate);
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERSIJIADD), parms, new ResultListener() {
            @Override
            public void onSucess(Call call, String s) {
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(s);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    String id = dataJsonObject.optString("id");
                    // The QR code URL from the response is handed to ActivityCreateOrderWx
                    // together with the order id.
                    String wx_qrcode = dataJsonObject.optString("wxOrderQrUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("wx_qrcode", wx_qrcode);
                    bundle.putString("code", "1");
                    boolean playSound = SPUtils.getInstance().getBoolean("play_sound", true);
                    if (playSound) {
                        PlaySoundHelper.getInstance().play(R.raw.bobao0);
                    }
                    MyActivityUtil.jumpActivityFinish(CreateOrderActivity.this, ActivityCreateOrderWx.class, bundle);
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                // A failed request only dismisses progress so the user can submit again.
                dissProgressWaite();
            }
        });
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Asks for recording and storage permissions under request code 1. Both callbacks only
        // defer to the base class, so the result is checked again by hasPermission on the next
        // submit.
        EasyPermission permission = EasyPermission.build();
        permission.mRequestCode(1)
                .mPerms(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .mAlertInfo(new PermissionAlertInfo("**需要申请录音权限", "**需要申请录音权限，以便您能够在执行订单期间录音；拒绝或取消授权将不能创建订单，我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                    }
                })
                .requestPermission();
    }

    /**
     * Builds a non-cancelable dialog: close dismisses it, and applyDriver opens
     * ActivityApplyDriver before dismissing. A new dialog is made on every call and stored in
     * dialogMainRenz.
     */
    private void dialogShowRz() {
        dialogMainRenz = new DialogMainRenz(CreateOrderActivity.this);
        dialogMainRenz.setCancelable(false);
        //点击事件
        dialogMainRenz.setDialogRzInterface(new DialogRzInterface() {
            @Override
            public void close() {
                dialogMainRenz.dismiss();
            }

            @Override
            public void applyDriver() {//去申请开通
                MyActivityUtil.jumpActivity(CreateOrderActivity.this, ActivityApplyDriver.class);
                dialogMainRenz.dismiss();
            }
        });
        dialogMainRenz.show();
    }

}
