/*
 * Shows the signed-in driver's certification details. initView opens a progress dialog and calls
 * getUserInfoAll, which posts the user id from Constants to USERINFO. On code 0 it caches the
 * parsed UserInfoMsgModel in SPUtils under "user_info_s", fills the text views and loads up to
 * four document images with Glide. Each callback branch closes the dialog.
 */
package com.selvevik.welririx.ui;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityRzSucesdPagerBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityRzSucessPager extends StatusBarActivity {
    ActivityRzSucesdPagerBinding binding;

    @Override
    protected void setLayout() {
        binding = ActivityRzSucesdPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        binding.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showProgressWaite(true);
        getUserInfoAll();
    }


    @Override
    public void getUserInfoAll() {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.USERINFO), UrlParams.buildGetUserInfo(Constants.getUserId()), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("司机详情 " + object);
                // A plain substring test on the raw body: a reply that does not contain the text
                // "data" anywhere is dropped before JSON parsing.
                if (!object.contains("data")) {
                    dissProgressWaite();
                    return;
                }
                JSONObject result = JsonUtils.pareJsonObject(object);
                int code = result.optInt("code");
                // A non-zero code leaves the views empty, and the dialog is still closed below.
                if (code == 0) {
                    JSONObject data = result.optJSONObject("data");
                    UserInfoMsgModel userInfoMsgModel = JsonUtils.parse(data.toString(), UserInfoMsgModel.class);
                    SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(userInfoMsgModel));
                    binding.userNameTv.setText(userInfoMsgModel.getRealName());
                    binding.userCityTv.setText(userInfoMsgModel.getCity());
                    binding.userLevelTv.setText(userInfoMsgModel.getDrivingYears());
                    binding.userLianxirenTv.setText(userInfoMsgModel.getJinjiphone());
                    binding.userLianxirenPhoneTv.setText(userInfoMsgModel.getCardNum());

                    // photo and photo1 each hold comma-separated URLs. The first two entries of
                    // photo go to idCardIv1 and idCardIv2, those of photo1 to idCardIv3 and
                    // idCardIv4, and further entries are ignored. For example, "a,b,c" loads a and
                    // b only.
                    String photo = userInfoMsgModel.getPhoto();
                    String photo1 = userInfoMsgModel.getPhoto1();
                    // An empty or null string skips both images. Splitting a non-empty string
                    // yields at least one element, so split[0] exists.
                    if (!TextUtils.isEmpty(photo)) {
                        String[] split = photo.split(",");
                        Glide.with(ActivityRzSucessPager.this).load(split[0]).into(binding.idCardIv1);
                        if (split.length > 1) {
                            Glide.with(ActivityRzSucessPager.this).load(split[1]).into(binding.idCardIv2);
                        }
                    }
                    if (!TextUtils.isEmpty(photo1)) {
                        String[] split = photo1.split(",");
                        Glide.with(ActivityRzSucessPager.this).load(split[0]).into(binding.idCardIv3);
                        if (split.length > 1) {
                            Glide.with(ActivityRzSucessPager.this).load(split[1]).into(binding.idCardIv4);
                        }
                    }
                }


                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }
}
