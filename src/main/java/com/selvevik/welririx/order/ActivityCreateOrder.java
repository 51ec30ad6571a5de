/*
 * Lets a driver create an order, either a plain one or a WeChat one, after a chain of checks. On
 * start it fills the start address from the launching intent and sets the departure time to now.
 * It also sends two async requests: one turns the driver's charging time ranges into resultSize,
 * and the other turns the membership expiry into status. Address picks come back through
 * onActivityResult, which stores the start point in shared preferences and the destination in
 * fields. A create tap that passes every gate posts the request, and its reply plays a sound and
 * opens the next screen.
 */
package com.selvevik.welririx.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityCreateOrderBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MemberRecordModel;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.ui.ActivityAddCharging;
import com.selvevik.welririx.ui.ActivityAddressSelect;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.PlaySoundHelper;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 创建订单
 */
public class ActivityCreateOrder extends StatusBarActivity implements View.OnClickListener {

    ActivityCreateOrderBinding binding;
    private TimePickerView timePickerView;

    /**
     * These request codes are passed to the address picker. onActivityResult uses them to tell a
     * start reply from a destination reply.
     */
    private final int REQUEST_CODE_START=101;
    private final int REQUEST_CODE_END=102;

    /**
     * These hold the picker's city_desc extra for each end. Each stays null until its address is
     * chosen and is sent as it is.
     */
    private String city_start_adName,city_end_adName;
    /**
     * This is set only at create time, from the navi_start_s preference.
     */
    private String startIp;
    /**
     * Holds the destination as "lng,lat". It starts empty because the destination is optional, so
     * an unchosen destination is sent as an empty string.
     */
    private String endIp="";
    private String djTypes;

    //计费时间段状态：-1 尚未获取，0 当前时间无计费，1 计费完整，2 计费未满24小时
    private int resultSize=-1;
    /**
     * Page index for the charging list request. Nothing here changes it, so only the first page is
     * ever read.
     */
    private int page=0;

    //会员状态：-1 未开通，1 有效，2 已过期
    private int status=-1;

    @Override
    protected void setLayout() {
        binding=ActivityCreateOrderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.getRoot());
        getWindow().setStatusBarColor(0xffe5fcf0);
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        binding.orderTitle.setOnClickListener(this);
        binding.orderSelectTime.setOnClickListener(this);
        binding.orderSelectStart.setOnClickListener(this);
        binding.orderSelectEnd.setOnClickListener(this);
        binding.orderBtnCreate.setOnClickListener(this);
        binding.orderBtnCreateWx.setOnClickListener(this);

        // The launching screen must supply an extras bundle with an address string, which becomes
        // the default start.
        Bundle bundle=getIntent().getExtras();
        String address=bundle.getString("address");
        binding.orderSelectStart.setText(address);

        //注：此功能为运营商增值服务，每条短信收取0.1元(请确保余 额充足）

        SpannableString tipText = new SpannableString("注:此功能为运营商增值服务，每条短信收取0.1元(请确保余 额充足）");//定义需要着色的文字
        ForegroundColorSpan span = new ForegroundColorSpan(0xff01c65a);
        // Colours the last 14 characters, the run from 0.1元 to the closing bracket. The text and
        // this offset must change together.
        tipText.setSpan(span,tipText.length()-14,tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tipTxt.setText(tipText);

        AppLog.e("constant  "+ Constants.getUserId());
        initTime();
        initTimeView();
        // Both requests are async. Until they answer, resultSize and status stay -1, so
        // an early tap on create is turned away.
        sendQibuDriver();
        getMemberRecordInfo(Constants.getUserId());
        // Asked here so the prompt comes before the first create tap. The create path checks again
        // and refuses to go on without the permission.
        if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)){
            requestRecordPermission();
        }
    }

    private void initTime() {
        //默认当前系统时间，即为开始时间
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        binding.orderSelectTime.setText(str);
    }

    /**
     * 选择开始时间
     */
    private void initTimeView() {
        // The type flags show only the hour and minute columns. A chosen time replaces the time
        // field's text in HH:mm form, and cancel does nothing.
        timePickerView = new TimePickerBuilder(ActivityCreateOrder.this,
                new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String str = formatter.format(date);
                binding.orderSelectTime.setText(str);

            }
        }).setType(new boolean[]{false, false, false, true, true, false}).isDialog(false).isCyclic(true).setCancelColor(Color.parseColor("#343434")).setTitleSize(15).setTitleText("开始时间").setTitleColor(Color.parseColor("#343434")).setSubmitColor(Color.parseColor("#08c160")).setSubCalSize(15).addOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setItemVisibleCount(4).setLineSpacingMultiplier(2.0f).isAlphaGradient(true).build();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_title:
                finish();
                break;
            case R.id.order_select_time:
                // Hides the keyboard before the wheel picker is shown.
                Constants.hideSoftKeyboard(this);
                if (timePickerView!=null){
                    timePickerView.show();
                }
                break;
            case R.id.order_select_start:
                // The title extra tells the shared address picker which end is being chosen. The
                // reply comes back in onActivityResult.
                Bundle bundle1=new Bundle();
                bundle1.putString("title","开始地");
                MyActivityUtil.jumpActivityForResult(ActivityCreateOrder.this, ActivityAddressSelect.class,REQUEST_CODE_START,bundle1);
                break;
            case R.id.order_select_end:
                Bundle bundle2=new Bundle();
                bundle2.putString("title","目的地");
                MyActivityUtil.jumpActivityForResult(ActivityCreateOrder.this, ActivityAddressSelect.class,REQUEST_CODE_END,bundle2);
                break;
            case R.id.order_btn_create:
            case R.id.order_btn_create_wx:
                // The create gates run in a fixed order, and each failing one returns: double tap,
                // audio permission, charging status, membership, SMS balance, required fields,
                // phone format, and last the saved start coordinates.
                if (PhoneUtils.isFastClick()) {
                    return;
                }
                if (!EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)){
                    requestRecordPermission();
                    return;
                }

                // A value of -1 means the charging reply has not been handled yet. The list
                // request is sent again, and the user must tap once more.
                if (resultSize==-1){
                    ToastUtils.showCenter("计费信息获取中，请稍后再试");
                    sendQibuDriver();
                    return;
                }
                // Both 0 and 2 finish this screen and open the charging setup screen instead of
                // creating an order.
                if (resultSize==0){
                    ToastUtils.showCenter("司机没有创建当前时间段的计费");
                    MyActivityUtil.jumpActivityFinish(ActivityCreateOrder.this,ActivityAddCharging.class);
                    return;
                }
                if (resultSize==2){
                    ToastUtils.showCenter("计费时间段未满24小时，请完善后再创建订单");
                    MyActivityUtil.jumpActivityFinish(ActivityCreateOrder.this,ActivityAddCharging.class);
                    return;
                }

                AppLog.e("创建订单--"+status);
                // Only status 1, an unexpired membership, gets past this gate. The value -1 also
                // covers a membership reply that never arrived.
                if (status==-1||status==2){
                    ToastUtils.showCenter("请先开通会员或确定会员已开通完成，即可创建订单");
                    return;
                }

                UserInfoMsgModel userInfoMsgModel=Constants.getUserInfo();

                String djTime=binding.orderSelectTime.getText().toString();//出发时间
                String djPhone=binding.orderPhone.getText().toString();//乘客电话
                String djStart = binding.orderSelectStart.getText().toString();//开始地点
                String djEnd = binding.orderSelectEnd.getText().toString();//目的地

                // An empty balance skips this check. Otherwise a value such as "0.00" parses to 0
                // and blocks the order, but only if either SMS box is ticked.
                if (!TextUtils.isEmpty(userInfoMsgModel.getUserMoney())&&Float.parseFloat(userInfoMsgModel.getUserMoney())<=0){
                    if (binding.msgSendStart.isChecked()||binding.msgSendEnd.isChecked()){
                        ToastUtils.showCenter("账号余额不足，请充值后再使用发送短信的功能");
                        return;
                    }
                }
                // The server receives each SMS choice as the string "1" or "0".
                String msgSendStart="0";//上车乘客短信
                if (binding.msgSendStart.isChecked()){
                    msgSendStart="1";
                }
                String msgSendEnd="0";//下车乘客短信
                if (binding.msgSendEnd.isChecked()){
                    msgSendEnd="1";
                }
                AppLog.e(" 信息    "+djTime+"  "+djPhone+" "+djStart+" "+djEnd+","+msgSendStart+","+msgSendEnd);

                // Time and start are required, while the destination and phone may be blank.
                if (TextUtils.isEmpty(djTime)||TextUtils.isEmpty(djStart)){
                    ToastUtils.showCenter("请补全信息");
                    return;
                }

                // A phone number is optional, but if one is typed it must pass isChinaPhoneLegal.
                if (djPhone.length()>0){
                    if (!PhoneUtils.isChinaPhoneLegal(djPhone)){
                        ToastUtils.showCenter(getString(R.string.input_phone_correct));
                        return;
                    }
                }

                // The start point comes from preferences, where onActivityResult writes it as
                // "lng,lat" when a start is picked. If it is absent, the order is refused.
                startIp=SPUtils.getInstance().getString("navi_start_s");
                if (TextUtils.isEmpty(startIp)){
                    ToastUtils.showCenter("定位失败,请重新选择");
                    return;
                }

                String city = SPUtils.getInstance().getString("local_city_s");//当前所在城市
                showProgressWaite(true);
                String finalMsgSendStart = msgSendStart;
                String finalMsgSendEnd = msgSendEnd;
                // The request goes out 100 ms later on the main thread, after the progress dialog
                // is shown. The values read above are the ones sent, and the tapped button's id
                // picks the order type.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (v.getId()==R.id.order_btn_create_wx){//创建微信订单
                            sendCreateOrderWx(djTime,djPhone,djStart,djEnd,city,startIp,endIp,city_start_adName,city_end_adName,finalMsgSendStart,finalMsgSendEnd);
                        }else if (v.getId()==R.id.order_btn_create){
                            sendCreateOrder(djTime,djPhone,djStart,djEnd,city,startIp,endIp,city_start_adName,city_end_adName,finalMsgSendStart,finalMsgSendEnd);
                        }
                    }
                },100);
                break;
        }
    }



    /**
     * 司机叫单
     */
    private void sendCreateOrder(String djTime, String djPhone, String djStart, String djEnd, String city, String startIp, String endIp, String city_start_adName, String city_end_adName, String msgSendStart, String msgSendEnd) {
        // Sends the plain order with null in the sixth slot, where the WeChat type passes "2". On
        // code 0 it reads data.id, plays the announcement if play_sound is on, starts recording
        // and replaces this screen with the order map screen. Any other code shows the server's
        // msg, and a network failure only hides the progress.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERSIJIADD), UrlParams.buildSiJiAddOrder(djTime, djPhone, djStart, djEnd, city, null, startIp, endIp,
                city_start_adName, city_end_adName, msgSendStart, msgSendEnd), new ResultListener() {
            @Override
            public void onSucess(Call call, String data) {
                AppLog.e("司机订单  " + data);
                dissProgressWaite();
                JSONObject object = JsonUtils.pareJsonObject(data);
                if (object.optInt("code") == 0) {
                    JSONObject objectData = object.optJSONObject("data");
                    String orderId = objectData.optString("id");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", orderId);
                    bundle.putString("code", "1");//创建订单成功
                    if (SPUtils.getInstance().getBoolean("play_sound", true)) {
                        PlaySoundHelper.getInstance().play(R.raw.bobao0);
                    }
                    PlaySoundHelper.getInstance().startRecord(ActivityCreateOrder.this.getApplication());
                    MyActivityUtil.jumpActivityFinish(ActivityCreateOrder.this, ActivityOrdersMapViewPro.class, bundle);
                } else {
                    ToastUtils.showCenter(object.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    /**
     * 创建微信订单
     */
    private void sendCreateOrderWx(String djTime, String djPhone, String djStart, String djEnd, String city, String startIp, String endIp, String city_start_adName, String city_end_adName, String finalMsgSendStart, String finalMsgSendEnd) {
        // Sends the same request as sendCreateOrder but with "2" in the sixth slot. The reply's
        // wxOrderQrUrl is passed on with the id, and no recording is started before the next
        // screen opens.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERSIJIADD), UrlParams.buildSiJiAddOrder(djTime, djPhone, djStart, djEnd, city, "2", startIp, endIp,
                city_start_adName, city_end_adName, finalMsgSendStart, finalMsgSendEnd), new ResultListener() {
            @Override
            public void onSucess(Call call, String data) {
                dissProgressWaite();
                JSONObject object = JsonUtils.pareJsonObject(data);
                if (object.optInt("code") == 0) {
                    JSONObject objectData = object.optJSONObject("data");
                    String orderId = objectData.optString("id");
                    String wx_qrcode = objectData.optString("wxOrderQrUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", orderId);
                    bundle.putString("wx_qrcode", wx_qrcode);
                    bundle.putString("code", "1");
                    if (SPUtils.getInstance().getBoolean("play_sound", true)) {
                        PlaySoundHelper.getInstance().play(R.raw.bobao0);
                    }
                    MyActivityUtil.jumpActivityFinish(ActivityCreateOrder.this, ActivityCreateOrderWx.class, bundle);
                } else {
                    ToastUtils.showCenter(object.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves earlier choices unchanged. On success, both request
        // codes read the same four extras.
        if (resultCode== Activity.RESULT_OK){
            String address=data.getStringExtra("city");
            String desc=data.getStringExtra("city_desc");
            String lat=data.getStringExtra("lat");
            String lng=data.getStringExtra("lng");
            switch (requestCode){
                case REQUEST_CODE_START:
                    binding.orderSelectStart.setText(address);
                    city_start_adName=desc;
                    // The start point is stored in preferences rather than a field, and the create
                    // path reads it back as startIp. Longitude comes first, then latitude.
                    SPUtils.getInstance().put("navi_start_s",lng+","+lat);
                    AppLog.e("开始地  保存  "+lng+"---"+lat);
                    break;
                case REQUEST_CODE_END:
                    binding.orderSelectEnd.setText(address);
                    city_end_adName=desc;
                    // Kept in a field for the next create tap, in the same longitude-first order
                    // as the start point.
                    endIp=lng+","+lat;
                    AppLog.e("目的地  保存  "+lng+"---"+lat);
                    break;
            }
        }
    }

    /**
     * 获取司机计费
     */
    private void sendQibuDriver() {
            OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QIBULIST), UrlParams.buildChargingList(page), new ResultListener() {
                @Override
                public void onSucess(Call call, String data) {
                    AppLog.e("计费列表  " + data);
                    dissProgressWaite();
                    JSONObject object = JsonUtils.pareJsonObject(data);
                    JSONArray json = object.optJSONArray("rows");
                    if (json == null) {
                        return;
                    }
                    //获取到当前手机具体时间（分钟）
                    int txt_price = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
                    System.out.println("hour:" + txt_price);
                    int indexSelect = -1;//选择的时间段下标
                    int count =0;//所有时间段的时间总长
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject itemObj = json.optJSONObject(i);
                        String time = itemObj.optString("timeInter");
                        System.out.println("time:" + time);
                        if (!TextUtils.isEmpty(time) && !"null".equals(time)) {
                            // Each timeInter is expected as HH:mm-HH:mm. A value that does not
                            // split into two parts is skipped.
                            String[] times = time.split("-");
                            if (times.length == 2) {
                                // For "08:00-20:00", time1 is 480 and time2 is 1200, which adds
                                // 720 to count. The start is inclusive and the end exclusive, so
                                // 20:00 itself falls outside. A range whose end is before its
                                // start lowers count and can never contain the current time.
                                int time1 = Integer.parseInt(times[0].split(":")[0]) * 60 + Integer.parseInt(times[0].split(":")[1]);
                                int time2 = Integer.parseInt(times[1].split(":")[0]) * 60 + Integer.parseInt(times[1].split(":")[1]);
                                count += (time2 - time1);
                                if (txt_price >= time1 && txt_price < time2 ){
                                    //当前时间在该时间段内
                                    binding.orderTimeRange.setText(time);
                                    // If several ranges contain the current time, the last one
                                    // wins for both the label and the index.
                                    indexSelect = i;
                                }else {
                                    System.out.println("不符合--"+time1+","+time2);
                                }
                            }
                        }
                    }

                    // A count of 1440 minutes is a full day. Ranges 00:00-12:00 and 12:00-24:00
                    // sum to 720+720 and give 1, while only 00:00-12:00 at 10:00 gives 2. With no
                    // rows array, resultSize keeps -1.
                    if (indexSelect==-1){
                        resultSize=0;
                    }else {
                        if (count<1440){
                            resultSize=2;
                        }else {
                            resultSize=1;
                        }
                    }
                }

                @Override
                public void onFilure(Call call) {
                    dissProgressWaite();
                }
            });
    }

    /**
     * 查询司机入会情况
     */
    private void getMemberRecordInfo(String user_id) {
        // Sets status from the membership expiry: a past expirationTime gives 2, a future one
        // gives 1, and a missing data object gives -1. A non-zero code, a parse error or a network
        // failure leaves status as it was.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJMEMEBERRECORDLIST), UrlParams.buildGetDjMemberRecord(user_id), new ResultListener() {
            @Override
            public void onSucess(Call call, String data) {
                AppLog.e("司机详情 main " + data);
                // 0:正常
                JSONObject dataO = JsonUtils.pareJsonObject(data);
                if (dataO.optInt("code") == 0) {
                    JSONObject object = dataO.optJSONObject("data");
                    if (object != null) {
                        MemberRecordModel model = JsonUtils.parse(object.toString(), MemberRecordModel.class);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date strartDate = simpleDateFormat.parse(model.getExpirationTime());
                            Date endDate=new Date();
                            // strartDate holds the parsed expiry, so before(now) being true means
                            // the membership has lapsed.
                            boolean flag=strartDate.before(endDate);

                            if (flag) {//过期
                                status=2;
                            } else {
                                status=1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        status=-1;
                    }
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    private void requestRecordPermission() {
        // Asks for audio and storage together, with request code 0x001 and an explanatory alert.
        // Both result callbacks only defer to the base class, so the outcome is checked again on
        // the next create tap.
        EasyPermission.build().mRequestCode(0x001)
                .mPerms(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .mAlertInfo(new PermissionAlertInfo("**需要申请录音权限",
                        "**需要申请录音权限，以便您能够在执行订单期间录音；拒绝或取消授权将不能创建订单")).mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                    }
                }).requestPermission();
    }

}
