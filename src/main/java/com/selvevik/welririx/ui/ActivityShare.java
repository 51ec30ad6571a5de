/*
 * Shows the user's promotion QR code and shares a screenshot of it. initView requests the
 * promotion URL and code for Constants.getUserId() and renders them as a QR bitmap. The share
 * button opens a ShareDialog, created on first use, whose ShareListener callback is this activity.
 * onShare hides the share and back controls, captures the root view as JPEG bytes and passes them
 * to WeChatApiUtil. The dialog's dismiss listener then makes the controls visible again.
 */
package com.selvevik.welririx.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityShareBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.QRCodeUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.Utils;
import com.selvevik.welririx.utils.WeChatApiUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityShare extends StatusBarActivity implements View.OnClickListener, ShareDialog.ShareListener {

    ActivityShareBinding binding;
    ShareDialog dialog;

    @Override
    protected void setLayout() {
        binding = ActivityShareBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.imageBack);
        binding.imageBack.setImageTintList(ColorStateList.valueOf(Color.WHITE));
    }

    @Override
    protected void initView() {
        binding.shareTv.setOnClickListener(this);
        binding.imageBack.setOnClickListener(this);
        getQRCode();
    }

    private void getQRCode() {
        Map<String, String> map = new HashMap<>();
        map.put("id", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.PROMOTIONCODE),
                map, new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        // The QR image is set only for code 0; on any other code or a network
                        // failure the image view is left unchanged.
                        if (jsonObject.optInt("code") == 0) {
                            String url = jsonObject.optJSONObject("data").optString("url");
                            String promotionCode = jsonObject.optJSONObject("data").optString("promotionCode");
                            // The QR content is the url with the code appended as a query
                            // parameter, so url U and code ABC give "U?promotionCode=ABC"; width
                            // and height are each 170 passed through Utils.dip.
                            Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(url + "?promotionCode=" + promotionCode,
                                    Utils.dip(ActivityShare.this, 170), Utils.dip(ActivityShare.this, 170));
                            binding.qrcode.setImageBitmap(qrCodeBitmap);
                        }
                    }

                    @Override
                    public void onFilure(Call call) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_tv) {
            // Created once and reused on later taps, so the share and dismiss listeners are
            // attached only once.
            if (dialog == null) {
                dialog = new ShareDialog(this);
                dialog.setShareListener(this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Brings back the controls that onShare hid before taking the capture.
                        binding.shareTv.setVisibility(View.VISIBLE);
                        binding.imageBack.setVisibility(View.VISIBLE);
                    }
                });
            }
            dialog.show();
        } else if (view.getId() == R.id.image_back) {
            ActivityShare.this.finish();
        }
    }

    @Override
    public void onShare(int type) {
        // Hidden before the capture so that the button and the back arrow are left out of the
        // shared image.
        binding.shareTv.setVisibility(View.GONE);
        binding.imageBack.setVisibility(View.GONE);
        binding.getRoot().setDrawingCacheEnabled(true);
        binding.getRoot().buildDrawingCache();
        // Copies the drawing cache into a new bitmap, which the compression below reads.
        Bitmap bm = Bitmap.createBitmap(binding.getRoot().getDrawingCache());
        Log.d("ActivityShare", "onShare:" + type);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 40 keeps the byte array small; type 0 is passed to shareWxBitmap as true
        // and any other type as false.
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        WeChatApiUtil.shareWxBitmap(baos.toByteArray(), type == 0);
    }
}
