/*
 * Shows the user's WeChat or Alipay collection QR code, and two text buttons switch between them.
 * initView loads the user model once from Constants.getUserInfo and simulates a tap on the WeChat
 * button, so the WeChat code appears first. When the chosen code is missing, the image is cleared
 * and the hint text becomes an upload prompt that opens the upload screen when tapped.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.bumptech.glide.Glide;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMyQrcodeBinding;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.Utils;

/**
 * 我的码
 */
public class ActivityMyQrcode extends StatusBarActivity implements View.OnClickListener {

    ActivityMyQrcodeBinding binding;
    /**
     * Read once in initView, so changes to the user info made elsewhere appear only when this
     * activity is created again.
     */
    UserInfoMsgModel info;

    @Override
    protected void setLayout() {
        binding = ActivityMyQrcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
    }

    @Override
    protected void initView() {
        info = Constants.getUserInfo();

        binding.wx.setOnClickListener(this);
        binding.zfb.setOnClickListener(this);
        binding.text2.setOnClickListener(this);

        //选中/未选中的文字颜色
        binding.wx.setTextColor(Utils.getCheckedStateList(new int[]{
                getResources().getColor(R.color.white),
                -3683894}));

        binding.zfb.setTextColor(Utils.getCheckedStateList(new int[]{
                getResources().getColor(R.color.white),
                -3683894}));
        // Must run after info is set and the listeners are attached, because onClick reads info
        // and the click reaches onClick only through the listener.
        binding.wx.performClick();  //模拟点击
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wx) {
            binding.wx.setSelected(true);
            binding.zfb.setSelected(false);
            binding.wx.setTextSize(25);
            binding.zfb.setTextSize(15);
            // Only null counts as missing. An empty string still goes to Glide and the hint asks
            // the user to scan.
            if (info.getWxCollQr() != null) {
                binding.text2.setText("请使用微信扫码");
                Glide.with(this).load(info.getWxCollQr()).into(binding.qrcode);
            } else {
                binding.qrcode.setImageBitmap(null);
                binding.text2.setText("请上传收款码");
            }
        } else if (v.getId() == R.id.zfb) {
            binding.wx.setSelected(false);
            binding.zfb.setSelected(true);
            binding.wx.setTextSize(15);
            binding.zfb.setTextSize(25);
            if (info.getZfbCollQr() != null) {
                binding.text2.setText("请使用支付宝扫码");
                Glide.with(this).load(info.getZfbCollQr()).into(binding.qrcode);
            } else {
                binding.text2.setText("请上传收款码");
                binding.qrcode.setImageBitmap(null);
            }
        } else if (v.getId() == R.id.text2) {
            // The hint text works as the mode flag: the upload screen opens only while it holds
            // the exact prompt set by the missing-code branches above.
            if (binding.text2.getText().equals("请上传收款码")){
                MyActivityUtil.jumpActivity(this, ActivityUploadQrcode.class);
            }
        }
    }
}
