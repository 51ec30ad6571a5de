/*
 * Collects four document photos for a driver application and submits them together with the text
 * fields handed over by the previous screen. Each photo tile click records its slot index in
 * picTag and opens the image selector. The picked path comes back through onActivityResult, is
 * shown in the matching tile, and is then uploaded; the server URL is stored in picUpLoad at that
 * slot. The submit button sends the request only once all four slots hold a URL, and adds the user
 * id and phone from the stored user info.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityApplyDriverNextBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityApplyDriverNext extends StatusBarActivity implements View.OnClickListener {
    ActivityApplyDriverNextBinding binding;

    private String relName;     //姓名
    private String city;        //城市
    private String driverAge;   //驾龄
    private String cardNum;     //身份证号
    private String contectPhone;
    private String jianzhi;
    private String contactName;
    private String sex;         //性别

    /**
     * Server URLs of the uploaded photos, indexed by picTag: 0 ID card front, 1 ID card back, 2
     * driving licence front, 3 driving licence back. A null or empty slot blocks submission.
     */
    private String[] picUpLoad = new String[4];
    private UserInfoMsgModel info;

    /**
     * Index of the tile clicked most recently. It is set before the selector opens so that
     * onActivityResult knows which tile and slot the returned picture belongs to.
     */
    private int picTag;
    @Override
    protected void setLayout() {
        binding = ActivityApplyDriverNextBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.applyNextTitle);
        ActivityManagerSingle.getAppManager().addActivity(this);

        // ComintUpData sends these values as they are: for example, name is sent as realName and
        // contectPhone as jinjiphone.
        Bundle extras = getIntent().getExtras();
        relName = extras.getString("name");
        city = extras.getString("city");
        driverAge = extras.getString("driverAge");
        contactName = extras.getString("contactName");
        cardNum = extras.getString("cardNum");
        contectPhone = extras.getString("contectPhone");
        jianzhi = extras.getString("jianzhi");
        sex = extras.getString("sex");
    }

    @Override
    protected void initView() {
        binding.applyNextTitle.setOnClickListener(this);
        binding.driverBtnNext.setOnClickListener(this);
        binding.driverCardZ.setOnClickListener(this);
        binding.driverCardF.setOnClickListener(this);
        binding.driverDrZ.setOnClickListener(this);
        binding.driverDrF.setOnClickListener(this);

        // Kept here because ComintUpData reads the user's id and phone from it when building the
        // request.
        info = Constants.getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_next_title:
                finish();
                break;
            case R.id.driver_card_z:
                picTag = 0;
                pictureSelect();
                break;
            case R.id.driver_card_f:
                picTag =1;
                pictureSelect();
                break;
            case R.id.driver_dr_z:
                picTag=2;
                pictureSelect();
                break;
            case R.id.driver_dr_f:
                picTag=3;
                pictureSelect();
                break;
            case R.id.driver_btn_next:
                ComintUpData();
                break;
        }
    }
    //图片权限
    private void requestPermission() {
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .mAlertInfo(new PermissionAlertInfo("**需要申请存储权限、相机权限",
                        "**需要申请存储权限，以便您能够使用相机拍照或选择相册里面的图片"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        //形参requestCode是在mRequestCode()中配置的
                        Log.d("MainActivity", "onPermissionsAccess: 权限通过");
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                    }

                }).requestPermission();
    }
    /**
     * Checks the slots in order 0 to 3 and stops at the first empty one with a prompt to upload
     * that picture again. A failed upload resets its slot to null, so it is caught here.
     */
    private void ComintUpData(){
        if (TextUtils.isEmpty(picUpLoad[0])){
            ToastUtils.showCenter("请重新上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(picUpLoad[1])){
            ToastUtils.showCenter("请重新上传身份证背面");
            return;
        }
        if (TextUtils.isEmpty(picUpLoad[2])){
            ToastUtils.showCenter("请重新上传驾驶证正面");
            return;
        }
        if (TextUtils.isEmpty(picUpLoad[3])){
            ToastUtils.showCenter("请重新上传驾驶证背面");
            return;
        }
        // The progress indicator is dismissed in both the success and the failure callback.
        showProgressWaite(true);

        Map<String,String> map = new HashMap<>();
        // Concatenating with "" turns the numeric id into a string, because the map holds only
        // strings.
        map.put("id",""+info.getId());
        map.put("realName",relName);
        map.put("phone",info.getPhone());
        map.put("city",city);
        map.put("cardNum",cardNum);
        map.put("jinjiphone",contectPhone);
        map.put("drivingYears",driverAge);
        // Both sides of each document travel as one comma-joined value. For example, slots "a.jpg"
        // and "b.jpg" give photo = "a.jpg,b.jpg"; photo1 carries the licence pair the same way.
        map.put("photo",picUpLoad[0]+","+picUpLoad[1]);
        map.put("photo1",picUpLoad[2]+","+picUpLoad[3]);

        AppLog.e("提交审核  -  "+map);

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVEEDITCOMENT), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String string) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(string);
                dissProgressWaite();
                AppLog.e("提交审核  -  "+string);
                // Code 0 opens the success screen without finishing this one, so this screen stays
                // underneath it. Any other code shows the server's msg.
                if (jsonObject.optInt("code")==0){
                    MyActivityUtil.jumpActivity(ActivityApplyDriverNext.this,ActivityApplyDriverComintSucess.class);
                }else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }
            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                ToastUtils.showCenter("提交失败，请检查网络后重试");
            }
        });
    }
    /**
     * Opens single-image selection with the camera and cropping enabled. 460 is the request code
     * that onActivityResult checks to recognise this result.
     */
    private void pictureSelect() {
        ImageSelector.builder()
                .setMaxSelectCount(1)
                .canPreview(true)//默认为true
                .useCamera(true) // 设置是否使用拍照
                .setCrop(true)
                .start(ActivityApplyDriverNext.this, 460); // 打开相册
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code or with no data intent is ignored, which leaves the
        // tile and the slot as they were.
        if (requestCode == 460 && data != null) {
            ArrayList<String> picSelectePath = data.getStringArrayListExtra("select_result");
            // Only the first path is used, which matches the maximum count of 1 set in
            // pictureSelect.
            String pic = picSelectePath.get(0);
            switch (picTag){
                case 0:
                    GlideUtils.glideNetHeard(pic,binding.driverCardZ);
                    break;
                case 1:
                    GlideUtils.glideNetHeard(pic,binding.driverCardF);
                    break;
                case 2:
                    GlideUtils.glideNetHeard(pic,binding.driverDrZ);
                    break;
                case 3:
                    GlideUtils.glideNetHeard(pic,binding.driverDrF);
                    break;
                default:
                    break;
            }
          // The upload starts after the preview is shown. The slot is filled only when the server
          // answers, so tapping submit before then still finds it empty.
          uploadPic(pic);
        }
    }
    private void uploadPic(String path){
        // Copies picTag now because the user may click another tile before the upload answers. The
        // callback then still writes into the slot of the picture it actually uploaded.
        final int tag = picTag;
        OkHttp3Utils.upLoadOne(path, UrlUtlis.getUrl(UrlUtlis.UrlType.UPLOADFILE), new ResultListener() {
            @Override
            public void onSucess(Call call, String string) {
                AppLog.e("上传 : "+string);
                JSONObject jsonObject = JsonUtils.pareJsonObject(string);
                if (jsonObject.optInt("code")==0){
                    // A non-zero code leaves the slot holding whatever URL it had before.
                    picUpLoad[tag] = jsonObject.optString("url");
                }else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }
            @Override
            public void onFilure(Call call) {
                // Clearing the slot makes ComintUpData refuse submission until this picture is
                // uploaded again.
                picUpLoad[tag] = null;
                ToastUtils.showCenter("图片上传失败，请重新上传");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
