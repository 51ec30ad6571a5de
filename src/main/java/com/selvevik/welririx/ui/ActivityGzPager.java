/*
 * Shows rules text fetched from the server. On start it requests the INVITEGUIZ URL and renders
 * the returned data.rule string as HTML in the WebView; a non-zero code shows the server's msg
 * instead. Tapping the title closes the screen.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityGzPagerBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityGzPager extends StatusBarActivity implements View.OnClickListener {
    ActivityGzPagerBinding binding;
    @Override
    protected void setLayout() {
        binding = ActivityGzPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.gzTitle);
    }

    @Override
    protected void initView() {
        binding.gzTitle.setOnClickListener(this);
        // JavaScript is enabled before any content is loaded, so scripts embedded in the returned
        // HTML run.
        binding.web.getSettings().setJavaScriptEnabled(true);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.INVITEGUIZ);
        OkHttp3Utils.sendPostRequest(url, UrlParams.buildGetWelPic(), new ResultListener() {
            @Override
            public void onSucess(Call call, String string) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(string);
                if (jsonObject.optInt("code")==0){
                    JSONObject dataB = jsonObject.optJSONObject("data");
                    String rule = dataB.optString("rule");
                    // The rule is HTML markup, not a URL. With a null base URL, relative links in
                    // it resolve against about:blank, so only absolute URLs load.
                    binding.web.loadDataWithBaseURL(null,rule,"text/html","UTF-8",null);
                }else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }
            @Override
            public void onFilure(Call call) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gz_title:
                finish();
                break;
        }
    }
}
