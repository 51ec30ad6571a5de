package com.selvevik.welririx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMsgListBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.NotificationModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.UrlUtlis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 消息通知
 */
public class ActivityNotificationList extends StatusBarActivity {

    ActivityMsgListBinding binding;

    NotificationAdapter adapter;
    /**
     * page starts at 1. total is the server's full row count and is used to stop load-more.
     */
    int page = 1, total;
    /**
     * Set once any unread item is opened. finish then reports RESULT_OK to the caller.
     */
    boolean readNotification = false;

    @Override
    protected void setLayout() {

        binding = ActivityMsgListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.imageTitle.setText("通知公告");
        binding.imageTitleRight.setText("");
    }

    @Override
    protected void initView() {

        binding.imageBack.setOnClickListener(v -> finish());


        binding.recycMsg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(R.layout.adapter_notification_item);
        binding.recycMsg.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            NotificationModel item = (NotificationModel) adapter.getData().get(position);
            // Marks the item read only in the local list. No request is sent from this screen.
            if (item.read == 0) {
                readNotification = true;
                item.read = 1;
                adapter.notifyItemChanged(position);
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(item.id));
            MyActivityUtil.jumpActivity(ActivityNotificationList.this, ActivityNotificationInfo.class, bundle);
        });

        binding.refsh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Only an exact match between the loaded count and total ends paging.
                if (total == adapter.getData().size()) {
                    refreshLayout.finishLoadMore();      //全部已加载，结束加载
                } else {
                    // The page is advanced before the request, and the response appends to the
                    // list.
                    page++;
                    getNotificationList();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Reloads page 1 after a 1000 ms delay. finishRefresh runs right after the request
                // is sent, not when it returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getNotificationList();
                        refreshLayout.finishRefresh();
                    }
                }, 1000);  //延迟1000毫秒刷新

            }
        });


        getNotificationList();
    }

    @Override
    public void finish() {
        System.out.println("ActivityNotification finish----");

        if (readNotification) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * 消息
     */
    private void getNotificationList() {

        Map<String, String> map = new HashMap<>();
        map.put("driverId", Constants.getUserId());
        map.put("pageNum", String.valueOf(page));
        // Ten rows per page, so a total of 25 needs pages 1 to 3.
        map.put("pageSize", "10");

        OkHttp3Utils.sendPostRequest(UrlUtlis.domain + "/api/djnNotice/list", map, new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {

                JSONObject jsONObject = JsonUtils.pareJsonObject(response);
                if (jsONObject.optInt("code") == 0) {

                    total = jsONObject.optInt("total");
                    if (total > 0) {

                        Gson gson = new Gson();
                        List<NotificationModel> lists = gson.fromJson(jsONObject.optString("rows"), new TypeToken<ArrayList<NotificationModel>>() {
                        }.getType());

                        //第一页替换数据，之后的页追加
                        if (page == 1) {
                            adapter.setNewData(lists);
                        } else {
                            adapter.addData(lists);
                        }
                    } else {

                        // When total is 0, only the empty view is set and rows already shown are
                        // kept.
                        adapter.setEmptyView(setEmpty());
                    }
                }
                binding.refsh.finishLoadMore();
            }

            @Override
            public void onFilure(Call call) {
                if (page > 1)
                    page--;
                binding.refsh.finishLoadMore();
            }
        });
    }

    class NotificationAdapter extends BaseQuickAdapter<NotificationModel, BaseViewHolder> {

        public NotificationAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, NotificationModel item) {

            helper.setText(R.id.item_title_tv, item.title);
            helper.setText(R.id.item_time_tv, item.createTime);
            // Strips tags for the preview, so "<p>Hi</p>" shows "Hi". content must not be null
            // here.
            helper.setText(R.id.item_content, item.content.replaceAll("<((?!<).)+>", ""));

            if (item.read == 0) {
                helper.setBackgroundRes(R.id.point, R.drawable.circle_red);
            } else {
                helper.setBackgroundRes(R.id.point, R.mipmap.ico_c_encheck);
            }
        }
    }
}
