/*
 * Shows a paged list of dispatch orders for one type passed through newInstance, and opens an
 * order's details screen when it is tapped. Loading is driven by onResume rather than lzayLoad:
 * every resume resets page to 1 and fetches a fresh first page. The load-more listener fetches and
 * appends the following pages. sendRequest shares total, page and loaded with that listener, and
 * rolls page back when an append fails or returns a nonzero code. It checks binding for null
 * because onDestroyView clears it, and a response can arrive after that.
 */
package com.selvevik.welririx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterDispatchList;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentDispatchListBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.DjOrderModel;
import com.selvevik.welririx.ui.GrabOrderDetailsActivity;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派单看板
 */
public class FragmentDispatch extends BaseLazyFragment {
    /**
     * Left empty because onResume does the loading for this fragment.
     */
    @Override
    public void lzayLoad() {

    }
    FragmentDispatchListBinding binding;
    private List<DjOrderModel> dataList;
    private AdapterDispatchList adapter;
    private int total = 0;
    private int page = 1;
    /**
     * Rows received so far; reset by a fresh first page and increased by each appended page, then
     * compared with total.
     */
    private int loaded = 0;
    /**
     * Read from the arguments in onCreate (null without arguments) and sent unchanged with every
     * page request.
     */
    private String type;
    private static final String TYPE = "type";
    /**
     * Stores type in the fragment's arguments so onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static FragmentDispatch newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        FragmentDispatch fragment = new FragmentDispatch();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
        Log.d("FragmentDispatch", "onCreate: ");
    }

    @Override
    protected void initView() {
        adapter = new AdapterDispatchList(R.layout.item_dispatch_list);
        binding.rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rv.setAdapter(adapter);

        Log.d("FragmentDispatch", "initView: ");
    }

    @Override
    protected void setUpView() {
        Log.d("FragmentDispatch", "setUpView: ");
        binding.refresh.setEnableRefresh(false);
        binding.refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops once the rows received reach the server total. Otherwise it asks for the
                // next page with the same type.
                if (loaded >= total)
                    refreshLayout.finishLoadMore();
                else {
                    page++;
                    sendRequest(false, page,type);
                }
            }
        });
        // Looks up the tapped order by position in the adapter's data and opens
        // GrabOrderDetailsActivity with the order's id as a string and fromFlag 1.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DjOrderModel djOrderModel = (DjOrderModel) adapter.getData().get(position);
                Log.d("FragmentDispatch", "DjOrderModel: " + new Gson().toJson(djOrderModel));
                Bundle bundle = new Bundle();
                bundle.putString("id",djOrderModel.getId() + "");
                bundle.putInt("fromFlag",1);

                MyActivityUtil.jumpActivity(getActivity(), GrabOrderDetailsActivity.class,bundle);
            }
        });
    }

    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {

        Log.d("FragmentDispatch", "setLayout: ");
        binding = FragmentDispatchListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        Log.d("FragmentDispatch", "onDestroyView: ");
        super.onDestroyView();
        // Cleared so the view hierarchy is not held; the request callbacks test binding before
        // touching the refresh layout.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressWaite(true);
        // Each resume shows progress and, 500 ms later, sends a request for the first page with
        // isfresh true. That replaces the adapter data instead of appending.
        page = 1;
        // Because this runs on every resume, coming back from the details screen reloads page 1
        // and discards appended pages.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest(true, page,type);
            }
        }, 500L);
    }

    private void sendRequest(boolean isfresh, int page, String type) {
        Log.d("sendRequest", "sendRequest: "+Constants.getUserId());
        // Request parameters are built from the page and the type; the callback captures both
        // arguments.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.LISTBYDISPATCHUSERID), UrlParams.buildDispatchList(page,type), new ResultListener() {
            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                if (!isfresh) {
                    // Uses the captured page argument rather than the field, so page becomes one
                    // below the page that failed; for example, a failed page 3 sets page to 2.
                    FragmentDispatch.this.page = page - 1;
                    if (binding != null) {
                        binding.refresh.finishLoadMore();
                    }
                }

            }

            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("订单列表" + object);
                JSONObject object1 = JsonUtils.pareJsonObject(object);
                if (object1.optInt("code") == 0) {
                    total = object1.optInt("total");
                    // With total above 0 the rows are parsed; with total 0 only a fresh load
                    // changes the adapter, clearing it below.
                    if (total > 0) {
                        dataList = new ArrayList<>();
                        JSONArray array = object1.optJSONArray("rows");
                        if (isfresh)
                            loaded = array.length();
                        else
                            loaded += array.length();
                        // The try encloses the whole loop, so one bad row stops parsing of the
                        // rest of that page, while rows parsed before it are still shown.
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                DjOrderModel model = JsonUtils.parse(array.getJSONObject(i).toString(), DjOrderModel.class);
                                dataList.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (isfresh)
                            adapter.setNewData(dataList);
                        else
                            adapter.addData(dataList);
                    } else if (isfresh) {
                        // Clears rows from an earlier resume when the server now reports no
                        // orders.
                        adapter.setNewData(new ArrayList<>());
                    }

                } else if (!isfresh) {
                    FragmentDispatch.this.page = page - 1;
                }
                // Stops the spinner on every success path, provided the view still exists.
                if (binding != null) {
                    binding.refresh.finishLoadMore();
                }
                dissProgressWaite();

            }
        });
    }






}
