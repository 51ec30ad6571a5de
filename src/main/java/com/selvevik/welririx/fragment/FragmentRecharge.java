/*
 * Shows a paged list of money history records from the MONEYLOGLIST endpoint. Each request sends
 * "0" and the page number as a string, and each further page is appended when the user scrolls to
 * the bottom. setLayout creates binding before initView and setUpView use it, and lzayLoad makes
 * the first request. The load-more listener and the callbacks share page and total: page rises
 * before each load-more and falls back when that request fails or returns a non-zero code. Total
 * and rows are read from the top level of the response.
 */
package com.selvevik.welririx.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterBillDestails;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentListRecycBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MoneyHisModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecharge extends BaseLazyFragment {
    private AdapterBillDestails adapterBill;
    private List<MoneyHisModel> dataList;
    /**
     * Record count the server reports, replaced by each successful response; load-more stops when
     * the adapter holds exactly this many.
     */
    private int total=0;
    /**
     * Page for the next request. The parameter of the same name in sendPostRecharge hides this
     * field, so the callbacks reach it through FragmentRecharge.this.page.
     */
    private int page=1;

    FragmentListRecycBinding binding;


    /**
     * 初始化UI控件
     */
    @Override
    protected void initView() {
        adapterBill=new AdapterBillDestails(R.layout.adapter_bill_details);
        binding.recyc.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyc.setAdapter(adapterBill);
        adapterBill.setEmptyView(setEmpty());
    }

    /**
     * 监听UI控件
     */
    @Override
    protected void setUpView() {
        // Refresh is turned off, so load-more is the only gesture that fetches more records.
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with total 12 and 10 records shown, page becomes 2 and its rows are
                // appended. The next load-more sees 12 equal 12 and only closes the footer.
                if (total == adapterBill.getData().size()){
                    refreshLayout.finishLoadMore();
                }else {
                    page++;
                    sendPostRecharge(false,page);
                }
            }
        });
    }


    /**
     * 加载layout
     */
    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fragment_list_recyc, container, false);
        binding = FragmentListRecycBinding.bind(inflate);
        return inflate;
    }

    /**
     * 懒加载模式
     */
    @Override
    public void lzayLoad() {
        showProgressWaite(true);
        // The first load runs 500 ms later through a Handler on the current thread, as a refresh
        // of the current page that replaces the adapter's data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPostRecharge(true,page);
            }
        },500);
    }

    private void sendPostRecharge(boolean isfresh,int page){
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MONEYLOGLIST),
                UrlParams.buildMoneyHis("0",page+""), new ResultListener() {
                    @Override
                    public void onSucess(Call call, String object) {
                        JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                        if (jsonObject.optInt("code")==0){
                            total=jsonObject.optInt("total");
                            if (total>0){
                                // A fresh list is made for each response, holding only this page's
                                // rows.
                                dataList=new ArrayList<>();
                                JSONArray array = jsonObject.optJSONArray("rows");
                                for (int i=0;i<array.length();i++){
                                    try {
                                        MoneyHisModel model = JsonUtils.parse(array.getJSONObject(i).toString(), MoneyHisModel.class);
                                        dataList.add(model);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (isfresh){
                                    adapterBill.setNewData(dataList);
                                }else {
                                    adapterBill.addData(dataList);
                                }
                                binding.refsh.finishLoadMore();
                            }

                        }else if (!isfresh){
                            // A load-more that comes back with a non-zero code is undone. The page
                            // goes back by one so the next load-more asks for it again, and the
                            // footer is closed.
                            FragmentRecharge.this.page--;
                            binding.refsh.finishLoadMore();
                        }
                        // The progress dialog is closed after the response is handled, whatever
                        // the code.
                        dissProgressWaite();
                        AppLog.e("充值记录 "+object);

                    }

                    @Override
                    public void onFilure(Call call) {
                        // On failure the progress dialog is closed and a pending load-more is ended.
                        dissProgressWaite();
                        if (!isfresh){
                            FragmentRecharge.this.page--;
                            binding.refsh.finishLoadMore();
                        }
                    }
                });
    }

}
