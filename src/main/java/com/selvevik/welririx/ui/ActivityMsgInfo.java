/*
 * Shows one message's title, time and content, fetched with the id passed in the launching intent.
 * initView reads the id, shows a progress indicator and posts the detail request. The callback
 * hides the indicator, then either fills the views or shows the server's msg as a toast.
 */
package com.selvevik.welririx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMsgInfoBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MsgListModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityMsgInfo extends StatusBarActivity implements View.OnClickListener {

    /**
     * Comes from the "id" extra; the launching intent must carry extras, because getExtras is used
     * without a null check.
     */
    private String id;
    ActivityMsgInfoBinding binding;
    @Override
    protected void setLayout() {
        binding=ActivityMsgInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.titleInfo);

    }

    @Override
    protected void initView() {
        binding.titleInfo.setOnClickListener(this);
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        id=bundle.getString("id");
        showProgressWaite(true);
        sendPostMsgInfo(id);

    }

    private void sendPostMsgInfo(String id){

        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MESSAGEDETAILS), UrlParams.buildMessageDetalis(id), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {

                JSONObject jsonObject=JsonUtils.pareJsonObject(result);
                // Hidden before any parsing, so the indicator goes away on both the success branch
                // and the error branch.
                dissProgressWaite();
                if (jsonObject.optInt("code")==0){

                    JSONObject jsonObject1=jsonObject.optJSONObject("data");

                    MsgListModel msgListModel=JsonUtils.parse(jsonObject1.toString(),MsgListModel.class);
                    String title=msgListModel.getTitle();
                    String content=msgListModel.getContent();
                    String time=msgListModel.getCreateTime();
                    // Empty fields are skipped, so those views keep the layout's own text.
                    if (!TextUtils.isEmpty(title)){
                        binding.msgTitle.setText(title);
                    }
                    if (!TextUtils.isEmpty(time)){
                        binding.msgTime.setText(time);
                    }
                    if (!TextUtils.isEmpty(content)){
                        binding.msgContent.setText(content);
                    }


                }else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }

                AppLog.e("消息详情  "+result);
            }

            @Override
            public void onFilure(Call call) {
                // On a network failure only the indicator is hidden; the views keep their layout
                // text and no message is shown.
                dissProgressWaite();
            }
        });

    }

    @Override
    public void onClick(View view) {

        if (view.getId()==R.id.title_info){
            finish();
        }

    }
}
