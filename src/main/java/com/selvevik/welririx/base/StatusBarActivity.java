/*
 * Activity base that always lets creation go on, leaves setLayout and initView for subclasses, and
 * gives setUpView an empty default. It also adds a browse-count post that sends only learnId and
 * logs the reply.
 */
package com.selvevik.welririx.base;

import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class StatusBarActivity extends BaseActivity {
    public void upDataBrowNum(String learnId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("learnId", learnId);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.BROWNUM);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("浏览  " + object);
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    @Override
    protected boolean beforeSetLayout() {
        // Returning true means BaseActivity.onCreate always runs the layout hooks and never
        // finishes early here.
        return true;
    }

    @Override
    protected abstract void setLayout();

    @Override
    protected abstract void initView();

    @Override
    protected void setUpView() {

    }
}
