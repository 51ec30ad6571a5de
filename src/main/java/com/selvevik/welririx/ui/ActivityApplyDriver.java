/*
 * Collects a driver application and hands it to the next step. The city field is prefilled from
 * the saved province and city. Tapping it starts a location fix only when that prefill is empty,
 * asking for the fine-location permission first if needed. A successful fix saves the province and
 * city and rewrites the field. The apply button checks that every field is filled, then checks the
 * phone number and an 18-digit ID number, and passes all five values in a bundle to
 * ActivityApplyDriverNext. The screen registers with the shared activity manager, so a later
 * screen can close it together with the rest of the flow.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityApplyDriverBinding;
import com.selvevik.welririx.interfaces.DialogInfaceOnclickListener;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.LocationUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.widget.DialogCitySelect;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class ActivityApplyDriver extends StatusBarActivity implements View.OnClickListener {

    ActivityApplyDriverBinding binding;
    /**
     * Created only when a location is requested; it stays null if the user never taps an empty
     * city field.
     */
    private AMapLocationClient locationClient = null;
    /**
     * The last successful fix, kept alongside the text derived from it.
     */
    private AMapLocation aMapLocation;
    /**
     * Province and city joined without a separator, for example "广东" + "深圳" gives "广东深圳". An empty
     * value means nothing is known yet.
     */
    private String currentCity;

    @Override
    protected void setLayout() {
        binding = ActivityApplyDriverBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Registration lets finishAllActivity on the success screen close this form too.
        ActivityManagerSingle.getAppManager().addActivity(this);
    }

    @Override
    protected void initView() {
        binding.applyBtn.setOnClickListener(this);
        binding.applyCity.setOnClickListener(this);
        binding.applyTitle.setOnClickListener(this);
        // Missing preference keys read as empty strings, so with nothing saved this is "" and a
        // city tap will try to locate.
        currentCity = SPUtils.getInstance().getString("local_province_s") + SPUtils.getInstance().getString("local_city_s");
        binding.applyCity.setText(currentCity);
    }

    private void initLocation() {
        Log.d("MainActivity", "initLocation: 开始定位");
        //初始化client
        locationClient = LocationUtils.startLocation();
        locationClient.setLocationListener(locationListener);
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Only error code 0 is treated as a fix. Other codes are dropped without a log or
                // any change to the field.
                if (aMapLocation.getErrorCode() == 0) {
                    ActivityApplyDriver.this.aMapLocation = aMapLocation;
                    // Saves the result so other screens reading these keys see the new province
                    // and city.
                    SPUtils.getInstance().put("local_province_s", aMapLocation.getProvince());
                    SPUtils.getInstance().put("local_city_s", aMapLocation.getCity());
                    currentCity = aMapLocation.getProvince() + aMapLocation.getCity();
                    binding.applyCity.setText(currentCity);
                    AppLog.e("当前定位城市为" + currentCity);
                }
            } else {
                AppLog.e("定位--失败 ");
            }


        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_btn) {
            String name = binding.applyName.getText().toString();
            String city = binding.applyCity.getText().toString();
            String driverAge = binding.applyDriverAge.getText().toString();
            String cardNum = binding.applyCardNum.getText().toString();
            String contectPhone = binding.applyContactPhone.getText().toString();
            // City is read from the field, so a located or prefilled value passes this check.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(driverAge) || TextUtils.isEmpty(contectPhone) || TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(city)) {
                ToastUtils.showCenter("请补全信息内容");
                return;
            }
            // Phone and ID checks run only after all fields are non-empty, and the first failure
            // stops with its own toast.
            if (!PhoneUtils.isChinaPhoneLegal(contectPhone)) {
                ToastUtils.showCenter(getString(R.string.input_phone_correct));
                return;
            }
            if (!RegexUtils.isIDCard18(cardNum)) {
                ToastUtils.showCenter("请输入正确的身份证号码");
                return;
            }

            // These keys are what the next step receives; renaming one changes what it gets.
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("city", city);
            bundle.putString("driverAge", driverAge);
            bundle.putString("cardNum", cardNum);
            bundle.putString("contectPhone", contectPhone);
            MyActivityUtil.jumpActivity(this, ActivityApplyDriverNext.class, bundle);
        } else if (id == R.id.apply_city) {
            AppLog.e("选中了城市");
            // A tap does nothing when a city is already shown, so a prefilled city cannot be
            // refreshed from here.
            if (TextUtils.isEmpty(currentCity)) {
                if (!EasyPermission.build().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermission();
                } else {
                    initLocation();
                }
            }
        } else if (id == R.id.apply_title) {
            finish();

        }
    }

    private void showDialogSelectCity() {
        DialogCitySelect dialogCitySelect = new DialogCitySelect(this);
        dialogCitySelect.show();
        dialogCitySelect.setOnClickCityListener(new DialogInfaceOnclickListener() {
            @Override
            public void confime(String msg) {
                // Whatever the dialog reports, the field is set to "全国"; the msg argument is not
                // used.
                binding.applyCity.setText("全国");
                dialogCitySelect.dismiss();

            }

            @Override
            public void cancle() {
                dialogCitySelect.dismiss();
            }
        });
    }


    /**
     * Asks with request code 1 and an explanatory alert. Granting starts location, and denial is
     * recorded in preferences under "location_permission_deny".
     */
    private void requestPermission() {
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.ACCESS_FINE_LOCATION)
                .mAlertInfo(new PermissionAlertInfo("**需要申请定位权限", "**需要申请定位权限，获取您当前位置信息，方便您录入信息，定位当前所在城市"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        Log.d("MainActivity", "onPermissionsAccess: 权限通过");
                        initLocation();
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                        System.out.println("权限被拒绝---");
                        SPUtils.getInstance().put("location_permission_deny", true);
                    }
                })
                .requestPermission();
    }
}
