/*
 * Shows the user's message list with an edit mode for batch delete and a batch mark-as-read. Every
 * load goes through sendPostMsgList, which requests the whole list, stores the server's total in a
 * field and replaces the adapter's data. onResume, pull-to-refresh, load-more and successful
 * delete or read responses all call it. Edit mode is tracked only by the title button's text,
 * which switches between "编辑" and "完成" and also shows the bottom bar and sets each model's
 * showEdit flag. While the text reads "完成", row taps are ignored and checkbox taps toggle each
 * model's check flag, which the delete button then collects.
 */
package com.selvevik.welririx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterMsgList;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMsgListBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.MsgListModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消息列表页面
public class ActivityMagList extends StatusBarActivity implements View.OnClickListener {
    ActivityMsgListBinding binding;
    private List<MsgListModel> dataList;
    private AdapterMsgList adapterMsgList;
    /**
     * Holds the count reported by the last successful list response; load-more compares it with
     * the adapter's row count.
     */
    private int total = 0;

    @Override
    protected void setLayout() {
        binding = ActivityMsgListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleMsg);
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.imageTitleRight.setOnClickListener(this);
        binding.deleteTv.setOnClickListener(this);
        binding.readTv.setOnClickListener(this);
        // The adapter starts empty; data first arrives from the request made in onResume.
        adapterMsgList = new AdapterMsgList(R.layout.adapter_msg_item);
        binding.recycMsg.setLayoutManager(new LinearLayoutManager(this));
        binding.recycMsg.setAdapter(adapterMsgList);
        binding.refsh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When every message is loaded, load-more closes at once. Otherwise the list,
                // which the request asks for whole, is loaded again in place of the shown rows,
                // and that response calls finishLoadMore.
                if (total == adapterMsgList.getData().size()) {
                    refreshLayout.finishLoadMore();
                } else {
                    sendPostMsgList(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Waits 1 s before requesting, then ends the refresh animation right away rather
                // than when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendPostMsgList(true);
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });

    }

    //消息 列表
    private void sendPostMsgList(boolean isFresh) {
        // isFresh chooses between replacing the adapter rows (setNewData) and appending to them
        // (addData). Each call in this class passes true, so the list is replaced on every load.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MESSAGELIST), UrlParams.buildMsgList(), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    total = jsonObject.optInt("total");
                    dataList = new ArrayList<>();
                    // A total of 0 shows the empty view and leaves dataList empty, which clears
                    // the adapter. The rows array is read only when total is positive.
                    if (total > 0) {
                        JSONArray rowsArray = jsonObject.optJSONArray("rows");
                        for (int index = 0; index < rowsArray.length(); index++) {
                            try {
                                MsgListModel model = JsonUtils.parse(rowsArray.getJSONObject(index).toString(), MsgListModel.class);
                                dataList.add(model);
                            } catch (JSONException e) {
                                // A row that fails to parse is logged and left out of the list.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        adapterMsgList.setEmptyView(setEmpty());
                    }
                }

                if (isFresh) {
                    adapterMsgList.setNewData(dataList);
                } else {
                    adapterMsgList.addData(dataList);
                }
                // Ends any pending load-more, whatever the response code.
                binding.refsh.finishLoadMore();

                AppLog.e("消息列表 " + result);
                // Hides the spinner shown by onResume or by the delete button.
                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }


    @Override
    protected void setUpView() {
        adapterMsgList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a row tap does nothing, so only the checkbox responds. Otherwise
                // the message id is passed as a string under "id" to ActivityMsgInfo.
                if (binding.imageTitleRight.getText().toString().equals("完成")) {
                    return;
                }
                MsgListModel model = (MsgListModel) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", model.getId() + "");
                MyActivityUtil.jumpActivity(ActivityMagList.this, ActivityMsgInfo.class, bundle);
            }
        });
        adapterMsgList.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the checkbox child view toggles the model's check flag, and the whole list is
            // then redrawn.
            if (view.getId() == R.id.item_check_v) {
                AppLog.e("点击  选择  ");
                MsgListModel model = (MsgListModel) adapter.getData().get(position);
                if (model.isCheck()) {
                    model.setCheck(false);
                } else {
                    model.setCheck(true);
                }
                adapterMsgList.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                ActivityMagList.this.finish();
                break;
            case R.id.image_title_right:
                // The button's text is the edit-mode state: "编辑" enters edit mode and "完成" leaves
                // it. Any other text does nothing.
                if (binding.imageTitleRight.getText().toString().equals("编辑")) {
                    showAdapterDelete();
                    binding.llBottom.setVisibility(View.VISIBLE);
                    binding.imageTitleRight.setText("完成");
                } else if (binding.imageTitleRight.getText().toString().equals("完成")) {
                    hideAdapterDelete();
                    binding.llBottom.setVisibility(View.GONE);
                    binding.imageTitleRight.setText("编辑");
                }
                break;
            case R.id.delete_tv:
                // Joins the ids of checked rows with commas and trims the trailing comma: checked
                // ids 3 and 7 give "3,7," and then "3,7".
                StringBuffer buffer = new StringBuffer();
                String sub;
                for (int index = 0; index < adapterMsgList.getData().size(); index++) {
                    MsgListModel model = (MsgListModel) adapterMsgList.getData().get(index);
                    if (model.isCheck()) {
                        buffer.append(model.getId() + ",");
                    }
                }
                String data = buffer.toString();
                if (buffer.length() > 0) {
                    sub = data.substring(0, data.length() - 1);
                } else {
                    // With nothing checked, a toast asks the user to select messages and no
                    // request is sent.
                    ToastUtils.showCenter("请勾选相关的信息");
                    return;
                }
                showProgressWaite(true);
                // The spinner is shown first, and the delete request is sent 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendPostDelete(sub, true);
                    }
                }, 300);
                break;
            case R.id.read_tv:
                // Marks every loaded message as read, checked or not, using the same comma-joined
                // id format as delete. An empty list sends nothing.
                StringBuffer buffers = new StringBuffer();
                for (int index = 0; index < adapterMsgList.getData().size(); index++) {
                    MsgListModel model = (MsgListModel) adapterMsgList.getData().get(index);
                    buffers.append(model.getId() + ",");
                }
                String dataBuffers = buffers.toString();
                if (buffers.length() > 0) {
                    String subs = dataBuffers.substring(0, dataBuffers.length() - 1);
                    sendPostRead(subs, true);
                }
                break;
        }
    }

    //删除消息
    private void sendPostDelete(String sub, boolean isfresh) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MESSAGEDELETE), UrlParams.buildReadMessage(sub), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("批量删除 " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                // On success, edit mode is left and the list is reloaded; the spinner is hidden
                // either way.
                if (code == 0) {
                    binding.llBottom.setVisibility(View.GONE);
                    binding.imageTitleRight.setText("编辑");
                    hideAdapterDelete();
                    sendPostMsgList(true);
                }
                dissProgressWaite();
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    //已读
    private void sendPostRead(String sub, boolean isFresh) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.MESSAGEREAD), UrlParams.buildReadMessage(sub), new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("批量已读 " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    binding.llBottom.setVisibility(View.GONE);
                    binding.imageTitleRight.setText("编辑");
                    hideAdapterDelete();
                    // autoRefresh starts the refresh listener, which reloads after 1 s, on top of
                    // the immediate reload on the next line, so the list is fetched twice. No
                    // spinner is involved here, since the read button never shows one.
                    binding.refsh.autoRefresh();
                    sendPostMsgList(true);
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    /**
     * Clears showEdit on every loaded model. The adapter is notified once per row, and not at all
     * when the list is empty.
     */
    private void hideAdapterDelete() {
        for (int index = 0; index < adapterMsgList.getData().size(); index++) {
            MsgListModel model = (MsgListModel) adapterMsgList.getData().get(index);
            model.setShowEdit(false);
            adapterMsgList.notifyDataSetChanged();
        }
    }

    /**
     * Does the same as hideAdapterDelete but sets showEdit to true on every loaded model.
     */
    private void showAdapterDelete() {
        for (int index = 0; index < adapterMsgList.getData().size(); index++) {
            MsgListModel model = (MsgListModel) adapterMsgList.getData().get(index);
            model.setShowEdit(true);
            adapterMsgList.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen is shown again, the spinner appears and the whole list is reloaded.
        showProgressWaite(true);
        sendPostMsgList(true);
    }
}
