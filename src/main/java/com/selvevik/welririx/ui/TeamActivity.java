/*
 * Shows the signed-in driver's 小队 (team) screen. It asks the server which team the driver belongs
 * to, then switches between a no-team layout and a team layout whose buttons depend on whether the
 * user is a leader, a member or a pending applicant. Team state (teamId, teamName, isLeader) lives
 * in fields filled on the main thread from query responses, and each successful create, join, quit
 * or dismiss request ends by querying the team again so the layout follows the server. For
 * leaders, a main-looper Handler polls the pending-application count every 60 seconds to drive a
 * badge; showTeamInfo starts it, and pause, destroy or a non-leader result stops it. The OkHttp
 * callbacks in queryMyTeamDirect run off the main thread, and every listener callback moves to the
 * main thread with runOnUiThread before touching views or fields.
 */
package com.selvevik.welririx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityTeamBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.elvishew.xlog.XLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 小队管理主页面
 */
public class TeamActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * View binding created in setLayout; every view is reached only through it, including from
     * network callbacks.
     */
    private ActivityTeamBinding binding;
    /**
     * Boxed Long that stays null until a team query fills it. It is unboxed into the member and
     * pending bundles, sent in quit, dismiss and pending-count requests, and checked for null by
     * the polling task before each poll.
     */
    private Long teamId; // 小队ID
    private String teamName; // 小队名称
    /**
     * Kept in step with which of the two layouts is shown; every branch that calls showNoTeamView
     * sets it false, and every branch that calls showTeamInfo sets it true.
     */
    private boolean hasTeam = false; // 是否已加入小队
    /**
     * Read by the polling task on each tick to decide whether to query. Written from the leaderId
     * comparison in queryMyTeamDirect and again at the start of showTeamInfo.
     */
    private boolean isLeader = false; // 当前用户是否为队长
    
    // 定时器：每60秒查询一次待审批数量
    private Handler pendingCountHandler;
    /**
     * Self-rescheduling poll task. stopPendingCountTimer nulls both it and the handler, which is
     * what ends the loop.
     */
    private Runnable pendingCountRunnable;
    /**
     * In milliseconds, so 60000 is one minute. Used both for the first delay and for the gap
     * between polls.
     */
    private static final long PENDING_COUNT_INTERVAL = 60000; // 60秒

    @Override
    protected void setLayout() {
        binding = ActivityTeamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
    }

    @Override
    protected void initView() {
        binding.tvTitle.setText("小队");

        // 设置点击监听
        binding.btnBack.setOnClickListener(this);
        // All seven buttons share onClick, which dispatches on view id. The first load below uses
        // queryMyTeamDirect while onResume uses queryMyTeam, so opening the screen can send both
        // requests, and each one redraws the layout when it answers.
        binding.btnCreateTeam.setOnClickListener(this);
        binding.btnJoinTeam.setOnClickListener(this);
        binding.btnQuitTeam.setOnClickListener(this);
        binding.btnDismissTeam.setOnClickListener(this);
        binding.btnManageMembers.setOnClickListener(this);
        binding.btnPendingApproval.setOnClickListener(this);

        // 查询是否已加入小队
        queryMyTeamDirect(); // 使用直接方式获取最新数据
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not matched here does nothing.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_create_team) {
            showCreateTeamDialog();
        } else if (v.getId() == R.id.btn_join_team) {
            showJoinTeamDialog();
        } else if (v.getId() == R.id.btn_quit_team) {
            showQuitConfirmDialog();
        } else if (v.getId() == R.id.btn_dismiss_team) {
            // The button asks for confirmation before calling dismissTeam, as the expiry dialog
            // does.
            new AlertDialog.Builder(this)
                    .setTitle("确认解散")
                    .setMessage("解散小队后，所有成员将被移出，确认解散吗？")
                    .setPositiveButton("确认解散", (d, w) -> dismissTeam())
                    .setNegativeButton("取消", null)
                    .show();
        } else if (v.getId() == R.id.btn_manage_members) {
            // teamId is unboxed here, so a team query must already have set it. This button is
            // shown only in the leader layout, which is why the current user's id is passed as
            // leaderId.
            Bundle bundle = new Bundle();
            bundle.putLong("teamId", teamId);
            bundle.putLong("leaderId", Constants.getUserInfo().getId());
            MyActivityUtil.jumpActivity(this, TeamMemberListActivity.class, bundle);
        } else if (v.getId() == R.id.btn_pending_approval) {
            // Same precondition as above: teamId must be set, and the pending-approval button
            // appears only in the leader layout.
            Bundle bundle = new Bundle();
            bundle.putLong("teamId", teamId);
            MyActivityUtil.jumpActivity(this, TeamPendingListActivity.class, bundle);
        }
    }

    /**
     * 查询自己的小队信息
     */
    private void queryMyTeam() {
        // The outer try covers synchronous failures while reading the user or sending the request;
        // the response is parsed under its own catch inside the callback.
        try {
            UserInfoMsgModel userModel = Constants.getUserInfo();
            // A missing user or an id of zero or below counts as logged out, so the no-team layout
            // is shown without any request.
            if (userModel == null || userModel.getId() <= 0) {
                XLog.w("TeamActivity: 用户未登录，显示未加入小队界面");
                hasTeam = false;
                showNoTeamView();
                return;
            }

            Long driverId = (long) userModel.getId();
            XLog.d("TeamActivity: 开始查询小队信息, driverId=" + driverId + ", URL=" + UrlUtlis.domain + "/api/djTeam/myTeam?driverId=" + driverId);

            // GET with driverId in the query string. Unlike queryMyTeamDirect, this path adds no
            // header itself and never checks memberValid, so it never shows the expiry dialog.
            OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djTeam/myTeam?driverId=" + driverId, new ResultListener() {
                @Override
                public void onSucess(Call call, String result) {
                    // Field writes and view updates all run inside this runOnUiThread block.
                    runOnUiThread(() -> {
                        XLog.d("TeamActivity: 收到响应 -> " + result);
                        
                        try {
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            XLog.d("TeamActivity: 解析成功, code=" + jsonObject.optInt("code"));

                            // Three outcomes: code 0 with a data object means the driver is in a
                            // team; code 0 without data means no team; any other code toasts the
                            // server msg and shows the no-team layout. optInt defaults to 0, so a
                            // body without a code field counts as success here.
                            if (0 == jsonObject.optInt("code")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    teamId = data.optLong("id");
                                    teamName = data.optString("teamName");
                                    int memberCount = data.optInt("memberCount");
                                    String createTime = data.optString("createTime");
                                    // optLong's result is boxed to Long, so equals compares values
                                    // with driverId. For example, leaderId 42 and driverId 42 give
                                    // true and select the leader layout.
                                    Long leaderId = data.optLong("leaderId");
                                    // The remark field carries the membership status and defaults
                                    // to "joined" when absent; "pending" selects the applicant
                                    // layout in showTeamInfo.
                                    String status = data.optString("remark", "joined");

                                    hasTeam = true;
                                    XLog.d("TeamActivity: data不为null, teamId=" + teamId + ", teamName=" + teamName + ", leaderId=" + leaderId);
                                    showTeamInfo(teamName, memberCount, createTime, leaderId.equals(driverId), status);
                                } else {
                                    XLog.w("TeamActivity: data为null, 显示无小队界面");
                                    hasTeam = false;
                                    showNoTeamView();
                                }
                            } else {
                                ToastUtils.showCenter(jsonObject.optString("msg"));
                                hasTeam = false;
                                showNoTeamView();
                            }
                        } catch (Exception e) {
                            // A bad body or a parse error falls back to the no-team view instead
                            // of throwing out of the UI runnable.
                            XLog.e("TeamActivity: 解析小队信息失败", e);
                            // 解析失败也显示无小队界面，而不是崩溃
                            hasTeam = false;
                            showNoTeamView();
                        }
                    });
                }

                @Override
                public void onFilure(Call call) {
                    // A network failure also resets the screen to the no-team view, even if a team
                    // was showing before.
                    runOnUiThread(() -> {
                        XLog.e("TeamActivity: 网络请求失败");
                        ToastUtils.showCenter("网络请求失败，请检查网络连接");
                        hasTeam = false;
                        showNoTeamView();
                    });
                }
            });
        } catch (Exception e) {
            XLog.e("TeamActivity: queryMyTeam异常", e);
            ToastUtils.showCenter("加载小队信息失败");
            hasTeam = false;
            showNoTeamView();
        }
    }

    /**
     * 直接查询小队信息（使用OkHttpClient）
     */
    private void queryMyTeamDirect() {
        try {
            UserInfoMsgModel userModel = Constants.getUserInfo();
            // Logged-out case; it shows the no-team view without sending a request.
            if (userModel == null || userModel.getId() <= 0) {
                XLog.w("TeamActivity[Direct]: 用户未登录");
                runOnUiThread(() -> {
                    hasTeam = false;
                    showNoTeamView();
                });
                return;
            }

            long driverId = userModel.getId();
            String url = UrlUtlis.domain + "/api/djTeam/myTeam?driverId=" + driverId;
            XLog.d("TeamActivity[Direct]: 开始请求, URL=" + url);

            // 获取token
            String token = SPUtils.getInstance().getString("token", "");
            
            // Builds a new client for this call and attaches the token read from SPUtils as a
            // "token" header. enqueue delivers both callbacks on OkHttp worker threads, not on the
            // main thread.
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("token", token)
                    .get()
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Covers connection and read failures; the toast includes the exception
                    // message.
                    XLog.e("TeamActivity[Direct]: 请求失败", e);
                    runOnUiThread(() -> {
                        ToastUtils.showCenter("网络请求失败: " + e.getMessage());
                        hasTeam = false;
                        showNoTeamView();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read on the worker thread. string() consumes the body, so it can be read
                    // only once and is kept in result.
                    String result = response.body().string();
                    XLog.d("TeamActivity[Direct]: 收到响应, code=" + response.code() + ", body=" + result);

                    try {
                        // The HTTP status is only logged; the decision rests on the JSON code. A
                        // body that is not JSON throws a JSONException into the catch below.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        // Default of -1, so a body without a code field goes to the error branch,
                        // unlike queryMyTeam where a missing code counts as 0 and success.
                        int code = jsonObject.optInt("code", -1);
                        XLog.d("TeamActivity[Direct]: JSON解析成功, code=" + code);

                        if (code == 0) {
                            org.json.JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // Values are parsed into locals on the worker thread so the lambda
                                // captures effectively final copies; the fields themselves are
                                // assigned only inside runOnUiThread.
                                long newTeamId = data.optLong("id");
                                final String newTeamName = data.optString("teamName");
                                int memberCount = data.optInt("memberCount");
                                String createTime = data.optString("createTime");
                                long leaderId = data.optLong("leaderId");
                                String status = data.optString("remark", "joined");
                                
                                // 检查会员过期信息
                                boolean memberValid = data.optBoolean("memberValid", true);
                                String memberMessage = data.optString("memberMessage", "");
                                int myRole = data.optInt("myRole", 2); // 1=队长，2=队员

                                XLog.d("TeamActivity[Direct]: 解析成功, teamId=" + newTeamId + ", teamName=" + newTeamName + ", memberValid=" + memberValid);

                                // 在UI线程更新显示
                                final long finalDriverId = driverId;
                                runOnUiThread(() -> {
                                    teamId = newTeamId;
                                    teamName = newTeamName;
                                    hasTeam = true;
                                    // isLeader is set here, and showTeamInfo sets it again to the
                                    // same value.
                                    isLeader = (leaderId == finalDriverId); // 判断是否是队长
                                    showTeamInfo(newTeamName, memberCount, createTime, leaderId == finalDriverId, status);
                                    
                                    // 检查会员是否过期，如果过期则弹窗提示
                                    if (!memberValid && "joined".equals(status)) {
                                        XLog.w("TeamActivity: 会员已过期，弹出提示");
                                        showMemberExpiredDialog(memberMessage, myRole == 1);
                                    }
                                });
                            } else {
                                XLog.w("TeamActivity[Direct]: data为null");
                                runOnUiThread(() -> {
                                    hasTeam = false;
                                    showNoTeamView();
                                });
                            }
                        } else {
                            // The server's msg is toasted, with a fixed fallback when the field is
                            // absent.
                            String msg = jsonObject.optString("msg", "未知错误");
                            XLog.w("TeamActivity[Direct]: 返回错误, msg=" + msg);
                            runOnUiThread(() -> {
                                ToastUtils.showCenter(msg);
                                hasTeam = false;
                                showNoTeamView();
                            });
                        }
                    } catch (Exception e) {
                        // Catches parse errors and any exception thrown while the branches run,
                        // then falls back to the no-team view.
                        XLog.e("TeamActivity[Direct]: JSON解析异常", e);
                        runOnUiThread(() -> {
                            ToastUtils.showCenter("数据解析失败");
                            hasTeam = false;
                            showNoTeamView();
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures such as an invalid URL rejected by Request.Builder.url,
            // or a failure while reading the user.
            XLog.e("TeamActivity[Direct]: 异常", e);
            runOnUiThread(() -> {
                ToastUtils.showCenter("加载小队信息失败");
                hasTeam = false;
                showNoTeamView();
            });
        }
    }

    /**
     * 显示无小队界面
     */
    private void showNoTeamView() {
        // Goes through runOnUiThread so it can be called from any thread; on the main thread it
        // runs at once. It only swaps the two containers and leaves buttons and the timer as they
        // were.
        runOnUiThread(() -> {
            binding.layoutNoTeam.setVisibility(View.VISIBLE);
            binding.layoutHasTeam.setVisibility(View.GONE);
        });
    }

    /**
     * 显示小队信息
     */
    private void showTeamInfo(String name, int memberCount, String createTime, boolean isLeader, String status) {
        // 保存队长状态到成员变量
        this.isLeader = isLeader;
        
        // The isLeader parameter shadows the field, and the lambda uses the parameter. The field
        // is written before posting, so the timer sees the new role.
        runOnUiThread(() -> {
            binding.layoutNoTeam.setVisibility(View.GONE);
            binding.layoutHasTeam.setVisibility(View.VISIBLE);

            binding.tvTeamName.setText("小队名称：" + name);
            binding.tvMemberCount.setText("小队人数：" + memberCount);
            binding.tvRole.setText("我的角色：" + (isLeader ? "队长" : "队员"));
            binding.tvCreateTime.setText("创建时间：" + createTime);

            // 显示状态
            boolean isPending = "pending".equals(status);
            // The layout is decided by status first, then role. Pending shows only quit, which
            // withdraws the application, and stops the timer. A leader gets dismiss,
            // pending-approval and manage without quit, has the badge queried and the timer
            // started. Anyone else shows only quit and stops the timer. A leader whose status is
            // pending gets the pending layout.
            if (isPending) {
                binding.tvTeamStatus.setVisibility(View.VISIBLE);
            } else {
                binding.tvTeamStatus.setVisibility(View.GONE);
            }

            // 权限控制
            if (isPending) {
                // 待审批状态，所有管理按钮隐藏
                binding.btnDismissTeam.setVisibility(View.GONE);
                binding.btnPendingApproval.setVisibility(View.GONE);
                binding.btnManageMembers.setVisibility(View.GONE);
                binding.btnQuitTeam.setVisibility(View.VISIBLE); // 可以退出申请
                // 停止定时器
                stopPendingCountTimer();
            } else if (isLeader) {
                // 队长：显示队长专属按钮
                binding.btnDismissTeam.setVisibility(View.VISIBLE);
                // The leader branch queries the badge immediately, because the timer's first poll
                // comes only after a 60-second delay.
                binding.btnPendingApproval.setVisibility(View.VISIBLE);
                binding.btnManageMembers.setVisibility(View.VISIBLE);
                binding.btnQuitTeam.setVisibility(View.GONE); // 队长不显示退出按钮
                // 查询待审批数量
                queryPendingCount();
                // 启动定时器
                startPendingCountTimer();
            } else {
                // 队员：只显示退出按钮
                binding.btnDismissTeam.setVisibility(View.GONE);
                binding.btnPendingApproval.setVisibility(View.GONE);
                binding.btnManageMembers.setVisibility(View.GONE);
                binding.btnQuitTeam.setVisibility(View.VISIBLE);
                // 停止定时器
                stopPendingCountTimer();
            }
        });
    }

    /**
     * 显示创建小队对话框
     */
    private void showCreateTeamDialog() {
        // Custom dialog styled with TelDialog; the join dialog uses the same layout.
        android.app.Dialog dialog = new android.app.Dialog(this, R.style.TelDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_create_team, null);
        dialog.setContentView(inflate);
        
        // 设置 dialog 宽度填充屏幕
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // The root already has layout params because setContentView ran first. The width becomes
        // the full screen width in pixels, for example 1080 on a 1080-px-wide display.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        
        // 居中显示
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        EditText editTeamName = inflate.findViewById(R.id.et_team_name);
        TextView btnCancel = inflate.findViewById(R.id.btn_cancel);
        TextView btnConfirm = inflate.findViewById(R.id.btn_confirm);

        // 取消按钮
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // 确定按钮
        btnConfirm.setOnClickListener(v -> {
            // The name is trimmed, so a whitespace-only entry counts as empty; the toast shows and
            // the dialog stays open.
            String teamNameStr = editTeamName.getText().toString().trim();
            if (TextUtils.isEmpty(teamNameStr)) {
                ToastUtils.showCenter("请输入小队名称");
                return;
            }

            // 检查名称是否重复
            checkTeamNameAndCreate(dialog, teamNameStr);
        });

        dialog.show();
    }

    /**
     * 检查小队名称并创建
     */
    private void checkTeamNameAndCreate(android.app.Dialog dialog, String teamNameStr) {
        // Uri.encode keeps spaces, '&' and Chinese characters from breaking the query string, for
        // example "A B" becomes "A%20B". The dialog stays open until the name is accepted.
        OkHttp3Utils.sendGetRequest(
                UrlUtlis.domain + "/api/djTeam/checkName?teamName=" + android.net.Uri.encode(teamNameStr),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        runOnUiThread(() -> {
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            // With code 0, exists true rejects the name. No data object or exists
                            // false counts as available: the dialog closes, then createTeam runs.
                            if (0 == jsonObject.optInt("code")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null && data.optBoolean("exists", false)) {
                                    ToastUtils.showCenter("小队名称已存在，请换一个名称");
                                } else {
                                    // 名称可用，创建小队
                                    dialog.dismiss();
                                    createTeam(teamNameStr);
                                }
                            } else {
                                // Any other code toasts the server message and keeps the dialog
                                // open for another try.
                                ToastUtils.showCenter(jsonObject.optString("msg", "检查名称失败"));
                            }
                        });
                    }

                    @Override
                    public void onFilure(Call call) {
                        // A network failure also leaves the dialog open.
                        runOnUiThread(() -> ToastUtils.showCenter("网络请求失败"));
                    }
                }
        );
    }

    /**
     * 创建小队
     */
    private void createTeam(String teamNameStr) {
        // The current user's id is sent as the team's creator.
        Long driverId = (long) Constants.getUserInfo().getId();
        
        // Non-cancelable progress dialog that blocks the screen until a callback runs; both
        // callbacks dismiss it before anything else.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在创建小队...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        OkHttp3Utils.sendPostRequest(
                UrlUtlis.domain + "/api/djTeam/create",
                UrlParams.buildCreateTeam(teamNameStr, driverId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            if (0 == jsonObject.optInt("code")) {
                                // On success, queryMyTeam redraws the screen from the server,
                                // which shows the new team if the server now reports one.
                                ToastUtils.showCenter("创建小队成功");
                                // 重新查询小队信息
                                queryMyTeam();
                            } else {
                                ToastUtils.showCenter(jsonObject.optString("msg"));
                            }
                        });
                    }

                    @Override
                    public void onFilure(Call call) {
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            ToastUtils.showCenter("网络请求失败");
                        });
                    }
                }
        );
    }

    /**
     * 显示退出确认对话框
     */
    private void showQuitConfirmDialog() {
        // Confirmation before quitting; the negative button with a null listener just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确认退出小队?")
                .setPositiveButton("确认退出", (dialog, which) -> quitTeam())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 退出小队
     */
    private void quitTeam() {
        // The current user's id and the stored teamId are sent together.
        Long driverId = (long) Constants.getUserInfo().getId();
        
        OkHttp3Utils.sendPostRequest(
                UrlUtlis.domain + "/api/djTeamMember/quit",
                UrlParams.buildQuitTeam(teamId, driverId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        runOnUiThread(() -> {
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            if (0 == jsonObject.optInt("code")) {
                                ToastUtils.showCenter("已退出小队");
                                // 发送广播通知MainActivity清除队员标记
                                Intent intent = new Intent("com.selvevik.welririx.QUIT_TEAM");
                                // The broadcast goes out before the requery. If the server then
                                // reports no team, the requery shows the no-team layout.
                                sendBroadcast(intent);
                                XLog.d("TeamActivity: 发送QUIT_TEAM广播，通知MainActivity清除队员标记");
                                // 重新查询
                                queryMyTeam();
                            } else {
                                ToastUtils.showCenter(jsonObject.optString("msg"));
                            }
                        });
                    }

                    @Override
                    public void onFilure(Call call) {
                        runOnUiThread(() -> ToastUtils.showCenter("网络请求失败"));
                    }
                }
        );
    }

    /**
     * 解散小队
     */
    private void dismissTeam() {
        // The current user's id is sent as leader. The dismiss option is reachable from the leader
        // layout or from the expiry dialog when myRole is 1.
        Long leaderId = (long) Constants.getUserInfo().getId();

        OkHttp3Utils.sendPostRequest(
                UrlUtlis.domain + "/api/djTeam/dismiss",
                UrlParams.buildDismissTeam(teamId, leaderId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        runOnUiThread(() -> {
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            if (0 == jsonObject.optInt("code")) {
                                ToastUtils.showCenter("解散小队成功");
                                // 发送广播通知MainActivity清除队员标记
                                Intent intent = new Intent("com.selvevik.welririx.QUIT_TEAM");
                                // Sends the same action as quitTeam, so listeners handle a
                                // dismissal the same way as a quit.
                                sendBroadcast(intent);
                                XLog.d("TeamActivity: 发送QUIT_TEAM广播，通知MainActivity清除队员标记（解散小队）");
                                // 重新查询
                                queryMyTeam();
                            } else {
                                ToastUtils.showCenter(jsonObject.optString("msg"));
                            }
                        });
                    }

                    @Override
                    public void onFilure(Call call) {
                        runOnUiThread(() -> ToastUtils.showCenter("网络请求失败"));
                    }
                }
        );
    }

    /**
     * 显示加入小队对话框
     */
    private void showJoinTeamDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this, R.style.TelDialog);
        // Reuses the create-team layout, changing only the input hint.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_create_team, null);
        dialog.setContentView(inflate);

        // 设置 dialog 宽度填充屏幕
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);

        // 居中显示
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        EditText editTeamName = inflate.findViewById(R.id.et_team_name);
        editTeamName.setHint("请输入小队名称");
        TextView btnCancel = inflate.findViewById(R.id.btn_cancel);
        TextView btnConfirm = inflate.findViewById(R.id.btn_confirm);

        // 取消按钮
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // 确定按钮
        btnConfirm.setOnClickListener(v -> {
            String teamNameStr = editTeamName.getText().toString().trim();
            if (TextUtils.isEmpty(teamNameStr)) {
                ToastUtils.showCenter("请输入小队名称");
                return;
            }

            // Unlike the create flow, there is no name check first: the dialog closes immediately
            // and any server error arrives later as a toast.
            dialog.dismiss();
            applyJoinTeam(teamNameStr);
        });

        dialog.show();
    }

    /**
     * 申请加入小队
     */
    private void applyJoinTeam(String teamNameStr) {
        Long driverId = (long) Constants.getUserInfo().getId();
        
        OkHttp3Utils.sendPostRequest(
                UrlUtlis.domain + "/api/djTeamMember/apply",
                UrlParams.buildApplyTeam(teamNameStr, driverId),
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        runOnUiThread(() -> {
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            if (0 == jsonObject.optInt("code")) {
                                // After success the status is queried again; if the server reports
                                // remark "pending", showTeamInfo shows the applicant layout.
                                ToastUtils.showCenter("申请已提交，等待队长审批");
                                // 重新查询状态
                                queryMyTeam();
                            } else {
                                ToastUtils.showCenter(jsonObject.optString("msg"));
                            }
                        });
                    }

                    @Override
                    public void onFilure(Call call) {
                        runOnUiThread(() -> ToastUtils.showCenter("网络请求失败"));
                    }
                }
        );
    }

    /**
     * 查询待审批数量
     */
    private void queryPendingCount() {
        // teamId is concatenated into the URL and would appear as "null" if unset. The leader
        // branch runs only after a query has assigned teamId, and the timer checks it for null.
        Long leaderId = (long) Constants.getUserInfo().getId();
        String url = UrlUtlis.domain + "/api/djTeam/pendingCount?teamId=" + teamId + "&driverId=" + leaderId;
        
        android.util.Log.d("TeamActivity", "查询待审批数量 URL: " + url);
        
        OkHttp3Utils.sendGetRequest(
                url,
                new ResultListener() {
                    @Override
                    public void onSucess(Call call, String result) {
                        runOnUiThread(() -> {
                            android.util.Log.d("TeamActivity", "待审批数量响应: " + result);
                            JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                            if (0 == jsonObject.optInt("code")) {
                                // data is a bare integer. A missing value gives 0 and hides the
                                // badge, and optInt also converts a numeric string such as "5".
                                int count = jsonObject.optInt("data", 0);
                                android.util.Log.d("TeamActivity", "待审批数量: " + count);
                                updatePendingBadge(count);
                            } else {
                                // Errors are only logged, so the badge keeps its last value.
                                android.util.Log.e("TeamActivity", "查询失败: " + jsonObject.optString("msg"));
                            }
                        });
                    }

                    @Override
                    public void onFilure(Call call) {
                        // A network failure is only logged; the badge is left unchanged.
                        runOnUiThread(() -> android.util.Log.e("TeamActivity", "网络请求失败"));
                    }
                }
        );
    }

    /**
     * 更新待审批角标
     */
    private void updatePendingBadge(int count) {
        android.util.Log.d("TeamActivity", "更新角标，count=" + count);
        runOnUiThread(() -> {
            // The badge view is checked for null before use.
            if (binding.tvPendingBadge != null) {
                // Positive counts are shown as text, for example 3 shows "3"; zero or a negative
                // count hides the badge.
                if (count > 0) {
                    binding.tvPendingBadge.setVisibility(View.VISIBLE);
                    binding.tvPendingBadge.setText(String.valueOf(count));
                    android.util.Log.d("TeamActivity", "角标已显示: " + count);
                } else {
                    binding.tvPendingBadge.setVisibility(View.GONE);
                    android.util.Log.d("TeamActivity", "角标已隐藏");
                }
            } else {
                android.util.Log.e("TeamActivity", "binding.tvPendingBadge 为 null！");
            }
        });
    }

    /**
     * 启动定时器，每60秒查询一次待审批数量
     */
    private void startPendingCountTimer() {
        // Any earlier loop is stopped first, so repeated showTeamInfo calls (from both queries and
        // every onResume) never leave two loops posting.
        android.util.Log.d("TeamActivity", "启动待审批数量定时器");
        // 停止旧的定时器
        stopPendingCountTimer();
        
        // 创建新的Handler和Runnable
        pendingCountHandler = new Handler(Looper.getMainLooper());
        pendingCountRunnable = new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("TeamActivity", "定时器触发，isLeader=" + isLeader + ", teamId=" + teamId);
                // 只有队长才需要定时查询
                if (isLeader && teamId != null) {
                    queryPendingCount();
                }
                // 继续循环
                if (pendingCountHandler != null) {
                    // Reschedules only while the handler field is non-null; stopPendingCountTimer
                    // nulls it, which breaks the chain.
                    pendingCountHandler.postDelayed(this, PENDING_COUNT_INTERVAL);
                }
            }
        };
        
        // 延迟60秒后开始第一次查询，之后每60秒查询一次
        pendingCountHandler.postDelayed(pendingCountRunnable, PENDING_COUNT_INTERVAL);
    }
    
    /**
     * 停止定时器
     */
    private void stopPendingCountTimer() {
        // The guard covers calls made before any timer has started. The fields are nulled either
        // way, so the method can be called any number of times.
        if (pendingCountHandler != null && pendingCountRunnable != null) {
            pendingCountHandler.removeCallbacks(pendingCountRunnable);
            android.util.Log.d("TeamActivity", "定时器已停止");
        }
        pendingCountHandler = null;
        pendingCountRunnable = null;
    }
    
    /**
     * 生命周期：页面可见时重新查询小队信息
     */
    @Override
    protected void onResume() {
        // Every return to the screen queries again with queryMyTeam; for a leader this restarts
        // the timer stopped in onPause and picks up changes made on the member or pending screens.
        super.onResume();
        android.util.Log.d("TeamActivity", "页面可见 onResume，重新查询小队信息");
        queryMyTeam(); // 使用OkHttp3Utils方式
    }
    
    /**
     * 生命周期：页面不可见时停止定时器
     */
    @Override
    protected void onPause() {
        // Only the timer stops here; requests already sent are not cancelled, and their callbacks
        // still update the views.
        super.onPause();
        android.util.Log.d("TeamActivity", "页面不可见 onPause，停止定时器");
        // 页面不可见时停止定时器
        stopPendingCountTimer();
    }
    
    /**
     * 生命周期：页面销毁时清理资源
     */
    @Override
    protected void onDestroy() {
        // Stops the timer again in case a callback restarted it after onPause.
        super.onDestroy();
        android.util.Log.d("TeamActivity", "页面销毁 onDestroy，清理定时器");
        stopPendingCountTimer();
    }

    /**
     * 显示会员过期提示对话框
     * @param message 提示信息
     * @param isLeader 是否是队长
     */
    private void showMemberExpiredDialog(String message, boolean isLeader) {
        // The message comes from the server's memberMessage and defaults to an empty string.
        XLog.w("TeamActivity: 显示会员过期对话框, isLeader=" + isLeader);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("会员提醒");
        builder.setMessage(message);
        // Back press and outside taps do not close it, so one of the two buttons must be chosen.
        builder.setCancelable(false); // 不可取消，必须选择一个操作
        
        // 续费会员按钮
        builder.setPositiveButton("续费会员", (dialog, which) -> {
            XLog.d("TeamActivity: 用户点击续费会员");
            // 跳转到会员中心
            try {
                // Opens the member center with a null bundle; if the jump throws, a toast asks the
                // user to go there by hand.
                MyActivityUtil.jumpActivity(this, ActivityMemberCenter.class, null);
            } catch (Exception e) {
                XLog.e("TeamActivity: 跳转会员中心失败", e);
                ToastUtils.showCenter("跳转失败，请手动进入会员中心");
            }
        });
        
        // 根据角色决定第二个按钮
        if (isLeader) {
            // 队长：显示解散小队按钮
            builder.setNegativeButton("解散小队", (dialog, which) -> {
                // Dismissal needs a second confirmation; dismissTeam runs only on 确认解散.
                XLog.d("TeamActivity: 队长选择解散小队");
                // 确认解散
                new AlertDialog.Builder(this)
                        .setTitle("确认解散")
                        .setMessage("解散小队后，所有成员将被移出，确认解散吗？")
                        .setPositiveButton("确认解散", (d, w) -> dismissTeam())
                        .setNegativeButton("取消", null)
                        .show();
            });
        } else {
            // 队员：显示退出小队按钮
            builder.setNegativeButton("退出小队", (dialog, which) -> {
                // Quitting likewise needs a second confirmation before quitTeam runs.
                XLog.d("TeamActivity: 队员选择退出小队");
                // 确认退出
                new AlertDialog.Builder(this)
                        .setTitle("确认退出")
                        .setMessage("退出小队后需要重新申请才能加入，确认退出吗？")
                        .setPositiveButton("确认退出", (d, w) -> quitTeam())
                        .setNegativeButton("取消", null)
                        .show();
            });
        }
        
        builder.show();
    }
}
