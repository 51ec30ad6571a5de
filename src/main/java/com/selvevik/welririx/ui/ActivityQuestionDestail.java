/*
 * Displays a question and its HTML answer. The "title" extra goes into a text view, and the
 * "content" extra is rendered as HTML in a WebView with JavaScript enabled. Tapping the title bar
 * finishes the activity.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.view.View;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityQuestionDeatilsBinding;
import com.selvevik.welririx.utils.StatusBarUtils;

public class ActivityQuestionDestail extends StatusBarActivity {
    ActivityQuestionDeatilsBinding binding;
    private String quse;
    private String content;

    @Override
    protected void setLayout() {
        binding = ActivityQuestionDeatilsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.quesTitle);
        // The extras are read in setLayout, before initView, so content is already filled when the
        // WebView loads it.
        Bundle extras = getIntent().getExtras();
        quse = extras.getString("title");
        content = extras.getString("content");
        binding.questionDes.setText(quse);
    }

    @Override
    protected void initView() {
        binding.quesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //先要设置支持JavaScript
        binding.web.getSettings().setJavaScriptEnabled(true);
        // With a null base URL and a null history URL, the HTML is loaded as inline data and
        // decoded as UTF-8.
        binding.web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
