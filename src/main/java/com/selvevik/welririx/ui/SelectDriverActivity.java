/*
 * Shows drivers near a "longitude,latitude" position passed in the launching Intent, optionally
 * filtered by a typed driver name, and lets the user mark one and return its driver id as the
 * activity result. initView builds the list and starts the first fetch. The Search button and the
 * Enter key refresh the keyword and fetch again, and getNearDriver replaces driverModelList and
 * hands it to the adapter. Selection lives in each model's status field (1 marked, 0 not): item
 * clicks and Cancel rewrite it, and Confirm reads it.
 */
package com.selvevik.welririx.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.SelectDriverAdapter;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivitySelectDriverBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.NearDriverModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDriverActivity extends StatusBarActivity implements View.OnClickListener{
    ActivitySelectDriverBinding binding;
    private SelectDriverAdapter selectDriverAdapter;
    /**
     * Backing list handed to the adapter after each successful fetch; each element's status field
     * is the selection flag that the click handlers change.
     */
    private List<NearDriverModel> driverModelList;
    /**
     * Position string in "longitude,latitude" form, as getNearDriver splits it on the comma; for
     * example "116.4,39.9" gives longitude "116.4" and latitude "39.9".
     */
    private String startIp;
    /**
     * Optional driver-name filter; when null or empty the request carries no keyword parameter.
     */
    private String keyword;
    @Override
    protected void setLayout() {
        binding = ActivitySelectDriverBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.titleBar);
    }

    @Override
    protected void initView() {
        driverModelList = new ArrayList<>();
        // Read before the first fetch at the end of initView; if it is empty, getNearDriver
        // returns at once and no list is loaded.
        startIp = getIntent().getExtras().getString("startIp");
        selectDriverAdapter = new SelectDriverAdapter(R.layout.item_select_driver);
        binding.rvDrivers.setLayoutManager(new LinearLayoutManager(this));
        binding.rvDrivers.setAdapter(selectDriverAdapter);
        selectDriverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: with one result that row is marked whatever position was
                // tapped. Otherwise every row is cleared and then the tapped one is set, so
                // tapping position 2 of three rows leaves statuses 0, 0, 1. With no results the
                // tap does nothing.
                if(driverModelList.size()>0){
                    if (driverModelList.size()==1){
                        driverModelList.get(0).setStatus(1);
                    }else {
                        for (int i = 0; i < driverModelList.size(); i++) {
                            driverModelList.get(i).setStatus(0);
                        }
                        driverModelList.get(position).setStatus(1);
                    }
                    // A full refresh is used because clearing the old mark and setting the new one
                    // can change two rows.
                    selectDriverAdapter.notifyDataSetChanged();
                }
            }
        });
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing only updates keyword and sends no request; a later Search or Enter press
                // reads the field again anyway.
                if(TextUtils.isEmpty(editable.toString())){
                    keyword = "";
                }else {
                    keyword = editable.toString();
                }
            }
        });
        binding.imageBack.setOnClickListener(this);
        binding.tvSearch.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
        binding.tvCancel.setOnClickListener(this);
        getNearDriver(startIp);

    }

    @Override
    public void onClick(View view) {
        // Taps that PhoneUtils.isFastClick reports as too quick are dropped before any button is
        // handled.
        if (PhoneUtils.isFastClick()) return;
        switch (view.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.tvSearch:
               // The trimmed field text replaces the stored keyword before the emptiness check.
               keyword = binding.etSearch.getText().toString().trim();
               // An empty name after trimming only shows a toast, and no request is sent.
               if (TextUtils.isEmpty(keyword)){
                   ToastUtils.showCenter("请填写司机名字");
                   return;
               }
               getNearDriver(startIp);
                break;
            case R.id.tvConfirm:
                // Confirm scans for a row with status 1; if several were marked the last one wins.
                // The chosen driver's id goes back under "assignDriverId" with RESULT_OK. With no
                // mark a toast asks for at least one, and with an empty list nothing happens.
                if(driverModelList.size()>0){
                    int index = -1;
                    for (int i = 0; i < driverModelList.size(); i++) {
                        if(driverModelList.get(i).getStatus()==1){
                            index = i;
                        }
                    }
                    if (index!=-1){
                        AppLog.e("选择结果 : "+"Success"+driverModelList.get(index).getDjDriver().getRealName());
                        String driverId = driverModelList.get(index).getDriverId();
                        Intent i = new Intent();
                        i.putExtra("assignDriverId",driverId);
                        setResult(RESULT_OK,i);
                        finish();
                    }else {
                        AppLog.e("选择结果 : "+"请至少选择一位");
                        ToastUtils.showCenter("请至少选择一位");
                    }
                }
                break;
            case R.id.tvCancel:
                // Cancel clears every mark but keeps the screen open.
                if(driverModelList.size()>0){
                    for (int i = 0; i < driverModelList.size(); i++) {
                        driverModelList.get(i).setStatus(0);
                    }
                    selectDriverAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    /**
     * Splits the position into the longitude and latitude parameters, adds keyword when set and
     * the logged-in user id as driverId, and shows the progress indicator until either callback
     * hides it.
     */
    private void getNearDriver(String cityCode){
        // An empty position means no request and no progress indicator.
        if (TextUtils.isEmpty(cityCode)) return;
        showProgressWaite(true);
        String[] split = cityCode.split(",");
        String longitude = split[0];
        String latitude = split[1];
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("longitude",longitude);
        paramsMap.put("latitude",latitude);
        if (!TextUtils.isEmpty(keyword))
        paramsMap.put("keyword",keyword);
        paramsMap.put("driverId",Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.DJJIEDANNEARBYDRIVERS), paramsMap, new ResultListener() {
            @Override
            public void onSucess(Call call, String responseStr) {
                dissProgressWaite();
                JSONObject jb = JsonUtils.pareJsonObject(responseStr);
                // The response is accepted if code is 0 or a data key is present, so a non-zero
                // code that carries data still fills the list. A missing or empty array only shows
                // a toast and leaves the earlier results in place.
                if(jb.optInt("code")==0 || jb.has("data")){
                   JSONArray jsonArray = jb.optJSONArray("data");
                   if(jsonArray==null || jsonArray.length()==0){
                       ToastUtils.showCenter("附近没有司机");
                       return;
                   }
                    try {
                        // a new search replaces the previous results
                        driverModelList.clear();
                        // Each array element is turned back into text and parsed into a
                        // NearDriverModel by JsonUtils.parse.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NearDriverModel driverModel = JsonUtils.parse(jsonArray.getJSONObject(i).toString(), NearDriverModel.class);
                            driverModelList.add(driverModel);
                        }
                        // The adapter gets driverModelList itself; the click handlers later change
                        // models in this list and call notifyDataSetChanged.
                        selectDriverAdapter.setNewData(driverModelList);
                    } catch (JSONException e) {
                        // If a JSONException occurs, it is printed and setNewData is skipped.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                // On network failure only the progress indicator is hidden and the list stays as
                // it was.
                dissProgressWaite();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Enter and D-pad center keys act like the Search button. An empty name shows
        // a toast and returns false without passing the key to the superclass; a search consumes
        // the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            keyword = binding.etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)){
                ToastUtils.showCenter("请填写司机名字");
                return false;
            }
            getNearDriver(startIp);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
