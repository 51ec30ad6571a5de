/*
 * Lists StudyModel files for category "4" with paging. Tapping a file starts a download of it and
 * opens DialogVideoShow with its url, title and extension. lzayLoad shows progress and, 500 ms
 * later, requests the current page as a fresh load. The load-more listener raises page and
 * requests an append. Both go through sendPostFile, which reads total and rows from a nested data
 * object. It keeps page, loaded and total consistent: a failed append or a nonzero code rolls page
 * back by one.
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
import com.selvevik.welririx.adapter.AdapterFile;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentListRecycBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogVideoShow;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习天地文件
 */
public class FragmentFile extends BaseLazyFragment {
    /**
     * Page sent with the next request; raised by load-more and lowered when that request fails or
     * returns a nonzero code.
     */
    private int page = 1;
    /**
     * Rows received so far; a fresh load resets it, and each appended page adds its row count.
     */
    private int loaded = 0;
    /**
     * Server's row total from the last code-0 response; load-more stops once loaded reaches it.
     */
    private int total = 0;
    private List<StudyModel> dataList;
    private AdapterFile adapterFile;
    FragmentListRecycBinding binding;

    @Override
    protected void initView() {

        adapterFile = new AdapterFile(R.layout.adapter_file);
        binding.recyc.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyc.setAdapter(adapterFile);
        adapterFile.setEmptyView(setEmpty());

    }

    @Override
    protected void setUpView() {

        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No request once the rows received reach the server total. For example, with
                // total 12 and 10 received, page 2 is fetched.
                if (loaded >= total)
                    refreshLayout.finishLoadMore();
                else {
                    page++;
                    sendPostFile(false, page);
                }
            }
        });
        adapterFile.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StudyModel studyModel = (StudyModel) adapter.getData().get(position);
                // A file missing any of content, title, extension or file size gets only a toast;
                // nothing is downloaded and no screen opens.
                if ((TextUtils.isEmpty(studyModel.getContent()) || (TextUtils.isEmpty(studyModel.getTitle())) || (TextUtils.isEmpty(studyModel.getExtension())) || (TextUtils.isEmpty(studyModel.getFileSize())))) {
                    ToastUtils.showCenter("文件格式有误");
                } else {
                    // The download is started and the viewer screen is opened right away; the
                    // download callbacks below are empty, so its outcome does not affect the
                    // screen.
                    downFile(studyModel);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", studyModel.getContent());
                    bundle.putString("title", studyModel.getTitle());
                    bundle.putString("type", studyModel.getExtension());
                    MyActivityUtil.jumpActivity(getActivity(), DialogVideoShow.class, bundle);
                }

            }

            // Passes content as the address, with title and extension, to
            // OkHttp3Utils.downLoadFile.
            private void downFile(StudyModel studyModel) {
                OkHttp3Utils.downLoadFile(studyModel.getContent(), studyModel.getTitle(), studyModel.getExtension(), new ResultListener() {
                    @Override
                    public void onFilure(Call call) {

                    }

                    @Override
                    public void onSucess(Call call, String object) {

                    }
                });

            }
        });

        // Sends the browse-count update for the same category "4" that the list requests use, once
        // each time setUpView runs.
        upDataBrowNum("4");/**更新浏览量**/
    }


    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_list_recyc, container, false);
        binding = FragmentListRecycBinding.bind(root);
        return root;
    }

    @Override
    public void lzayLoad() {
        showProgressWaite(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPostFile(true, page);
            }
        }, 500L);
    }

    private void sendPostFile(boolean isrefsh, int pages) {
        // Requests category "4" at the given page; isrefsh selects replace or append and controls
        // the rollback.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.STUDYLIST), UrlParams.buildGetStudy("4", pages), new ResultListener() {
            @Override
            public void onFilure(Call call) {
                // On failure the dialog and spinner are dismissed, and only an append rolls page
                // back.
                dissProgressWaite();
                binding.refsh.finishLoadMore();
                if (!isrefsh)
                    page--;
            }

            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("学习天地 " + object);
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                if (object1.optInt("code") == 0) {
                    // The list is created before total is checked; with total 0 it stays unused
                    // and the adapter is not touched.
                    dataList = new ArrayList<>();
                    // Unlike the other list screens, total and rows come from the nested "data"
                    // object of the response.
                    JSONObject object2 = object1.optJSONObject("data");
                    total = object2.optInt("total");
                    if (total > 0) {
                        JSONArray array = object2.optJSONArray("rows");
                        if (isrefsh)
                            loaded = array.length();
                        else
                            loaded += array.length();

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // A row that fails to parse is logged and skipped, while loaded
                                // already counted it.
                                StudyModel studyModel = JsonUtils.parse(array.getJSONObject(i).toString(), StudyModel.class);
                                dataList.add(studyModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (isrefsh)
                            adapterFile.setNewData(dataList);
                        else
                            adapterFile.addData(dataList);
                    }
                    // Stops the load-more spinner after a code-0 response, including when total is
                    // 0.
                    binding.refsh.finishLoadMore();

                } else {
                    // A nonzero code is handled like a failure: the spinner stops and an append
                    // rolls page back.
                    binding.refsh.finishLoadMore();
                    if (!isrefsh)
                        page--;
                }

            }
        });
    }
}
