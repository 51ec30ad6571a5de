/*
 * Shows the HTML string passed in the xieYi extra in a WebView with JavaScript enabled. The back
 * image at the top closes the screen.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityWebviewXyBinding;
import com.selvevik.welririx.utils.StatusBarUtils;

public class ActivityADPager extends StatusBarActivity {
    ActivityWebviewXyBinding binding;

    @Override
    protected void setLayout() {
        binding = ActivityWebviewXyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.imgBackTop);
    }

    @Override
    protected void initView() {
        // The launching intent must carry extras, because getExtras is dereferenced directly.
        String stringextra = getIntent().getExtras().getString("xieYi");
        binding.web.getSettings().setJavaScriptEnabled(true);
        // With a null base URL the string is loaded as standalone HTML, and relative links resolve
        // against about:blank.
        binding.web.loadDataWithBaseURL(null, stringextra, "text/html", "UTF-8", null);

        binding.imgBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
