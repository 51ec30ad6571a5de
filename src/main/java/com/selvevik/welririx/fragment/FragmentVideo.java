/*
 * Shows a single-column list of study items from the STUDYLIST endpoint with "1" as the list
 * value, loading a page at a time as the user scrolls to the bottom, and plays an item's video
 * when its play image is tapped. setLayout creates binding first, initView and setUpView then set
 * up the list and its listeners, and lzayLoad starts the first request. The load-more listener and
 * sendPostVideo's callbacks share page and total: page goes up before each load-more request and
 * back down when it fails. Each successful response replaces total.
 */
package com.selvevik.welririx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterVideo;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentListRecycBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.ui.ActivityVideoPlay;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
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

public class FragmentVideo extends BaseLazyFragment {
    /**
     * Bound in setLayout and read by every other method, so setLayout must run first.
     */
    FragmentListRecycBinding binding;
    private AdapterVideo adapterVideo;
    private List<StudyModel> dataList;
    /**
     * Next page to fetch, starting at 1.
     */
    private int page=1;
    /**
     * Item count the server reports; it is zero until the first successful response.
     */
    private int total=0;





    /**
     * 初始化UI控件
     */
    @Override
    protected void initView() {
        adapterVideo=new AdapterVideo(R.layout.adapter_video,getActivity());
        binding.recyc.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyc.setAdapter(adapterVideo);
        adapterVideo.setEmptyView(setEmpty());

    }

    /**
     * 监听UI控件
     */
    @Override
    protected void setUpView() {
        // Refresh is turned off, so only load-more at the bottom fetches further pages.
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with total 8 and 5 items shown, page 2 is requested and appended.
                // The next load-more sees 8 equal 8 and just closes the footer.
                if (total == adapterVideo.getData().size()){
                    refreshLayout.finishLoadMore();
                }else {
                    page++;
                    sendPostVideo(false,page);
                }
            }
        });
        // Playback is driven by child-view clicks rather than whole-row clicks, and only the view
        // with id video_play_img reacts.
        adapterVideo.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StudyModel model = (StudyModel) adapter.getData().get(position);
                if (view.getId()==R.id.video_play_img){
                    // TextUtils.isEmpty treats null and "" alike, so either one shows the toast
                    // instead of opening the player.
                    if (TextUtils.isEmpty(model.getContent())){
                        ToastUtils.showCenter("视频链接不可用");
                    }else {
                        Bundle bundle=new Bundle();
                        bundle.putString("url",model.getContent());
                        MyActivityUtil.jumpActivity(getActivity(), ActivityVideoPlay.class,bundle);
                    }
                }
            }
        });

        // Called with the same "1" that sendPostVideo passes to buildGetStudy.
        upDataBrowNum("1");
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
        // The first request runs 500 ms later through a Handler on the current thread, as a
        // refresh of the current page that replaces the adapter's data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPostVideo(true,page);
            }
        },500);

    }

    /**
     * When isrefsh is true the adapter's items are replaced with this page; when it is false the
     * page is appended after them.
     */
    private void sendPostVideo(boolean isrefsh,int pages){
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.STUDYLIST), UrlParams.buildGetStudy("1",pages), new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("学习天地 "+object);
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // Only code 0 updates the list, and total and rows come from the nested "data"
                // object.
                if (jsonObject.optInt("code")==0){
                    // A new list is made for each response, so it carries only this page's rows.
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
                            adapterVideo.setNewData(dataList);
                        }else {
                            adapterVideo.addData(dataList);
                        }
                        binding.refsh.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                // On failure the progress dialog and load-more footer are closed, and a load-more
                // page number is stepped back so that page is requested again.
                dissProgressWaite();
                if (!isrefsh){
                    page--;
                }
                binding.refsh.finishLoadMore();
            }
        });
    }
}
