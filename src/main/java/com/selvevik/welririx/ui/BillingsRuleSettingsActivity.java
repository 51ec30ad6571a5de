/*
 * Shows the driver's billing templates in a list, lets the driver pick the template in use, and
 * opens screens to edit a template or add a new one. On start it shows a progress dialog and
 * fetches the templates by driver id. It parses them into dataList and the adapter, then writes
 * the in-use template's name into the header. Choosing a row sends a select request, and when the
 * server answers with code 0 the list is cleared and fetched again, so the rows and header follow
 * the server. Each request's callbacks dismiss the dialog, either directly or through the refetch
 * they start.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.NewTemplateRulesAdapter;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityBillingRuleSettingsBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.TemplateRulesModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingsRuleSettingsActivity extends StatusBarActivity implements View.OnClickListener {
    ActivityBillingRuleSettingsBinding binding;
    /**
     * Holds the rows parsed from the last fetch. It is cleared together with the adapter's data
     * before every fetch, because sendRequest appends rather than replaces.
     */
    private ArrayList<TemplateRulesModel> dataList = new ArrayList<>();
    private NewTemplateRulesAdapter adapter;

    @Override
    protected void setLayout() {
        binding = ActivityBillingRuleSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
    }

    @Override
    protected void initView() {
        adapter = new NewTemplateRulesAdapter(R.layout.item_billing_rules);
        binding.rv.setLayoutManager(new LinearLayoutManager(this));

        // The empty view appears whenever the adapter has no rows, for example when the server
        // returns no templates.
        adapter.setEmptyView(setEmpty());
        binding.rv.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's own data, so position indexes the rows
                // actually displayed.
                TemplateRulesModel item = (TemplateRulesModel) adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.tvSelect:
                        // The header changes before the server confirms. A successful select then
                        // refetches, and the refetch rewrites the header from each row's selected
                        // flag.
                        binding.tvTemplateUsed.setText(item.getTemplateName());
                        showProgressWaite(false);
                        setDefault(item.getTemplateId());
                        break;
                    case R.id.tvEdit:
                        Bundle bundle = new Bundle();
                        bundle.putString("templateId",item.getTemplateId());
                        MyActivityUtil.jumpActivityFinish(BillingsRuleSettingsActivity.this, EditBillingTemplateActivity.class,bundle);
                        break;
                }
            }
        });

        binding.imageBack.setOnClickListener(this);
        binding.tvNewTemplate.setOnClickListener(this);

        showProgressWaite(true);
        // Both lists are emptied before the first fetch for the same reason as before a refetch:
        // results are appended to them.
        dataList.clear();
        adapter.getData().clear();
        sendRequest();
    }

    private void sendRequest() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.BILLINGTEMPLATELISTBYDRIVERID), paramsMap, new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                dissProgressWaite();
                JSONObject jsonObject = JsonUtils.pareJsonObject(response);
                // Rows are parsed when code is 0, or with any code when a data key is present. A
                // missing or empty array leaves the list empty and the header unchanged.
                if (jsonObject.optInt("code") == 0 || jsonObject.has("data")) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array == null || array.length() == 0) {
                        return;
                    }

                    try {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into text and mapped to
                            // TemplateRulesModel. A JSONException on any element skips addData, so
                            // earlier rows stay in dataList but are not shown.
                            TemplateRulesModel model = JsonUtils.parse(array.getJSONObject(i).toString(), TemplateRulesModel.class);
                            dataList.add(model);
                        }
                        adapter.addData(dataList);
                        // Show the selected template, or the first one when none is selected
                        int position = -1;
                        // The loop does not stop at the first match, so the last row with selected
                        // equal to 1 wins; for example, flags 1,0,1 give position 2.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getSelected() == 1) {
                                position = i;
                            }
                        }
                        // Index 0 exists here because an empty array returned early and at least
                        // one row was added.
                        if(position==-1){
                            binding.tvTemplateUsed.setText(dataList.get(0).getTemplateName());
                        }else {
                            binding.tvTemplateUsed.setText(dataList.get(position).getTemplateName());
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                // A failed fetch only dismisses the dialog, so the list stays as it was cleared.
                dissProgressWaite();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps that PhoneUtils.isFastClick reports as too quick are ignored.
        if (PhoneUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.tvNewTemplate:
                MyActivityUtil.jumpActivityFinish(this, AddedBillingTemplateActivity.class);
                break;
        }
    }

    /**
     * Sends the chosen template id with the driver id. On code 0 it starts a refetch, which
     * dismisses the progress dialog. On any other code it dismisses the dialog here and shows the
     * server's msg.
     */
    private void setDefault(String templateId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("driverId", Constants.getUserId());
        paramsMap.put("templateId", templateId);
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.BILLINGTEMPLATESELECT), paramsMap, new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                AppLog.e("设置默认选择 "+ response);
                JSONObject jsonObject = JsonUtils.pareJsonObject(response);
                if (jsonObject.optInt("code") == 0) {
                    jsonObject.optJSONObject("data");
                    dataList.clear();
                    adapter.getData().clear();
                    sendRequest();
                }else {
                    dissProgressWaite();
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                // A network failure dismisses the dialog and shows a fixed message, with no
                // refetch.
                ToastUtils.showCenter("网络异常，请稍后重试");
            }
        });
    }

}
