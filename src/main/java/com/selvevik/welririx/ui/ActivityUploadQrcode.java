/*
 * Lets the user pick one image for each of two QR-code slots (wx and zfb), upload it, and save its
 * URL on the server and in the cached user info. initView shows any image URLs already stored in
 * `Constants.getUserInfo()`. Tapping a slot checks storage and camera permission, then either
 * opens `ImageSelector` with request code 460 or 461 or asks for the permissions.
 * `onActivityResult` maps that code to type 1 or 2, previews the local file and calls `upLoadPic`,
 * which on success passes the returned URL to `sendPostUpData`. Only a code-0 reply to that second
 * request updates the user model and stores it again under "user_info_s".
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityUploadQrcodeBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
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

public class ActivityUploadQrcode extends StatusBarActivity implements View.OnClickListener {
    ActivityUploadQrcodeBinding binding;
    @Override
    protected void setLayout() {
        binding = ActivityUploadQrcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Tints the status bar with a fixed opaque ARGB colour for this screen.
        getWindow().setStatusBarColor(0xfff7f7f7);
        // The back icon shares this activity's `onClick`, so all taps on this screen go through
        // one handler.
        binding.memberBack.backIcon.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        binding.uploadWx.setOnClickListener(this);
        binding.uploadZfb.setOnClickListener(this);


        // Each slot loads its remote image only when its stored URL is non-null; otherwise the
        // slot keeps whatever the layout shows.
        UserInfoMsgModel userInfo = Constants.getUserInfo();
        if(userInfo.getWxCollQr() != null){
            Glide.with(this).load(userInfo.getWxCollQr()).into(binding.uploadWx);
        }
        if(userInfo.getZfbCollQr() != null){
            Glide.with(this).load(userInfo.getZfbCollQr()).into(binding.uploadZfb);
        }

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.image_back){
            finish();
        }else if(view.getId() == R.id.upload_wx){
            // Both permissions must be granted together. If either is missing, the picker is not
            // opened on this tap; the grant callback below only logs, so the picker opens on the
            // next tap once both are granted.
            boolean isAllow = EasyPermission.build()
                    .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            if (isAllow){
                // Picker limited to one croppable image; request code 460 marks the result as the
                // wx slot in `onActivityResult`.
                ImageSelector.builder()
                        // 最大图片选择数量
                        .setMaxSelectCount(1)
                        // 是否支持预览
                        .canPreview(true)
                        // 是否允许使用相机
                        .useCamera(true)
                        //是否支持裁剪休息
                        .setCrop(true)
                        // 展示选择结果
                        .start(this, 460);
            }else {
                requestPermission();
            }
        }else if(view.getId() == R.id.upload_zfb){
            boolean isAllow = EasyPermission.build()
                    .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            if (isAllow){
                // Same picker setup as the wx slot, but request code 461 routes the result to the
                // zfb slot.
                ImageSelector.builder()
                        // 最大图片选择数量
                        .setMaxSelectCount(1)
                        // 是否支持预览
                        .canPreview(true)
                        // 是否允许使用相机
                        .useCamera(true)
                        //是否支持裁剪休息
                        .setCrop(true)
                        // 展示选择结果
                        .start(this, 461);
            }else {
                requestPermission();
            }
        }
    }
    /**
     * Request code 1 is separate from the picker codes 460/461; the callbacks only log or defer to
     * the base class and do not reopen the picker.
     */
    private void requestPermission(){
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .mAlertInfo(new PermissionAlertInfo("**需要申请存储权限、相机权限", "**需要申请存储权限，以便您能够使用相机拍照或选择相册里面的图片"))
                .mResult(new EasyPermissionResult(){
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        Log.d("MainActivity", "onPermissionsAccess: 权限通过");
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, @NonNull List<String> permission) {
                        super.onPermissionsDismiss(requestCode, permission);
                    }
                })
                .requestPermission();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `resultCode` is not checked; only a non-null result intent is handled, and its first
        // "select_result" path is used because the picker allows one image.
        if(requestCode == 460){
            if(data != null){
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                String path = list.get(0);
                // The upload runs asynchronously while the local file is previewed at once, so the
                // preview appears whatever the upload outcome.
                upLoadPic(path,1);
                GlideUtils.glideLocalPic(path,binding.uploadWx);
            }
        }else if(requestCode == 461){
            if(data != null){
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                String path = list.get(0);
                upLoadPic(path,2);
                GlideUtils.glideLocalPic(path,binding.uploadZfb);
            }
        }
    }

    /**
     * `type` is passed through unchanged to `sendPostUpData` (1 for wx, any other value for zfb).
     * Only a reply whose "code" is 0 continues to the second request with its "url" field;
     * failures are dropped silently.
     */
    private void upLoadPic(String path, int type){
        OkHttp3Utils.upLoadOne(path, UrlUtlis.getUrl(UrlUtlis.UrlType.UPLOADFILE), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                AppLog.e("上传  "+object);
                if(object1.optInt("code") == 0){
                    String headImg = object1.optString("url");
                    sendPostUpData(headImg,type);
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }
    /**
     * Sends the user id plus exactly one QR key chosen by type, e.g. type 2 with URL u sends {id,
     * zfbCollQr=u}.
     */
    private void sendPostUpData(String heardUrl,int type){
        Map<String,String> parms = new HashMap<>();
        parms.put("id",Constants.getUserId());
        if(type == 1){
            parms.put("wxCollQr",heardUrl);
        }else {
            parms.put("zfbCollQr",heardUrl);
        }


        OkHttp3Utils.sendPostRequest(UrlUtlis.domain + "/api/driver/uploadCollectionQrCode", parms, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // The server's message is toasted for every parsed reply, including error codes.
                ToastUtils.showCenter(jsonObject.optString("msg"));
                if(jsonObject.optInt("code") != 0){
                    return;
                }
                // Only after the server accepts the change is the matching field set on the cached
                // model, keeping the local copy in step with the server.
                UserInfoMsgModel userInfo = Constants.getUserInfo();
                if(type == 1){
                    userInfo.setWxCollQr(heardUrl);
                }else {
                    userInfo.setZfbCollQr(heardUrl);
                }
                // The whole model is serialised with Gson and stored under "user_info_s",
                // replacing the previous saved copy.
                SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(userInfo));

            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }
}
