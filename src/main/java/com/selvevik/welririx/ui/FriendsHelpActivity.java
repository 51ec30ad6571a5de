/*
 * Shows the user's invite-a-friend page: a countdown clock, up to four helper friends, and a
 * button that shares a mini program link. Each onResume runs a chain of requests. getQRCode
 * fetches the share url and promotion code, and whatever its outcome it calls getUserInfo.
 * getUserInfo fills the friend slots and starts the countdown. The countdown runs on mHander,
 * ticking once a second, and onPause cancels pending ticks. isPaused is checked when a response
 * arrives, so a reply that comes in while paused doesn't restart it.
 */
package com.selvevik.welririx.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityFriendsHelpBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.FriendModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyTimeUtil;
import com.selvevik.welririx.utils.PhoneUtils;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.utils.WeChatApiUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FriendsHelpActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * Message code for one countdown tick. It is both posted and removed with this value, so
     * removeMessages cancels exactly the pending tick.
     */
    private static final int REFSH_TIME = 1005;
    ActivityFriendsHelpBinding binding;
    /**
     * Share link and promotion code from the last successful getQRCode. They stay null until one
     * succeeds, and onClick checks urlShare before sharing.
     */
    private String urlShare;
    private String promotionCode;
    private boolean isDownStart;
    private boolean isPaused;
    /**
     * Seconds left in the countdown. getUserInfo sets it from the end time and each tick lowers it
     * by one.
     */
    private long diffTimes;
    /**
     * Runs on the main thread, so its view updates are safe. Each tick decrements diffTimes and
     * shows it split into hour, minute and second fields, then reposts itself one second later.
     * For example 5 becomes 4, and then 3 a second later. Once diffTimes is 1 or less, it shows
     * zero and posts nothing more, which ends the chain.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFSH_TIME) {
                if (diffTimes > 1) {
                    diffTimes--;

                    String timeText = MyTimeUtil.formatTimeDiff(diffTimes);
                    AppLog.e("分享 endTimes " + timeText);
                    // formatTimeDiff's text is expected to have at least three colon-separated
                    // parts. Parts 0, 1 and 2 go to the hour, minute and second views.
                    String[] splits = timeText.split(":");
                    binding.tvHour.setText(splits[0]);
                    binding.tvMin.setText(splits[1]);
                    binding.tvSecond.setText(splits[2]);
                    isDownStart = true;
                    // Repost after 1000 ms to schedule the next tick. Without this the clock would
                    // stop after one step.
                    mHander.sendEmptyMessageDelayed(REFSH_TIME, 1000L);
                } else {
                    // Reached when diffTimes is 1 or less. From 1 the display goes straight to
                    // zero rather than showing one more second.
                    diffTimes = 0;
                    String timeText = MyTimeUtil.formatTimeDiff(diffTimes);
                    String[] splits = timeText.split(":");
                    binding.tvHour.setText(splits[0]);
                    binding.tvMin.setText(splits[1]);
                    binding.tvSecond.setText(splits[2]);
                    isDownStart = false;
                }

            }
        }
    };

    @Override
    protected void setLayout() {
        binding = ActivityFriendsHelpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);
    }

    @Override
    protected void initView() {
        binding.imageBack.setOnClickListener(this);
        binding.btnInviteFriend.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the request chain starts, so a countdown started by this resume's
        // responses is allowed to run.
        isPaused = false;
        // Refetched on every resume, which also refreshes the friends and restarts the countdown
        // from the server's end time.
        getQRCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the pending ticks are removed. A getUserInfo response that arrives later will
        // then skip posting a new tick.
        isPaused = true;
        if (mHander != null) {
            mHander.removeMessages(REFSH_TIME);
        }
    }

    //获取二维码
    private void getQRCode() {
        Map<String, String> map = new HashMap<>();
        map.put("id", Constants.getUserId());
        // Whether the code is 0, non-zero or the request fails, each callback goes on to
        // getUserInfo. The friends list and countdown therefore load even without a share link.
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.PROMOTIONCODE), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("分享 getQRCode " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    // optJSONObject("data") is read twice, once per field. Both fields come from
                    // the same data object.
                    urlShare = jsonObject.optJSONObject("data").optString("url");
                    promotionCode = jsonObject.optJSONObject("data").optString("promotionCode");
                    getUserInfo();
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                    getUserInfo();
                }
            }

            @Override
            public void onFilure(Call call) {
                getUserInfo();
            }
        });
    }

    //获取组合列表
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.HANDCAN), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("分享 getUserInfo " + result);
                JSONObject jsonObject = JsonUtils.pareJsonObject(result);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null) {
                        FriendModel model = JsonUtils.parse(jsonData.toString(), FriendModel.class);
                        if (model != null) {

                            // Friends fill slots A to D in list order. A list of n fills the first
                            // min(n, 4) slots: two friends fill A and B, and six fill A to D with
                            // the rest not shown. Slots past the list size keep whatever they
                            // already showed.
                            if (model.getDetailVos()!= null && model.getDetailVos().size() > 0) {
                                if (model.getDetailVos().size() == 1) {
                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(0).getAvatar(), binding.ivAvatarA);
                                    binding.tvNickNameA.setText(model.getDetailVos().get(0).getRealName());
                                } else if (model.getDetailVos().size() == 2) {
                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(0).getAvatar(), binding.ivAvatarA);
                                    binding.tvNickNameA.setText(model.getDetailVos().get(0).getRealName());

                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(1).getAvatar(), binding.ivAvatarB);
                                    binding.tvNickNameB.setText(model.getDetailVos().get(1).getRealName());
                                } else if (model.getDetailVos().size() == 3) {
                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(0).getAvatar(), binding.ivAvatarA);
                                    binding.tvNickNameA.setText(model.getDetailVos().get(0).getRealName());

                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(1).getAvatar(), binding.ivAvatarB);
                                    binding.tvNickNameB.setText(model.getDetailVos().get(1).getRealName());

                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(2).getAvatar(), binding.ivAvatarC);
                                    binding.tvNickNameC.setText(model.getDetailVos().get(2).getRealName());
                                } else if (model.getDetailVos().size() >= 4) {
                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(0).getAvatar(), binding.ivAvatarA);
                                    binding.tvNickNameA.setText(model.getDetailVos().get(0).getRealName());

                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(1).getAvatar(), binding.ivAvatarB);
                                    binding.tvNickNameB.setText(model.getDetailVos().get(1).getRealName());

                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(2).getAvatar(), binding.ivAvatarC);
                                    binding.tvNickNameC.setText(model.getDetailVos().get(2).getRealName());

                                    GlideUtils.glideNetHeard2(model.getDetailVos().get(3).getAvatar(), binding.ivAvatarD);
                                    binding.tvNickNameD.setText(model.getDetailVos().get(3).getRealName());
                                }
                            }
                            // An end time in the past gives a diffTimes of 0 or less, which shows
                            // 00:00:00 at once instead of starting the ticks.
                            if (!TextUtils.isEmpty(model.getEndTime())) {
                                diffTimes = MyTimeUtil.calculateTimeDifference(model.getEndTime());
                                AppLog.e("分享 diffTimes " + diffTimes);
                                if (diffTimes > 0) {
                                    // Any tick still queued from an earlier response is removed
                                    // first, so two ticks never run at the same time and the clock
                                    // doesn't count twice as fast.
                                    mHander.removeMessages(REFSH_TIME);
                                    // Only starts when the screen is in the foreground. onPause
                                    // has already cleared the queue, and the next onResume
                                    // refetches.
                                    if (!isPaused) {
                                        mHander.sendEmptyMessage(REFSH_TIME);
                                    }
                                } else {
                                    isDownStart = false;
                                    binding.tvHour.setText("00");
                                    binding.tvMin.setText("00");
                                    binding.tvSecond.setText("00");
                                }
                            } else {
                                isDownStart = false;
                            }

                        }
                    }
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    //分享次数
    private void shareSend() {
        // Sends the share event to HANDREPLY with the user id as driverId. The response is only
        // logged, and failures are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("driverId", Constants.getUserId());
        OkHttp3Utils.sendGetRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.HANDREPLY), map, new ResultListener() {
            @Override
            public void onSucess(Call call, String result) {
                AppLog.e("分享 shareSend " + result);
                JsonUtils.pareJsonObject(result).optInt("code");
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that PhoneUtils.isFastClick reports as too quick are dropped. This stops repeated
        // taps from sending several shares and share events.
        if (PhoneUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btnInviteFriend:
                // urlShare and promotionCode stay null until getQRCode has succeeded at least
                // once; until then a tap requests them again.
                if (TextUtils.isEmpty(urlShare)) {
                    getQRCode();
                    break;
                }
                // The link, the promotion code and the user id go to the WeChat mini program
                // share. shareSend then records the share regardless of what the share sheet
                // returns.
                WeChatApiUtil.shareWXMiniProgram(this, urlShare, promotionCode, Constants.getUserId());
                shareSend();
                break;
        }
    }
}
