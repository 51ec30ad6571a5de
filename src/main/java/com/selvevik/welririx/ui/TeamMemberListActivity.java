/*
 * Shows the members of one team, loaded from the memberList endpoint for the teamId in the
 * launching Intent; pull-to-refresh runs the same load again. memberList is the shared state:
 * loadMemberList clears and refills it, MemberAdapter binds rows from it, and removeMember deletes
 * one entry after the server confirms. A remove button appears only when the logged-in user's id
 * equals the leaderId extra and the row is a different driver. Tapping it opens a confirmation
 * dialog whose confirm button posts the removal. Adapter and view updates from network callbacks
 * go through runOnUiThread.
 */
package com.selvevik.welririx.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class TeamMemberListActivity extends StatusBarActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutEmpty;
    private MemberAdapter adapter;
    /**
     * Refilled on each successful load and cut down by one entry on each confirmed removal;
     * getItemCount and binding read it directly.
     */
    private List<TeamMember> memberList = new ArrayList<>();
    private Long teamId;  // 团队ID
    private Long leaderId; // 团队负责人ID

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_team_member_list);
        StatusBarUtils.setLiuHaiPhone(this, findViewById(R.id.title_bar));
    }

    @Override
    protected void initView() {
        // 从 Intent 获取团队ID和负责人ID
        teamId = getIntent().getLongExtra("teamId", 0);
        leaderId = getIntent().getLongExtra("leaderId", 0);

        // 初始化视图
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        layoutEmpty = findViewById(R.id.layout_empty);

        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        recyclerView.setAdapter(adapter);

        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> loadMemberList());

        // 加载队员列表
        loadMemberList();
    }

    /**
     * 加载队员列表
     */
    private void loadMemberList() {
        // teamId is added to the query as its decimal value, for example 42 gives "?teamId=42".
        String url = UrlUtlis.domain + "/api/djTeamMember/memberList?teamId=" + teamId;
        OkHttp3Utils.sendGetRequest(url, new ResultListener() {
            @Override
            public void onSucess(Call call, String responseStr) {
                // The refresh animation is ended first, even when the response code is not 0.
                runOnUiThread(() -> {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                });

                JSONObject jsonObject = JsonUtils.pareJsonObject(responseStr);
                // Only code 0 replaces the list. If rows is missing or empty, the list stays
                // cleared and updateEmptyView shows the empty state. Any other code shows msg and
                // keeps the previous list.
                if (jsonObject.optInt("code") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("rows");
                    memberList.clear();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.optJSONObject(i);
                            TeamMember member = new TeamMember();
                            member.id = jo.optLong("id");
                            member.driverId = jo.optLong("driverId");
                            // A missing name or phone becomes the placeholder text, and missing
                            // numeric fields become 0 through optLong.
                            member.driverName = jo.optString("driverName", "未知");
                            member.driverPhone = jo.optString("driverPhone", "未知");
                            member.role = jo.optLong("role");
                            member.joinTime = jo.optString("joinTime");
                            memberList.add(member);
                        }
                    }
                    // One full refresh after the whole list is rebuilt, followed by the
                    // empty-state check.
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
                // On failure the refresh ends and a toast appears; memberList is left as it was.
                runOnUiThread(() -> {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                    ToastUtils.showCenter("网络请求失败");
                });
            }
        });
    }

    /**
     * 更新空状态视图
     */
    private void updateEmptyView() {
        // Exactly one of the empty layout and the list is visible at a time.
        if (memberList.isEmpty()) {
            layoutEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示移除确认对话框
     */
    private void showRemoveConfirmDialog(TeamMember member, int position) {
        // Reuses the team-creation dialog layout: its name input is hidden and a message TextView
        // is inserted as the root's second child, so the root must be a ViewGroup.
        Dialog dialog = new Dialog(this, R.style.TelDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_team, null);
        dialog.setContentView(view);
        
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Widens the root to the full display width in pixels.
        params.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        
        // 隐藏团队名称输入框
        view.findViewById(R.id.et_team_name).setVisibility(View.GONE);

        // 创建提示文本
        TextView tvMessage = new TextView(this);
        tvMessage.setText("确定要移除队员 " + member.driverName + " 吗？");
        // setTextSize takes scaled pixels here, while setPadding takes raw pixels.
        tvMessage.setTextSize(16);
        tvMessage.setTextColor(getResources().getColor(R.color.color_333333));
        tvMessage.setPadding(20, 20, 20, 20);
        
        // 将提示文本插入到对话框布局的第二个位置
        ViewGroup layout = (ViewGroup) view;
        layout.addView(tvMessage, 1);

        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnConfirm.setOnClickListener(v -> {
            // The dialog closes before the request is sent, so it is not left open while waiting
            // for the server.
            dialog.dismiss();
            // Sends the member record's id field, not its driverId.
            removeMember(member.id, position);
        });

        dialog.show();
    }

    /**
     * 移除队员
     */
    private void removeMember(Long memberId, int position) {
        // 获取当前用户ID（作为操作人）
        Long operatorId = (long) Constants.getUserInfo().getId();
        // The POST body comes from UrlParams.buildRemoveTeamMember with the member id and the
        // current user as operator.
        String url = UrlUtlis.domain + "/api/djTeamMember/remove";
        OkHttp3Utils.sendPostRequest(
            url, 
            UrlParams.buildRemoveTeamMember(memberId, operatorId), 
            new ResultListener() {
                @Override
                public void onSucess(Call call, String responseStr) {
                    JSONObject jsonObject = JsonUtils.pareJsonObject(responseStr);
                    // Only code 0 changes the local list; the success toast appears before the
                    // UI-thread block runs.
                    if (jsonObject.optInt("code") == 0) {
                        ToastUtils.showCenter("已移除该队员");
                        runOnUiThread(() -> {
                            // The row is looked up by memberId when the response arrives, since
                            // the list may have changed since the tap.
                            int index = -1;
                            for (int i = 0; i < memberList.size(); i++) {
                                // memberId unboxes to a long here, so the ids are compared by
                                // value.
                                if (memberList.get(i).id == memberId) {
                                    index = i;
                                    break;
                                }
                            }
                            // If the member is no longer listed, for example after a refresh,
                            // nothing is removed, but the empty state is still checked again.
                            if (index >= 0) {
                                memberList.remove(index);
                                // A single-row removal notice lets the list animate and shift the
                                // rows below it up.
                                adapter.notifyItemRemoved(index);
                            }
                            updateEmptyView();
                        });
                    } else {
                        ToastUtils.showCenter(jsonObject.optString("msg"));
                    }
                }

                @Override
                public void onFilure(Call call) {
                    // On failure only a toast appears; the list is unchanged.
                    ToastUtils.showCenter("网络请求失败");
                }
            }
        );
    }

    /**
     * 队员数据模型
     */
    static class TeamMember {
        /**
         * Record id used by removeMember; driverId identifies the driver and is what the
         * remove-button check compares.
         */
        long id;
        long driverId;
        String driverName;
        String driverPhone;
        /**
         * A role of 1 shows the captain label on the row; other values hide it.
         */
        long role;
        String joinTime;
    }

    /**
     * 队员列表适配器
     */
    class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_team_member, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TeamMember member = memberList.get(position);
            // 获取当前登录用户ID
            long currentDriverId = Long.valueOf((Constants.getUserInfo().getId()));

            // 设置姓名
            holder.tvMemberName.setText(member.driverName);

            // 设置手机号
            holder.tvMemberPhone.setText("手机号：" + member.driverPhone);

            // 设置加入时间
            holder.tvJoinTime.setText("加入时间：" + member.joinTime);

            // 设置角色标签
            if (member.role == 1) {
                holder.tvMemberRole.setVisibility(View.VISIBLE);
                holder.tvMemberRole.setText("队长");
            } else {
                holder.tvMemberRole.setVisibility(View.GONE);
            }

            // 只有队长能够看到移除按钮，且自己不能移除自己
            if (currentDriverId == leaderId && member.driverId != currentDriverId) {
                holder.btnRemove.setVisibility(View.VISIBLE);
                holder.btnRemove.setOnClickListener(v -> {
                    // The position is read when the button is clicked, not when the row was bound,
                    // so it reflects any earlier removals.
                    showRemoveConfirmDialog(member, holder.getAdapterPosition());
                });
            } else {
                holder.btnRemove.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The row count always follows memberList, so it must be changed together with the
            // matching notify call.
            return memberList.size();
        }

        /**
         * Holds the five item_team_member views, looked up once when the holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvMemberName;
            TextView tvMemberPhone;
            TextView tvMemberRole;
            TextView tvJoinTime;
            Button btnRemove;

            public ViewHolder(View itemView) {
                super(itemView);
                tvMemberName = itemView.findViewById(R.id.tv_member_name);
                tvMemberPhone = itemView.findViewById(R.id.tv_member_phone);
                tvMemberRole = itemView.findViewById(R.id.tv_member_role);
                tvJoinTime = itemView.findViewById(R.id.tv_join_time);
                btnRemove = itemView.findViewById(R.id.btn_remove);
            }
        }
    }
}
