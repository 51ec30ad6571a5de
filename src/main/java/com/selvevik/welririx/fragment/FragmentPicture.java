/*
 * Shows a two-column grid of study items fetched page by page from the STUDYLIST endpoint with "3"
 * as the list value, and opens ActivityPhotoView when an item is tapped. setLayout creates binding
 * before initView and setUpView use it, and lzayLoad then starts the first request. The load-more
 * listener and the response callbacks share page and total: page rises by one before each
 * load-more request and falls back when that request fails. Each successful response replaces
 * total.
 */
package com.selvevik.welririx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterPicture;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentListRecycBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.ui.ActivityPhotoView;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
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

public class FragmentPicture extends BaseLazyFragment {
    /**
     * Set in setLayout and read by every other method, so setLayout has to run before them.
     */
    FragmentListRecycBinding binding;
    private AdapterPicture adapterPicture;
    /**
     * Next page to request; it starts at 1 for the first load and rises by one for each load-more.
     */
    private int page=1;
    private List<StudyModel> dataList;
    /**
     * Item count the server reports for this list, used to tell when every item is already shown.
     */
    private int total=0;

    /**
     * 初始化UI控件
     */
    @Override
    protected void initView() {
        adapterPicture = new AdapterPicture(R.layout.adapter_picture);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyc.setLayoutManager(layoutManager);
        binding.recyc.setAdapter(adapterPicture);
        adapterPicture.setEmptyView(setEmpty());
    }

    /**
     * 监听UI控件
     */
    @Override
    protected void setUpView() {
        // Pull-to-refresh is turned off, so after the first load only load-more at the bottom of
        // the grid sends requests.
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops once the adapter holds as many items as the server's total. For example,
                // with total 25 and 20 items shown, page 2 is requested; after it adds 5 more, 25
                // equals 25 and the footer just closes.
                if (total == adapterPicture.getData().size()){
                    refreshLayout.finishLoadMore();
                }else {
                    page++;
                    sendPostPicTure(false,page);
                }
            }
        });
        adapterPicture.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is read back from the adapter's data, and its content field is
                // passed to the photo screen under the key "url".
                StudyModel model = (StudyModel) adapter.getData().get(position);
                Bundle bundle=new Bundle();
                bundle.putString("url",model.getContent());
                MyActivityUtil.jumpActivity(getActivity(), ActivityPhotoView.class,bundle);
            }
        });
        // Called with the same "3" that sendPostPicTure passes to buildGetStudy.
        upDataBrowNum("3");
    }

    /**
     * 加载layout
     */
    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_list_recyc, container, false);
        binding = FragmentListRecycBinding.bind(view);
        return view;
    }

    /**
     * 懒加载模式
     */
    @Override
    public void lzayLoad() {
        showProgressWaite(true);
        // The first request runs 500 ms later through a Handler on the current thread. It loads
        // the current page as a refresh, so its rows replace the adapter's data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPostPicTure(true,page);
            }
        },500);

    }

    /**
     * Requests one page. When isrefsh is true the adapter's list is replaced with the result; when
     * it is false the result is appended after the items already shown.
     */
    private void sendPostPicTure(boolean isrefsh,int pages){
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.STUDYLIST), UrlParams.buildGetStudy("3",pages), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("学习天地 图片 "+object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // Only code 0 is handled, and total and rows are read from the nested "data"
                // object.
                if (jsonObject.optInt("code")==0){
                    // A new list is made for each response, so it holds only this page's rows.
                    dataList=new ArrayList<>();
                    JSONObject data = jsonObject.optJSONObject("data");
                    total=data.optInt("total");
                    if (total>0){
                        JSONArray array = data.optJSONArray("rows");
                        for (int i=0;i<array.length();i++){
                            try {
                                // A row that throws JSONException is logged and skipped, and the
                                // remaining rows are still added.
                                StudyModel model=JsonUtils.parse(array.getJSONObject(i).toString(),StudyModel.class);
                                dataList.add(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isrefsh){
                            adapterPicture.setNewData(dataList);
                        }else {
                            adapterPicture.addData(dataList);
                        }
                        binding.refsh.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                // On failure the progress dialog and the load-more footer are closed, and a
                // load-more page number is stepped back so the same page is requested again.
                dissProgressWaite();
                if (!isrefsh){
                    page--;
                }
                binding.refsh.finishLoadMore();
            }
        });
    }
}
