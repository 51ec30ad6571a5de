/*
 * Shows an agreement whose title arrives as the "xieYi" intent extra. The same string sets the top
 * bar title and, through `UrlParams.buildXieYi`, forms the request sent to the DJXIEYIINFO
 * endpoint. When the reply's code is 0, the HTML in data.content is loaded into a WebView with
 * JavaScript enabled. The link-handling client is installed only then.
 */
package com.selvevik.welririx.ui;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityWebviewXyBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityWebViewXiey extends StatusBarActivity {
    /**
     * Five fixed page addresses, matched by exact string equality in `shouldOverrideUrlLoading`.
     */
    private static String xiaomi = "https://files.example/thwNet/vivo.html";
    private static String oppo = "https://files.example/thwNet/oppo.html";
    private static String vivo = "https://files.example/thwNet/xiaomi.html";
    private static String huawei = "https://files.example/thwNet/huawei.html";
    private static String apple = "https://files.example/thwNet/apple.html";

    ActivityWebviewXyBinding binding;

    @Override
    protected void setLayout() {
        binding = ActivityWebviewXyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.imgBackTop);
    }

    @Override
    protected void initView() {
        String xieYi = getIntent().getExtras().getString("xieYi");
        binding.web.getSettings().setJavaScriptEnabled(true);
        binding.imgBackTop.setImageTitle(xieYi);
        binding.imgBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadContent(xieYi);
    }

    private void loadContent(String content){
        // The title string doubles as the lookup key, so the text shown in the bar decides which
        // agreement is fetched.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJXIEYIINFO), UrlParams.buildXieYi(content), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if(jsonObject.optInt("code") == 0){
                    String content = jsonObject.optJSONObject("data").optString("content");
                    binding.web.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            String url = request.getUrl().toString();
                            // Exact equality means a listed address with an added query string or
                            // fragment no longer matches and falls through to the default branch.
                            if(url.equals(huawei) || url.equals(oppo) || url.equals(xiaomi) || url.equals(vivo) || url.equals(apple)){
                                view.loadUrl(url);
                                return true;
                            }
                            // The base implementation returns false, so links that do not match
                            // are also loaded by this WebView.
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    });
                    // A null base URL makes the WebView use about:blank, so relative links inside
                    // the content have no server to resolve against.
                    binding.web.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
                }
            }

            // A failed request leaves the WebView empty, with no message to the user.
            @Override
            public void onFilure(Call call) {

            }
        });
    }
}
