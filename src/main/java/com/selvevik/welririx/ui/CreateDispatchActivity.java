/*
 * Collects the settings of a dispatched driving order, works out its route distance, lets the user
 * choose where the order goes and posts it to the server. initView fills the form from intent
 * extras and saved preferences and starts the template and member-record requests. onClick
 * validates the form and, after a 100 ms delay, either opens the price calculator or calls
 * drivePointAndShowDialog. That method plans a driving route, stores the distance in mileageNum,
 * checks the driver's team and shows a dialog whose choice leads to sendAllOrder or, through
 * SelectDriverActivity and onActivityResult, to selectDriverCreateOrder. The order fields are
 * instance state set at the confirm tap and read again by these later callbacks, and a successful
 * post saves the commission settings for the next visit and closes the screen.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityCreateDispatchBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.model.MemberRecordModel;
import com.selvevik.welririx.model.TemplateRulesModel;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.MyTimeUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogOrderSelect;
import com.google.gson.Gson;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.text.DecimalFormat;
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
 * Screen that builds and submits one dispatch order; it handles its own clicks, and the start and
 * end points chosen on ActivityAddressSelect come back through onActivityResult as "lng,lat"
 * strings.
 */
public class CreateDispatchActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * Inflated in setLayout; initView and every click handler read views through it, so they rely
     * on setLayout having run first.
     */
    ActivityCreateDispatchBinding binding;
    /**
     * typeSelect indexes optionsType and decides orderType (1 gives "3", anything else "0");
     * modeSelect indexes optionsMode, 0 ratio, 1 amount, 2 combined, and is sent to the server as
     * modeSelect + 1, so combined mode goes out as "3".
     */
    private int typeSelect,modeSelect;
    private List<TemplateRulesModel> templateList;
    /**
     * Order values copied from the form when confirm or price is tapped; the route, dialog and
     * activity-result callbacks read these copies later, so edits made after the tap are not sent,
     * except the combined-mode fields, which are read from the views at send time. mileageNum is
     * set only by the route callbacks.
     */
    private String templateId, orderType, startTime, modeMoney, mileageNum, orderOneMoney, userPhone, startAddr, endAddr, localCity, startIp, city_end_adName, city_start_adName, msgSendStart, msgSendEnd, memberName;
    private List<String> optionsType, optionsMode;
    /**
     * Request codes for the start address picker, the destination picker and the driver picker,
     * matched in onActivityResult.
     */
    private final int REQUEST_CODE_START = 101, REQUEST_CODE_END = 102,REQUEST_CODE_DRIVER = 103;
    /**
     * Price multiplier in percent, from 100 to 200; it is sent as selectedRate / 100.0, so 120
     * becomes "1.2".
     */
    private int selectedRate = 100;
    /**
     * Start point as "lng,lat", taken from the intent, the saved preference or the start picker;
     * null means none was chosen, and the click handler then falls back to the saved
     * "navi_start_s" value.
     */
    private String userSelectedStartIp = null;
    /**
     * Destination as "lng,lat"; it stays empty until a destination is picked, and an empty value
     * makes route planning use the start point as the end too.
     */
    private String endIp = "";
    /**
     * Membership state from getMemberRecordInfo: -1 when no record data came back, 1 when the
     * expiration time is still ahead, 2 when it has passed.
     */
    private int status = -1;

    /**
     * Inflates the binding, applies the status bar handling to the title bar and registers the
     * activity with ActivityManagerSingle.
     */
    @Override
    protected void setLayout() {
        binding = ActivityCreateDispatchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    /**
     * Reads the launch extras, wires listeners, starts the two network loads, restores the saved
     * commission mode and values, and asks for recording permission if it is missing. getExtras()
     * is used without a null check, so the launcher has to pass a bundle.
     */
    @Override
    protected void initView() {
        Bundle data = getIntent().getExtras();
        String origin = data.getString("address");
        memberName = data.getString("memberName");
        data.getString("money");
        data.getInt("count");
        binding.tvOrigin.setText(origin);
        String intentStartIp = data.getString("startIp");
        // The start point is taken from the intent extra first, then from the saved
        // "navi_start_s". If neither applies it stays null, even when an origin text was passed,
        // and the confirm check later rejects the order.
        if (intentStartIp != null && !intentStartIp.isEmpty()) {
            userSelectedStartIp = intentStartIp;
        } else {
            String saved = SPUtils.getInstance().getString("navi_start_s");
            if (saved != null && !saved.isEmpty()) {
                userSelectedStartIp = saved;
            }
        }

        binding.imageBack.setOnClickListener(this);
        binding.imgSelectTemplate.setOnClickListener(this);
        binding.tvSelectOrderType.setOnClickListener(this);
        binding.tvSelectCommissionModel.setOnClickListener(this);
        binding.tvOrigin.setOnClickListener(this);
        binding.tvDestination.setOnClickListener(this);
        binding.llPriceSelect.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.rbCustom.setOnClickListener(this);
        binding.llCombinedCommission.setOnClickListener(this); // 添加点击事件

        // Each preset radio button sets selectedRate and resets the custom button's label to its
        // default text; a custom rate is set instead through rbCustom's click and
        // showCustomRateDialog.
        binding.rgChargeMode.setOnCheckedChangeListener((group, checkedId) -> {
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

        // Created before getBillingTemplate, which clears and fills it from its async response;
        // until that response arrives the template picker shows nothing.
        templateList = new ArrayList<>();
        getBillingTemplate();
        getMemberRecordInfo(Constants.getUserId());

        optionsType = new ArrayList<>();
        optionsType.add("酒后代驾");
        optionsMode = new ArrayList<>();
        optionsMode.add("按比例");
        optionsMode.add("按金额");
        optionsMode.add("组合模式");
        // The order type label starts at the first and only type, matching typeSelect's default of
        // 0.
        binding.tvSelectOrderType.setText(optionsType.get(0));
        // Restores the commission mode index saved after the last successful post; the default 0
        // selects the ratio mode. The index is used directly into the three-entry optionsMode
        // list.
        SPUtils sharedPreferences = SPUtils.getInstance(PREFS_NAME);
        int intSP = sharedPreferences.getInt(KEY_COMMISSION_MODE_INDEX, 0);
        AppLog.e("抽佣模式的参数  ==== "+ intSP);
        binding.tvSelectCommissionModel.setText(optionsMode.get(intSP));
        // modeSelect follows the restored label. The amount mode also restores its input limit,
        // and the combined mode switches the layout, since it hides the single ratio field.
        modeSelect = intSP;
        // Index 1 is the amount mode, which allows three digits.
        if (intSP == 1) {
            binding.edtRakeRatio.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            binding.edtRakeRatio.setHint("请输入抽成金额(0-999)");
        }
        if (intSP == 2) { // 恢复组合模式显示
            binding.llCombinedCommission.setVisibility(View.VISIBLE);
            binding.edtRakeRatio.setVisibility(View.GONE);
            modeSelect = intSP;
        }

        // The start time defaults to now and is not changed anywhere else in this class.
        startTime = MyTimeUtil.getCurrentTimeStr();
        binding.tvSelectDrivingTime.setText(startTime);

        // Asked at startup as well as on confirm; the confirm path stops until RECORD_AUDIO is
        // granted.
        if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)) {
            requestRecordPermission();
        }

        // 恢复保存的参数
        loadOrderParams();
    }

    /**
     * Routes every click; rapid repeats are dropped by PhoneUtils.isFastClick before the switch is
     * reached.
     */
    @Override
    public void onClick(View v) {
        if (PhoneUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.imgSelectTemplate:
                // With no templates loaded the picker is not shown at all. Names are listed in
                // templateList order, so picker index n maps back to templateList.get(n); the
                // extra fixed-price entry is appended last, only when typeSelect is 1, so its
                // index lies past the end of templateList and is handled before that lookup.
                if (templateList.size() > 0) {
                    List<String> templateOptions = new ArrayList<>();
                    for (TemplateRulesModel template : templateList) {
                        templateOptions.add(template.getTemplateName());
                    }
                    if (1 == typeSelect) {
                        templateOptions.add("一口价");
                    }
                    OptionsPickerView templateOptionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            AppLog.e("templateOptions selectResult " + options1);
                            // Choosing the fixed-price entry sets templateId to "0", which the
                            // confirm check later uses to demand a fixed price amount.
                            if (1 == typeSelect && "一口价".equals(templateOptions.get(options1))) {
                                templateId = "0";
                                binding.tvSelectTemplate.setText("一口价");
                                binding.llOneMoney.setVisibility(View.VISIBLE);
                            } else {
                                // The index lookup works because the template names fill the first
                                // templateList.size() picker entries.
                                templateId = templateList.get(options1).getTemplateId();
                                binding.tvSelectTemplate.setText(templateList.get(options1).getTemplateName());
                                binding.llOneMoney.setVisibility(View.GONE);
                            }
                        }
                    }).setContentTextSize(16).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.colo_00)).setCancelColor(getResources().getColor(R.color.colo_00)).build();
                    templateOptionsPicker.setPicker(templateOptions);
                    templateOptionsPicker.show();
                }
                break;
            case R.id.tvSelectOrderType:
                OptionsPickerView typeOptionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        AppLog.e("typeOptions selectResult " + options1);
                        // optionsType holds a single entry, so this picker can only yield index 0.
                        typeSelect = options1;
                        binding.tvSelectOrderType.setText(optionsType.get(typeSelect));
                    }
                }).setContentTextSize(16).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.colo_00)).setCancelColor(getResources().getColor(R.color.colo_00)).build();
                typeOptionsPicker.setPicker(optionsType);
                typeOptionsPicker.show();
                break;
            case R.id.tvSelectCommissionModel:
                OptionsPickerView modeOptionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        AppLog.e("modeOptions selectResult " + options1);
                        modeSelect = options1;
                        binding.tvSelectCommissionModel.setText(optionsMode.get(modeSelect));
                        // Ratio accepts at most two digits (0–99) and amount at most three
                        // (0–999); combined mode leaves the previous filter and hint in place,
                        // since the single field is hidden below.
                        if ("按比例".equals(optionsMode.get(modeSelect))) {
                            binding.edtRakeRatio.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                            binding.edtRakeRatio.setHint("请输入抽成比例(0-99)");
                        } else if ("按金额".equals(optionsMode.get(modeSelect))) {
                            binding.edtRakeRatio.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                            binding.edtRakeRatio.setHint("请输入抽成金额(0-999)");
                        }
                        // 显示或隐藏组合模式
                        if ("组合模式".equals(optionsMode.get(modeSelect))) {
                            binding.llCombinedCommission.setVisibility(View.VISIBLE);
                            binding.edtRakeRatio.setVisibility(View.GONE);
                        } else {
                            binding.llCombinedCommission.setVisibility(View.GONE);
                            binding.edtRakeRatio.setVisibility(View.VISIBLE);
                        }
                    }
                }).setContentTextSize(16).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.colo_00)).setCancelColor(getResources().getColor(R.color.colo_00)).build();
                modeOptionsPicker.setPicker(optionsMode);
                modeOptionsPicker.show();
                break;
            // The start and end pickers return city, city_desc, lat and lng, handled in
            // onActivityResult under these request codes.
            case R.id.tvOrigin:
                Bundle dataOrigin = new Bundle();
                dataOrigin.putString("title", "开始地");
                MyActivityUtil.jumpActivityForResult(CreateDispatchActivity.this, ActivityAddressSelect.class, REQUEST_CODE_START, dataOrigin);
                break;
            case R.id.tvDestination:
                Bundle dataDestination = new Bundle();
                dataDestination.putString("title", "目的地");
                MyActivityUtil.jumpActivityForResult(CreateDispatchActivity.this, ActivityAddressSelect.class, REQUEST_CODE_END, dataDestination);
                break;
            // Price and confirm share the checks below; only the delayed step differs, with price
            // opening the calculator and confirm validating commission fields and planning the
            // route.
            case R.id.llPriceSelect:
            case R.id.tvConfirm:
                AppLog.e("=== 点击创建订单 ===");
                // Without recording permission nothing is submitted; the request is repeated and
                // this click is abandoned.
                if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    AppLog.e("❌ 缺少录音权限");
                    requestRecordPermission();
                    return;
                }
                // Used only for the SMS balance check below.
                UserInfoMsgModel userInfoMsg = Constants.getUserInfo();
                // orderType "3" is the long-distance type checked just below; every other type
                // index sends "0".
                if (1 == typeSelect) {
                    orderType = "3";
                } else {
                    orderType = "0";
                }

                // Snapshot of the form into fields; later callbacks read these values rather than
                // the views.
                modeMoney = binding.edtRakeRatio.getText().toString();
                orderOneMoney = binding.edtOneMoney.getText().toString();
                userPhone = binding.edtContactInfo.getText().toString();
                startAddr = binding.tvOrigin.getText().toString();
                endAddr = binding.tvDestination.getText().toString();
                // SMS flags are sent as the strings "1" or "0".
                msgSendStart = binding.msgSendStart.isChecked() ? "1" : "0";
                msgSendEnd = binding.msgSendEnd.isChecked() ? "1" : "0";

                // Long-distance orders need a memberName containing "尊享会员"; memberName comes from
                // the launch intent and is not refreshed on this screen.
                if ("3".equals(orderType)) {
                    if (!memberName.contains("尊享会员")) {
                        AppLog.e("❌ 不是尊享会员，无法创建长途代驾订单");
                        ToastUtils.showCenter("您当前不是尊享会员，无法创建长途代驾订单");
                        return;
                    }
                }
                // The start point is resolved again at click time, falling back to the saved
                // "navi_start_s" value when no start was picked.
                if (userSelectedStartIp != null && !userSelectedStartIp.isEmpty()) {
                    startIp = userSelectedStartIp;
                } else {
                    startIp = SPUtils.getInstance().getString("navi_start_s");
                }
                if (startIp == null || startIp.isEmpty()) {
                    AppLog.e("❌ startIp为空！userSelectedStartIp=" + userSelectedStartIp +
                            ", NAVI_START_LAT=" + SPUtils.getInstance().getString("navi_start_s"));
                    // With neither a chosen start nor a saved location the order is stopped with a
                    // prompt to pick the place again.
                    ToastUtils.showCenter("定位失败,请重新选择");
                    return;
                }

                AppLog.e("✅ 起点坐标：" + startIp);

                // A fixed-price template ("0") on the long-distance type needs a non-empty price.
                if (1 == typeSelect && "0".equals(templateId) && TextUtils.isEmpty(orderOneMoney)) {
                    ToastUtils.showCenter("请填写一口价");
                    return;
                }

                // SMS balance rule: below 0.1 no SMS box may be ticked, and below 0.2 both may not
                // be ticked together. A balance of 0.15 passes with one box ticked but is rejected
                // with both; a balance of 0.05 is rejected with either. An empty balance string
                // skips the check.
                if (!TextUtils.isEmpty(userInfoMsg.getUserMoney())) {
                    // Parsed as float and widened to double; a non-numeric balance string throws
                    // NumberFormatException here.
                    double userMoney = Float.parseFloat(userInfoMsg.getUserMoney());
                    if (userMoney < 0.1 && (binding.msgSendStart.isChecked() ||
                            binding.msgSendEnd.isChecked())) {
                        ToastUtils.showCenter("账号余额不足，请充值后再使用发送短信的功能");
                        return;
                    } else if (userMoney < 0.2 && binding.msgSendStart.isChecked() &&
                            binding.msgSendEnd.isChecked()) {
                        ToastUtils.showCenter("账号余额不足，请充值后再使用发送短信的功能");
                        return;
                    }
                }

                AppLog.e(" 信息  templateId=" + templateId + ",orderType=" + orderType + ",startTime=" + startTime + ",modeSelect=" + (modeSelect + 1) + ",modeMoney=" + modeMoney + ",orderOneMoney=" + orderOneMoney + ",phone=" + userPhone + ",startAddr=" + startAddr + ",endAddr=" + endAddr + ",startIp=" + startIp + ",endIp=" + endIp + ",msgSendStart=" + msgSendStart + ",msgSendEnd=" + msgSendEnd);

                // The remaining checks and the navigation run 100 ms later through a Handler on
                // the click thread's looper; v is captured so the delayed code can tell which view
                // was tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (v.getId() == R.id.llPriceSelect) {
                            // The calculator needs both addresses; mileageNum is passed as it
                            // stands, which is null until a route callback has set it.
                            if (TextUtils.isEmpty(startAddr) || TextUtils.isEmpty(endAddr)) {
                                ToastUtils.showCenter("开始地或目的地未输入，请补全信息");
                                return;
                            }
                            Bundle data = new Bundle();
                            data.putString("templateId", templateId);
                            data.putString("type", orderType);
                            data.putString("startTime", startTime);
                            data.putString("mileageNum", mileageNum);
                            data.putString("orderMoney", orderOneMoney);
                            data.putString("phone", userPhone);
                            data.putString("startAddr", startAddr);
                            data.putString("endAddr", endAddr);
                            data.putString("startIp", startIp);
                            data.putString("endIp", endIp);
                            data.putString("city", localCity);
                            data.putString("msgSendStart", msgSendStart);
                            data.putString("msgSendEnd", msgSendEnd);
                            MyActivityUtil.jumpActivity(CreateDispatchActivity.this, ValuationCalculatorActivity.class, data);
                        } else if (v.getId() == R.id.tvConfirm) {
                            // In combined mode the three commission fields and the phone are
                            // required, and each empty commission field gets its own error; the
                            // start address and the single ratio field are not checked in this
                            // branch.
                            if (modeSelect == 2) {
                                // 组合模式参数校验
                                String threshold = binding.edtThresholdAmount.getText().toString();
                                String rate = binding.edtCommissionRate.getText().toString();
                                String fixed = binding.edtFixedAmount.getText().toString();
                                boolean isValid = true;
                                if (TextUtils.isEmpty(threshold)) {
                                    binding.edtThresholdAmount.setError("请输入订单金额");
                                    isValid = false;
                                }
                                if (TextUtils.isEmpty(rate)) {
                                    binding.edtCommissionRate.setError("请输入抽成比例");
                                    isValid = false;
                                }
                                if (TextUtils.isEmpty(fixed)) {
                                    binding.edtFixedAmount.setError("请输入固定金额");
                                    isValid = false;
                                }
                                if (!isValid) return;

                                if (TextUtils.isEmpty(userPhone)) {
                                    ToastUtils.showCenter("请输入手机号码");
                                    return;
                                }
                            } else if (TextUtils.isEmpty(startAddr) || TextUtils.isEmpty(modeMoney) || TextUtils.isEmpty(userPhone)) {
                                if (TextUtils.isEmpty(startAddr)) {
                                    ToastUtils.showCenter("请选择开始地");
                                } else if (TextUtils.isEmpty(modeMoney)) {
                                    ToastUtils.showCenter("请输入抽成比例/金额");
                                } else if (TextUtils.isEmpty(userPhone)) {
                                    ToastUtils.showCenter("请输入联系方式");
                                }
                                return;
                            }
                            // Passes the click-time start and destination; the dispatch dialog
                            // appears only after the route and team lookups finish.
                            drivePointAndShowDialog(startIp, endIp);
                        }
                    }
                }, 100);

                break;
            case R.id.rbCustom:
                showCustomRateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int   resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cancelled picker leaves the previous start unchanged.
            case REQUEST_CODE_START:
                if (resultCode == RESULT_OK) {
                    String s = data.getStringExtra("city");
                    String city_adName = data.getStringExtra("city_desc");
                    String lat = data.getStringExtra("lat");
                    String lng = data.getStringExtra("lng");
                    binding.tvOrigin.setText(s);
                    city_start_adName = city_adName;
                    // Stored longitude first, matching the split order in the route methods.
                    userSelectedStartIp = lng + "," + lat;
                    AppLog.e("用户选择起点（CreateDispatch）保存：" + userSelectedStartIp);
                }
                break;
            case REQUEST_CODE_END:
                if (resultCode == RESULT_OK) {
                    String e = data.getStringExtra("city");
                    String city_adName = data.getStringExtra("city_desc");
                    String lat = data.getStringExtra("lat");
                    String lng = data.getStringExtra("lng");
                    binding.tvDestination.setText(e);
                    city_end_adName = city_adName;
                    // Same "lng,lat" layout as the start point; a cancelled picker keeps the
                    // previous destination.
                    endIp = lng + "," + lat;
                    AppLog.e("目的地  保存  " + lng + "---" + lat);
                }
                break;
            case REQUEST_CODE_DRIVER:
                // The driver picker returns assignDriverId; the order is then posted with the
                // values captured at the confirm tap plus that driver.
                if (resultCode == RESULT_OK && data != null) {
                    String driveId = data.getStringExtra("assignDriverId");
                    selectDriverCreateOrder(templateId,orderType,modeSelect+1+"",modeMoney,mileageNum,startTime,orderOneMoney,userPhone,startAddr,endAddr,localCity,startIp,endIp,city_start_adName,city_end_adName,msgSendStart,msgSendEnd,driveId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plans a driving route from start to destination, stores its length in km in mileageNum, then
     * asks checkDriverTeam for the team id and shows DialogOrderSelect. The dialog is shown
     * whether the search succeeds, fails or throws; in the failure cases mileageNum is "0". Both
     * arguments must be "lng,lat" with at least two comma-separated parts, or the index access
     * fails.
     */
    private void drivePointAndShowDialog(String startIp, String endIp) {
        AppLog.e("drivePointAndShowDialog 开始计算 - startIp: " + startIp + ", endIp: " + endIp);
        // Index 0 is longitude and index 1 latitude, the order onActivityResult writes.
        String[] starts = startIp.split(",");
        String startIpMain = starts[0];
        String startIpViceLat = starts[1];

        String endIpMain, endIpViceLat;
        // With no destination the start point is used as both ends of the route.
        if (TextUtils.isEmpty(endIp)) {
            AppLog.e("endIp为空，使用startIp作为终点");
            String[] ends = startIp.split(",");
            endIpMain = ends[0];
            endIpViceLat = ends[1];
        } else {
            String[] ends = endIp.split(",");
            endIpMain = ends[0];
            endIpViceLat = ends[1];
        }

        AppLog.e("路线 规划 start==" + startIp + "====" + endIp);
        // LatLonPoint takes latitude first, so the parts are swapped: "120.15,30.28" becomes
        // LatLonPoint(30.28, 120.15).
        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(startIpViceLat), Double.valueOf(startIpMain));
        LatLonPoint latLonPointPlan = new LatLonPoint(Double.valueOf(endIpViceLat), Double.valueOf(endIpMain));
        try {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {}

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    AppLog.e("drivePoint 回调 - code: " + i);
                    // Only result code 1000 is treated as success; any other code, or a result
                    // with no paths, sets mileageNum to "0".
                    if (i == 1000) {
                        if (driveRouteResult != null && driveRouteResult.getPaths() != null && !driveRouteResult.getPaths().isEmpty()) {
                            AppLog.e("路线 规划 size==" + driveRouteResult.getPaths().size());
                            // Only the first returned path is used.
                            DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            if (drivePath.getDistance() == 0) {
                                // A zero-length path is sent as "0" rather than "0.00".
                                mileageNum = "0";
                                AppLog.e("drivePoint 计算完成 - mileageNum 设置为: 0");
                            } else {
                                // The distance in metres is divided by 1000 in float and formatted
                                // to two decimals, so 12340 m becomes "12.34".
                                float distanceKm = drivePath.getDistance() / 1000;
                                mileageNum = decimalFormat.format(distanceKm);
                                AppLog.e("drivePoint 计算完成 - mileageNum 设置为: " + mileageNum);
                            }
                        } else {
                            AppLog.e("drivePoint 回调 - driveRouteResult 或 paths 为 null");
                            mileageNum = "0";
                        }
                    } else {
                        AppLog.e("drivePoint 回调失败 - code: " + i);
                        mileageNum = "0";
                    }
                    
                    // 路线计算结束后弹出派单方式对话框
                    checkDriverTeam(new TeamCheckCallback() {
                        @Override
                        public void onResult(Long teamId) {
                            DialogOrderSelect dialogOrderSelect = new DialogOrderSelect(CreateDispatchActivity.this);
                            dialogOrderSelect.show();
                            
                            // 如果有teamId，显示派单到小队选项
                            if (teamId != null) {
                                AppLog.e("显示派单到小队选项，teamId: " + teamId);
                                dialogOrderSelect.showTeamOption(true);
                            } else {
                                AppLog.e("未加入小队或查询失败，不显示小队选项");
                            }
                            
                            dialogOrderSelect.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                                @Override
                                public void confime(String s) {
                                    dialogOrderSelect.dismiss();
                                    if ("司机".equals(s)) {
                                        Bundle data = new Bundle();
                                        data.putString("startIp", startIp);
                                        MyActivityUtil.jumpActivityForResult(CreateDispatchActivity.this, SelectDriverActivity.class, REQUEST_CODE_DRIVER, data);
                                    } else if ("订单池".equals(s)) {
                                        AppLog.e("派单到订单池 - mileageNum: " + mileageNum);
                                        sendAllOrder(templateId, orderType, modeSelect + 1 + "", modeMoney, mileageNum, startTime, orderOneMoney, userPhone, startAddr, endAddr, localCity, startIp, endIp, city_start_adName, city_end_adName, msgSendStart, msgSendEnd, null);
                                    } else if ("小队".equals(s)) {
                                        AppLog.e("派单到小队 - mileageNum: " + mileageNum + ", teamId: " + String.valueOf(teamId));
                                        sendAllOrder(templateId, orderType, modeSelect + 1 + "", modeMoney, mileageNum, startTime, orderOneMoney, userPhone, startAddr, endAddr, localCity, startIp, endIp, city_start_adName, city_end_adName, msgSendStart, msgSendEnd, teamId);
                                    }
                                }

                                @Override
                                public void cancle() {
                                    // Cancelling only closes the dialog; the form stays filled and
                                    // confirm can be tapped again.
                                    dialogOrderSelect.dismiss();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {}

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {}
            });
            // Driving query with strategy 0 and no waypoints or avoid areas; the result arrives
            // asynchronously in onDriveRouteSearched above.
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(latLonPoint, latLonPointPlan), 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        } catch (AMapException e) {
            AppLog.e("路线 规划 AMapException==" + e.getErrorMessage());
            mileageNum = "0";
            
            // 异常情况下也弹出对话框
            checkDriverTeam(new TeamCheckCallback() {
                @Override
                public void onResult(Long teamId) {
                    DialogOrderSelect dialogOrderSelect = new DialogOrderSelect(CreateDispatchActivity.this);
                    dialogOrderSelect.show();
                    
                    // 如果有teamId，显示派单到小队选项
                    if (teamId != null) {
                        dialogOrderSelect.showTeamOption(true);
                    }
                    
                    dialogOrderSelect.setDialogInfaceOnclickListener(new DialogInfaceOnclickListener() {
                        @Override
                        public void confime(String s) {
                            dialogOrderSelect.dismiss();
                            if ("司机".equals(s)) {
                                Bundle data = new Bundle();
                                data.putString("startIp", startIp);
                                MyActivityUtil.jumpActivityForResult(CreateDispatchActivity.this, SelectDriverActivity.class, REQUEST_CODE_DRIVER, data);
                            } else if ("订单池".equals(s)) {
                                sendAllOrder(templateId, orderType, modeSelect + 1 + "", modeMoney, mileageNum, startTime, orderOneMoney, userPhone, startAddr, endAddr, localCity, startIp, endIp, city_start_adName, city_end_adName, msgSendStart, msgSendEnd, null);
                            } else if ("小队".equals(s)) {
                                sendAllOrder(templateId, orderType, modeSelect + 1 + "", modeMoney, mileageNum, startTime, orderOneMoney, userPhone, startAddr, endAddr, localCity, startIp, endIp, city_start_adName, city_end_adName, msgSendStart, msgSendEnd, teamId);
                            }
                        }

                        @Override
                        public void cancle() {
                            dialogOrderSelect.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Same route calculation as drivePointAndShowDialog, but it only updates mileageNum; after a
     * failed search or an exception mileageNum keeps its previous value and no dialog is shown.
     */
    private void drivePoint(String startIp, String endIp) {
        AppLog.e("drivePoint 开始计算 - startIp: " + startIp + ", endIp: " + endIp);
        String[] starts = startIp.split(",");
        String startIpMain = starts[0];
        String startIpViceLat = starts[1];

        String endIpMain, endIpViceLat;
        if (TextUtils.isEmpty(endIp)) {
            AppLog.e("endIp为空，使用startIp作为终点");
            String[] ends = startIp.split(",");
            endIpMain = ends[0];
            endIpViceLat = ends[1];
        } else {
            String[] ends = endIp.split(",");
            endIpMain = ends[0];
            endIpViceLat = ends[1];
        }

        AppLog.e("路线 规划 start==" + startIp + "====" + endIp);
        LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(startIpViceLat), Double.valueOf(startIpMain));
        LatLonPoint latLonPointPlan = new LatLonPoint(Double.valueOf(endIpViceLat), Double.valueOf(endIpMain));
        try {
            RouteSearch routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {}

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    AppLog.e("drivePoint 回调 - code: " + i);
                    if (i == 1000) {
                        if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                            AppLog.e("路线 规划 size==" + driveRouteResult.getPaths().size());
                            DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            if (drivePath.getDistance() == 0) {
                                mileageNum = "0";
                                AppLog.e("drivePoint 计算完成 - mileageNum 设置为: 0");
                            } else {
                                float distanceKm = drivePath.getDistance() / 1000;
                                mileageNum = decimalFormat.format(distanceKm);
                                AppLog.e("drivePoint 计算完成 - mileageNum 设置为: " + mileageNum);
                            }
                        } else {
                            AppLog.e("drivePoint 回调 - driveRouteResult 或 paths 为 null");
                        }
                    } else {
                        AppLog.e("drivePoint 回调失败 - code: " + i);
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {}

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {}
            });
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(latLonPoint, latLonPointPlan), 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        } catch (AMapException e) {
            AppLog.e("路线 规划 AMapException==" + e.getErrorMessage());
            // 异常情况下不显示对话框
        }
    }

    /**
     * Posts an order assigned to the driver chosen in SelectDriverActivity. The parameter map
     * comes from UrlParams.createPaiOrderNew with the driver id and a null team, then gains the
     * price multiplier and, for mode "3", the combined-mode values.
     */
    private void selectDriverCreateOrder(String templateId, String orderType, String modeSelect, String modeMoney, String mileageNum, String startDriverTime, String orderMessage, String driverPhone, String startAddress, String destination, String city, String startIp, String endIp, String city_start_adName, String city_adName, String msgSendStart, String msgSendEnd,String assignDriverId) {
        Map<String, String> mapParams = UrlParams.createPaiOrderNew(templateId, orderType, modeSelect, modeMoney, mileageNum, startDriverTime, orderMessage, driverPhone, startAddress, destination, city, startIp, endIp, city_start_adName, city_adName, msgSendStart, msgSendEnd, assignDriverId, null);

        // A selectedRate of 150 is sent as "1.5".
        mapParams.put("weatherMultiplier", String.valueOf(selectedRate / 100.0));
        // Combined-mode values are read from the views now, not from the click snapshot, and are
        // sent as entered.
        if (modeSelect.equals("3")) {
            String threshold = binding.edtThresholdAmount.getText().toString();
            String rate = binding.edtCommissionRate.getText().toString();
            String fixed = binding.edtFixedAmount.getText().toString();
            mapParams.put("threshold", threshold);
            mapParams.put("percentage", rate);
            mapParams.put("fixedAmount", fixed);
        }

        // The whole map is sent as one JSON object body.
        String s = new Gson().toJson(mapParams);
        OkHttp3Utils.sendPostJSONRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDRIVERDRIVERPAIDANADD), s, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("选择司机 创建派单  " + result);
                dissProgressWaite();
                JSONObject object = JsonUtils.pareJsonObject(result);
                int code = object.optInt("code");
                // Code 0 is success; any other code shows the server's msg and keeps the screen
                // open, so the user can try again.
                if (0 == code) {
                    // Turns the "1"–"3" mode back into the 0–2 picker index that initView
                    // restores.
                    int mode = Integer.valueOf(modeSelect) - 1;
                    saveCommissionModeIndex(mode);
                    saveOrderParams();
                    // Clears the chosen start point before the screen closes.
                    userSelectedStartIp = null;

                    object.optJSONObject("data");
                    ToastUtils.showCenter("创建派单成功");
                    
                    // 延迟关闭创建订单页面
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    ToastUtils.showCenter(object.optString("msg"));
                }
            }

            // A network failure only logs and hides the progress indicator; no message is shown
            // and the screen stays open.
            @Override
            public void onFilure(Call call) {
                AppLog.e("司机创建派单  onFilure==" + call);
                dissProgressWaite();
            }
        });
    }

    /**
     * Receives the driver's team id, or null when the driver has not joined a team or the lookup
     * failed.
     */
    interface TeamCheckCallback {
        void onResult(Long teamId);
    }

    /**
     * Posts the order without an assigned driver: to the order pool when teamId is null, or to
     * that team otherwise. The request body and success handling match selectDriverCreateOrder.
     */
    private void sendAllOrder(String templateId, String orderType, String modeSelect, String modeMoney, String mileageNum, String startDriverTime, String orderMessage, String driverPhone, String startAddress, String destination, String city, String startIp, String endIp, String city_start_adName, String city_adName, String msgSendStart, String msgSendEnd, Long teamId) {
        AppLog.e("sendAllOrder 接收参数 - mileageNum: " + mileageNum + ", teamId: " + teamId);
        // An empty driver id marks the order as unassigned, with teamId as the target team or
        // null.
        Map<String, String> mapParams = UrlParams.createPaiOrderNew(templateId, orderType, modeSelect, modeMoney, mileageNum, startDriverTime, orderMessage, driverPhone, startAddress, destination, city, startIp, endIp, city_start_adName, city_adName, msgSendStart, msgSendEnd, "", teamId);

        mapParams.put("weatherMultiplier", String.valueOf(selectedRate / 100.0));
        if (modeSelect.equals("3")) {
            String threshold = binding.edtThresholdAmount.getText().toString();
            String rate = binding.edtCommissionRate.getText().toString();
            String fixed = binding.edtFixedAmount.getText().toString();
            mapParams.put("threshold", threshold);
            mapParams.put("percentage", rate);
            mapParams.put("fixedAmount", fixed);
        }

        String s = new Gson().toJson(mapParams);
        OkHttp3Utils.sendPostJSONRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERDRIVERDRIVERPAIDANADD), s, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("选择订单池 创建派单  " + result);
                dissProgressWaite();
                JSONObject object = JsonUtils.pareJsonObject(result);
                int code = object.optInt("code");
                if (0 == code) {
                    int mode = Integer.valueOf(modeSelect) - 1;
                    saveCommissionModeIndex(mode);
                    saveOrderParams();
                    userSelectedStartIp = null;

                    object.optJSONObject("data");
                    ToastUtils.showCenter("派单成功");
                    
                    // 延迟关闭创建订单页面
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    ToastUtils.showCenter(object.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                AppLog.e("司机创建派单  onFilure==" + call);
                dissProgressWaite();
            }
        });
    }

    /**
     * Loads the driver's billing templates into templateList and preselects the first one in the
     * view and in templateId. An empty or missing array leaves the list empty and templateId
     * unset; a JSON error stops the loop, keeping the templates parsed so far but skipping the
     * preselection.
     */
    private void getBillingTemplate() {
        templateList.clear();
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.BILLINGTEMPLATELISTBYDRIVERID), mapParams, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject object = JsonUtils.pareJsonObject(result);
                int code = object.optInt("code");
                // Either condition lets the body through, so a response with data but a non-zero
                // code is still parsed.
                if (0 == code || object.has("data")) {
                    JSONArray array = object.optJSONArray("data");
                    if (array == null || array.length() == 0)
                        return;
                    TemplateRulesModel model;
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            model = JsonUtils.parse(array.getJSONObject(i).toString(), TemplateRulesModel.class);
                            templateList.add(model);
                        }
                        if (templateList.size() > 0) {
                            binding.tvSelectTemplate.setText(templateList.get(0).getTemplateName());
                            templateId = templateList.get(0).getTemplateId();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure leaves the list empty, so the template picker does nothing when
            // tapped.
            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * Requests the member record for dId and sets status from its expirationTime, parsed as
     * "yyyy-MM-dd HH:mm:ss": a time in the past gives 2, otherwise 1. A parse error leaves status
     * unchanged, a missing data object sets -1, and a non-zero code or network failure leaves it
     * as it was.
     */
    private void getMemberRecordInfo(String dId) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJMEMEBERRECORDLIST), UrlParams.buildGetDjMemberRecord(dId), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("司机详情 main " + result);
                JSONObject object = JsonUtils.pareJsonObject(result);
                int code = object.optInt("code");
                if (0 == code) {
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        MemberRecordModel model = JsonUtils.parse(data.toString(), MemberRecordModel.class);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = format.parse(model.getExpirationTime());
                            if (date.before(new Date())) { // 过期
                                status = 2;
                            } else {
                                status = 1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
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
     * Requests recording and external storage write permission under request code 1, with an
     * explanation shown by EasyPermission; the result callbacks only pass through to the defaults,
     * so the confirm path simply checks the permission again on its next tap.
     */
    private void requestRecordPermission() {
        EasyPermission.build().mRequestCode(1).mPerms(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).mAlertInfo(new PermissionAlertInfo("**需要申请录音权限", "**需要申请录音权限，以便您能够在执行订单期间录音；拒绝或取消授权将不能创建订单")).mResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, List<String> permission) {
                super.onPermissionsDismiss(requestCode, permission);
            }
        }).requestPermission();
    }

    // 显示自定义费率对话框，选择100%到200%的费率
    private void showCustomRateDialog() {
        List<String> options = new ArrayList<>();
        // Builds 11 entries from "100%" to "200%" in steps of 10.
        for (int i = 10; i <= 20; i++) {
            options.add((i * 10) + "%");
        }

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Maps the picker index back to percent: index 0 gives 100, index 5 gives 150,
                // index 10 gives 200. The custom button is then checked so the radio group shows
                // it as the active choice.
                int selected = (options1 + 10) * 10;
                selectedRate = selected;
                binding.rbCustom.setText(selected + "%");
                binding.rbCustom.setChecked(true);
            }
        }).setTitleText("选择费率").setContentTextSize(16).setSubCalSize(14).setSubmitColor(getResources().getColor(R.color.colo_00)).setCancelColor(getResources().getColor(R.color.colo_00)).build();

        optionsPickerView.setPicker(options);
        optionsPickerView.show();
    }

    // 持久化参数的方法
    private static final String PREFS_NAME = "order_preferences";
    /**
     * Keys in the "order_preferences" store; the mode index is read in initView and the values in
     * loadOrderParams.
     */
    private static final String KEY_RAKE_RATIO = "rake_ratio";
    private static final String KEY_THRESHOLD_AMOUNT = "threshold_amount";
    private static final String KEY_COMMISSION_RATE = "commission_rate";
    private static final String KEY_FIXED_AMOUNT = "fixed_amount";
    private static final String KEY_COMMISSION_MODE_INDEX = "commission_mode_index";

    /**
     * Refills the commission inputs from the store; only non-empty saved values are written, so
     * the rest keep their layout defaults. It runs at the end of initView, after the restored mode
     * has set the field filters.
     */
    private void loadOrderParams() {
        SPUtils spUtils = SPUtils.getInstance(PREFS_NAME);
        String rakeRatio = spUtils.getString(KEY_RAKE_RATIO, "");
        String thresholdAmount = spUtils.getString(KEY_THRESHOLD_AMOUNT, "");
        String commissionRate = spUtils.getString(KEY_COMMISSION_RATE, "");
        String fixedAmount = spUtils.getString(KEY_FIXED_AMOUNT, "");

        if (!TextUtils.isEmpty(rakeRatio)) binding.edtRakeRatio.setText(rakeRatio);
        if (!TextUtils.isEmpty(thresholdAmount)) binding.edtThresholdAmount.setText(thresholdAmount);
        if (!TextUtils.isEmpty(commissionRate)) binding.edtCommissionRate.setText(commissionRate);
        if (!TextUtils.isEmpty(fixedAmount)) binding.edtFixedAmount.setText(fixedAmount);
    }

    /**
     * Saves the current commission inputs after a successful post; an empty field does not
     * overwrite, so a previously saved value survives the field being cleared.
     */
    private void saveOrderParams() {
        SPUtils spUtils = SPUtils.getInstance(PREFS_NAME);
        String rakeRatio = binding.edtRakeRatio.getText().toString();
        String thresholdAmount = binding.edtThresholdAmount.getText().toString();
        String commissionRate = binding.edtCommissionRate.getText().toString();
        String fixedAmount = binding.edtFixedAmount.getText().toString();

        if (!TextUtils.isEmpty(rakeRatio)) spUtils.put(KEY_RAKE_RATIO, rakeRatio);
        if (!TextUtils.isEmpty(thresholdAmount)) spUtils.put(KEY_THRESHOLD_AMOUNT, thresholdAmount);
        if (!TextUtils.isEmpty(commissionRate)) spUtils.put(KEY_COMMISSION_RATE, commissionRate);
        if (!TextUtils.isEmpty(fixedAmount)) spUtils.put(KEY_FIXED_AMOUNT, fixedAmount);
    }

    /**
     * Stores the 0–2 commission mode index that initView restores on the next visit.
     */
    private void saveCommissionModeIndex(int index) {
        SPUtils spUtils = SPUtils.getInstance(PREFS_NAME);
        spUtils.put(KEY_COMMISSION_MODE_INDEX, index);
    }

    // 查询司机所在小队，已加入时回调小队ID，否则回调null
    private void checkDriverTeam(TeamCheckCallback callback) {
        // The callback drives the dispatch dialog, so every path, failures included, ends in a
        // call; only a joined team returns early after passing its id.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("driverId", Constants.getUserId());
        
        AppLog.e("开始查询小队信息，driverId: " + Constants.getUserId());
        
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MYTEAM), mapParams, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("查询小队信息响应: " + result);
                try {
                    JSONObject object = JsonUtils.pareJsonObject(result);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    AppLog.e("响应码: " + code + ", 消息: " + msg);
                    
                    // A non-zero code falls through to the null callback below.
                    if (0 == code) {
                        if (object.has("data") && !object.isNull("data")) {
                            JSONObject dataObject = object.optJSONObject("data");
                            if (dataObject != null && dataObject.has("id")) {
                                // remark defaults to "" when absent, which counts as not joined.
                                String remark = dataObject.optString("remark", "");
                                AppLog.e("小队状态: " + remark);
                                
                                // 只有状态为"joined"时才显示小队选项
                                if ("joined".equals(remark)) {
                                    // optLong gives 0 when the id cannot be read as a number, and
                                    // that 0 is still passed on as the team id.
                                    Long teamId = dataObject.optLong("id");
                                    AppLog.e("找到小队ID: " + teamId + ", 状态: 已加入");
                                    callback.onResult(teamId);
                                    return;
                                } else {
                                    AppLog.e("小队状态为: " + remark + ", 不是已加入状态，不显示派单到小队选项");
                                }
                            } else {
                                AppLog.e("data对象存在但没有id字段，data: " + (dataObject != null ? dataObject.toString() : "null"));
                            }
                        } else {
                            AppLog.e("data字段为null或不存在，msg: " + msg);
                        }
                    }
                } catch (Exception e) {
                    AppLog.e("解析小队信息失败: " + e.getMessage());
                    e.printStackTrace();
                }
                
                // 未加入小队或已退队员或解析失败
                AppLog.e("未加入小队，返回null");
                // Reached for a non-joined status, missing data or id, a non-zero code, or a parse
                // exception.
                callback.onResult(null);
            }

            // A network failure also reports null, so the dialog still opens, just without the
            // team option.
            @Override
            public void onFilure(Call call) {
                AppLog.e("查询小队信息网络请求失败");
                callback.onResult(null);
            }
        });
    }
}
