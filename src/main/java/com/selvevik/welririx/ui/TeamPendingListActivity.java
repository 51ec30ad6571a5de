/*
 * Shows a team captain the pending join applications for one team and lets them approve or reject
 * each one. The list is fetched from the server on open and on pull-to-refresh, parsed into the
 * shared pendingList, and shown through PendingAdapter. Approve and reject buttons post the
 * decision and, on success, remove that row locally instead of reloading the list. The empty-state
 * view and the list are swapped by updateEmptyView after each change.
 */
package com.selvevik.welririx.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车队待处理申请列表（队长）
 */
public class TeamPendingListActivity extends StatusBarActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutEmpty;
    
    /**
     * Backing data for the adapter. It is replaced wholesale by each load and shrunk by one row
     * after each successful decision.
     */
    private List<PendingMember> pendingList = new ArrayList<>();
    private PendingAdapter adapter;
    
    /**
     * Team whose applications are listed. It is 0 if the launching intent carried no "teamId"
     * extra.
     */
    private Long teamId;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_team_pending_list);
        StatusBarUtils.setLiuHaiPhone(this, findViewById(R.id.title_bar));
    }

    @Override
    protected void initView() {
        // Read before loadPendingList runs at the end of initView, because the request URL embeds
        // it.
        teamId = getIntent().getLongExtra("teamId", 0);
        
        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        layoutEmpty = findViewById(R.id.layout_empty);
        
        // 设置列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PendingAdapter();
        recyclerView.setAdapter(adapter);
        
        // 下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> loadPendingList());
        
        // Initial load. Later loads come only from pull-to-refresh.
        loadPendingList();
    }

    /**
     * 加载待处理申请列表
     */
    private void loadPendingList() {
        // The logged-in user's id is sent as driverId, so the server sees the captain making the
        // request.
        Long captainId = (long) Constants.getUserInfo().getId();
        String url = UrlUtlis.domain + "/api/djTeamMember/pendingList?teamId=" + teamId + "&driverId=" + captainId;
        
        OkHttp3Utils.sendGetRequest(url, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                // The refresh spinner is stopped on the UI thread before parsing, so it also stops
                // when the server returns an error code.
                runOnUiThread(() -> {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                });
                
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // A code of 0 means success. Any other code shows the server's msg, and the
                // current list is left unchanged.
                if (jsonObject.optInt("code") == 0) {
                    JSONArray rows = jsonObject.optJSONArray("rows");
                    // Cleared before the rows are filled in, so a missing or empty "rows" array
                    // leaves an empty list. The empty view is then shown.
                    pendingList.clear();
                    
                    if (rows != null && rows.length() > 0) {
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject item = rows.optJSONObject(i);
                            PendingMember member = new PendingMember();
                            member.id = item.optLong("id");
                            member.driverId = item.optLong("driverId");
                            // A missing name or phone falls back to "未知" so the row never shows
                            // blank text. createTime has no fallback.
                            member.driverName = item.optString("driverName", "未知");
                            member.driverPhone = item.optString("driverPhone", "未知");
                            member.createTime = item.optString("createTime");
                            pendingList.add(member);
                        }
                    }
                    
                    // For example, two rows become two PendingMember entries. The adapter redraws
                    // both, and updateEmptyView hides the empty layout.
                    runOnUiThread(() -> {
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    });
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }
            
            @Override
            public void onFilure(Call call) {
                runOnUiThread(() -> {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                    // A network failure keeps the previous list and only stops the spinner.
                    ToastUtils.showCenter("网络请求失败");
                });
            }
        });
    }

    /**
     * 更新空状态视图
     */
    private void updateEmptyView() {
        // The two views are always toggled together, so exactly one of them is visible.
        if (pendingList.isEmpty()) {
            layoutEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 批准或拒绝申请
     */
    private void approveApplication(Long memberId, int approveStatus, int position) {
        Long captainId = (long) Constants.getUserInfo().getId();
        String url = UrlUtlis.domain + "/api/djTeamMember/approve";
        
        // approveStatus is 1 for approve and 0 for reject, as passed by the adapter's two buttons.
        OkHttp3Utils.sendPostRequest(url, UrlParams.buildApproveTeamMember(memberId, captainId, approveStatus),
                new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                    
                    // 从列表中移除
                    runOnUiThread(() -> {
                        // The row is looked up by memberId when the response arrives, since
                        // the list may have been refreshed since the tap.
                        int index = -1;
                        // Linear search by application id. For example, with ids [5, 9, 12] and
                        // memberId 9, the index is 1, that row is removed, and
                        // notifyItemRemoved(1) animates row 12 up. If no id matches, nothing is
                        // removed.
                        for (int i = 0; i < pendingList.size(); i++) {
                            if (pendingList.get(i).id == memberId) {
                                index = i;
                                break;
                            }
                        }
                        if (index >= 0) {
                            pendingList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Runs even when no row matched, so removing the last row switches to the
                        // empty view.
                        updateEmptyView();
                    });
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }
            
            @Override
            public void onFilure(Call call) {
                // On failure the row stays in the list, so the captain can tap again.
                ToastUtils.showCenter("网络请求失败");
            }
        });
    }

    // 待处理成员数据类
    static class PendingMember {
        /**
         * Application record id. This is the memberId sent to the approve endpoint, not the
         * driver's id.
         */
        long id;
        long driverId;
        String driverName;
        String driverPhone;
        String createTime;
    }

    // RecyclerView适配器
    class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_team_pending, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The bound member is captured by the click lambdas below, so a tap sends the id of
            // the row that was drawn.
            PendingMember member = pendingList.get(position);
            
            holder.tvDriverName.setText(member.driverName);
            holder.tvDriverPhone.setText(member.driverPhone);
            // Shown as the server's createTime string, without reformatting.
            holder.tvApplyTime.setText("申请时间：" + member.createTime);
            
            // 批准按钮（位置在点击时取，列表移除后不会重新绑定）
            holder.btnApprove.setOnClickListener(v -> {
                approveApplication(member.id, 1, holder.getAdapterPosition());
            });
            
            // 拒绝按钮
            holder.btnReject.setOnClickListener(v -> {
                approveApplication(member.id, 0, holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            // Reads pendingList directly, so every change to it must be followed by a notify call.
            // Otherwise the adapter's count and the list disagree.
            return pendingList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDriverName;
            TextView tvDriverPhone;
            TextView tvApplyTime;
            Button btnApprove;
            Button btnReject;

            public ViewHolder(View itemView) {
                super(itemView);
                // All five views are looked up once per holder and reused each time the holder is
                // rebound.
                tvDriverName = itemView.findViewById(R.id.tv_driver_name);
                tvDriverPhone = itemView.findViewById(R.id.tv_driver_phone);
                tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
                btnApprove = itemView.findViewById(R.id.btn_approve);
                btnReject = itemView.findViewById(R.id.btn_reject);
            }
        }
    }
}
