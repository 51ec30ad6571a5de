/*
 * Profile screen that shows a masked phone number, verification status, real name and avatar, all
 * taken from the user info cached as JSON under "user_info_s" on each onResume. Tapping
 * verification opens one of three screens, chosen by the cached status and the photo field.
 * Changing the avatar runs a chain: a permission check, an image picker with crop, upload of the
 * picked file, a profile update with the returned URL, and finally a refresh through the inherited
 * getUserInfoAll.
 */
package com.selvevik.welririx.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityPersionBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityPersonal extends StatusBarActivity implements View.OnClickListener {

    ActivityPersionBinding binding;

    /**
     * Cached copy taken in initView. onClick reads it again before use, so it sees the latest
     * cached status.
     */
    UserInfoMsgModel msgModelt;

    // 上传后的头像地址
    private String heardUrl;

    private static final int REQUEST_PERMISSION_CODE = 123;

    @Override
    protected void setLayout() {

        binding = ActivityPersionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        StatusBarUtils.setLiuHaiPhone(this, binding.personalTitle);
    }

    @Override
    protected void initView() {

        binding.perLineRz.setOnClickListener(this);
        binding.personalTitle.setOnClickListener(this);
        binding.perLineHead.setOnClickListener(this);

        msgModelt = JsonUtils.parse(SPUtils.getInstance().getString("user_info_s"), UserInfoMsgModel.class);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //认证
            case R.id.per_line_rz:

                msgModelt = JsonUtils.parse(SPUtils.getInstance().getString("user_info_s"), UserInfoMsgModel.class);
                if (msgModelt == null) {
                    break;
                }

                // Status 1 means verified and opens the success screen; any other value enters the
                // verification flow.
                if (msgModelt.getStatus() == 1) {

                    binding.perRzStatus.setText("已实名");
                    MyActivityUtil.jumpActivity(this, ActivityRzSucessPager.class);

                } else {

                    binding.perRzStatus.setText("去认证");

                    // Read from Constants.getUserInfo, not from the cache parsed above. An empty
                    // photo opens the driver application, and a non-empty one means an application
                    // is already under review.
                    String photo = Constants.getUserInfo().getPhoto();

                    if (TextUtils.isEmpty(photo)) {

                        MyActivityUtil.jumpActivity(this, ActivityApplyDriver.class);

                    } else {

                        //申请实名审核中
                        MyActivityUtil.jumpActivity(this, ActivityApplyShenH.class);

                    }
                }

                break;

            case R.id.personal_title:
                finish();
                break;

            //头像更改
            case R.id.per_line_head:

                // The picker opens only when both write-storage and camera are granted. Otherwise
                // requestPermission asks for them, and because its grant callback only logs, the
                // user must tap again.
                boolean perms = EasyPermission.build()
                        .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                if (perms) {

                    // Started with request code 1 + 460 = 461, which onActivityResult matches with
                    // the same sum, so the two must change together.
                    ImageSelector.builder()
                            .setMaxSelectCount(1)//最大选择图片数量
                            .canPreview(true) //可以预览图片
                            .useCamera(true) // 可以拍照
                            .setCrop(true)  // 裁剪图片
                            .start(this, 1 + 460); // 打开相册

                } else {
                    requestPermission();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserInfoMsgModel modelt = JsonUtils.parse(SPUtils.getInstance().getString("user_info_s"), UserInfoMsgModel.class);

        // With nothing cached, the views keep their layout defaults.
        if (modelt == null) {
            return;
        }

        //默认的用户手机号码
        String userPhone = modelt.getPhone();
        // Keeps characters 0–2 and 7–10 and masks the middle, so 13812345678 shows as 138****5678.
        // The phone must have at least 11 characters.
        String str = userPhone.substring(0, 3);
        String str1 = userPhone.substring(7, 11);
        binding.perPhone.setText(str + "****" + str1);

        // The real name is shown only when status is 1; otherwise the name view is cleared.
        if (modelt.getStatus() == 1) {

            binding.perRzStatus.setText("已实名");
            binding.perNick.setText(modelt.getRealName());

        } else {

            binding.perRzStatus.setText("去认证");
            binding.perNick.setText("");
        }

        //头像
        String touxiang = modelt.getTouxiang();
        GlideUtils.glideNetHeard(touxiang, binding.perHead);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code and a non-null Intent are checked. The first path in
        // "select_result" is uploaded, which fits the single-image limit set in onClick.
        if (requestCode == 1 + 460 && data != null) {

            ArrayList<String> selectPaths = data.getStringArrayListExtra("select_result");
            String imgPath = selectPaths.get(0);
            upLoadPic(imgPath);
        }
    }

    /**
     * 上传单张图片
     */
    private void upLoadPic(String imgPath) {

        OkHttp3Utils.upLoadOne(imgPath, UrlUtlis.getUrl(UrlUtlis.UrlType.UPLOADFILE), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {

                JSONObject jsONObject = JsonUtils.pareJsonObject(response);
                AppLog.e("上传  " + response);

                // On code 0 the new avatar is shown at once from the returned URL, before the
                // profile update replies. Other codes and failures leave the avatar unchanged.
                if (jsONObject.optInt("code") == 0) {

                    heardUrl = jsONObject.optString("url");

                    GlideUtils.glideNetHeard(heardUrl, binding.perHead);
                    sendPostUpData(heardUrl);
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }


    /**
     * 更新头像
     */
    private void sendPostUpData(String heardUrl) {

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DRIVERUPDATE), UrlParams.buildUpDataHead(heardUrl), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                // Any reply, whatever its content, triggers getUserInfoAll. This class doesn't
                // override it, so the inherited version runs.
                getUserInfoAll();
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    // 检查存储权限和相机权限
    private boolean checkPermission() {

        int readExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        return readExternalStorage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED;

    }


    private void requestPermission() {

        // Requests write-storage and camera under request code 1. The result callbacks only log or
        // defer to super, so nothing opens by itself after a grant.
        EasyPermission.build()
                .mRequestCode(1)
                .mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .mAlertInfo(new PermissionAlertInfo("**需要申请存储权限、相机权限", "**需要申请存储权限，以便您能够使用相机拍照或选择相册里面的图片"))
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        Log.d("MainActivity", "onPermissionsAccess: 权限通过");
                    }


                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);

                    }
                }).requestPermission();
    }
}
