/*
 * Lists charging entries in a RecyclerView and opens an edit screen for a tapped row. initView
 * sets up the adapter and loads the list through sendCharging. A row tap starts
 * ActivityUpdateCharging for a result with request code 1, and a RESULT_OK answer to that code
 * reloads the list.
 */
package com.selvevik.welririx.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterChargingList;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMyChargingBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.ChargingModel;
import com.selvevik.welririx.model.ChargingRowsModel;
import com.selvevik.welririx.utils.ActivityManagerSingle;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyChargingList extends StatusBarActivity implements View.OnClickListener {
    ActivityMyChargingBinding binding;
    /**
     * Rows from the latest response; each load builds a new list and hands it to the adapter
     * through setNewData or addData.
     */
    private List<ChargingRowsModel> dataList;
    private  AdapterChargingList adapterChargingList;
    /**
     * total comes from each response and decides whether rows are read; page is the page number
     * sent with every request.
     */
    private int  total=0,page=1;

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.charging_list_title){
                finish();
        }
    }

    @Override
    protected void setLayout() {
        binding=ActivityMyChargingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());



        // Registers with ActivityManagerSingle. The window then draws behind a transparent status
        // bar, so the top margin of binding.layout is set to the status bar height to keep the
        // content below it.
        ActivityManagerSingle.getAppManager().addActivity(this);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams)binding.layout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        binding.layout.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView() {
        adapterChargingList=new AdapterChargingList(R.layout.adapter_charging_item);
        binding.recycCharging.setLayoutManager(new LinearLayoutManager(this));
        // The empty view shows while the adapter has no rows, including when the first response
        // reports a total of 0.
        adapterChargingList.setEmptyView(setEmpty());
        binding.chargingListTitle.setOnClickListener(this);
        binding.recycCharging.setAdapter(adapterChargingList);
        sendCharging(true);

    }


    /**
     * Request code 1 is the one the row-click handler uses, and only a RESULT_OK answer to it
     * triggers a full reload.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode==RESULT_OK){
            if (requestCode==1){
                sendCharging(true);

            }
        }

    }

    /**
     * With fresh true the parsed rows replace the list; otherwise they are added after the current
     * rows. A non-zero code or a total of 0 leaves both the adapter and the load-more state
     * unchanged.
     */
    public void sendCharging(boolean fresh){
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.QIBULIST), UrlParams.buildChargingList(page), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e( "订单列表"+result);
                JSONObject jsonObject=JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code")==0){
                    total=jsonObject.optInt("total");
                    if (total>0){
                        dataList=new ArrayList<>();
                        JSONArray jsonArray=jsonObject.optJSONArray("rows");

                        try {
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                ChargingRowsModel chargingRowsModel=JsonUtils.parse(jsonObject1.toString(),ChargingRowsModel.class);
                                if (result!=null){
                                    // Each row's ChargingModel is parsed from the whole response
                                    // body, not from the row object, so every row carries the same
                                    // top-level data.
                                    ChargingModel chargingModel=JsonUtils.parse(result.toString(),ChargingModel.class);
                                    chargingRowsModel.setChargingModel(chargingModel);
                                }
                                dataList.add(chargingRowsModel);
                                // A tap reads the row back from the adapter by position. A row
                                // with no ChargingModel shows a toast; any other row opens the
                                // edit screen with its id and code "2".
                                adapterChargingList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                        ChargingRowsModel chargingRowsModel= (ChargingRowsModel) adapter.getData().get(position);
                                        if (chargingRowsModel.getChargingModel()!=null){
                                            Bundle bundle=new Bundle();
                                            bundle.putString("id",""+chargingRowsModel.getId());
                                            bundle.putString("code","2");
                                            MyActivityUtil.jumpActivityForResult(ActivityMyChargingList.this,ActivityUpdateCharging.class,1,bundle);
                                        }else {
                                            ToastUtils.showCenter("计费信息有误");
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A bad array entry ends the loop, but the rows parsed before it are
                            // still handed to the adapter below.
                            e.printStackTrace();
                        }


                        if (fresh){
                            adapterChargingList.setNewData(dataList);
                        }else {
                            adapterChargingList.addData(dataList);
                        }
                        // Ends the load-more animation of the refresh layout, which happens only
                        // on the path where rows were read.
                        binding.refsh.finishLoadMore();
                    }
                }

                // Runs for every success response, whatever its code.
                dissProgressWaite();

            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }
}
