/*
 * A launch screen that decides where the app goes first. On a first run, with no stored "has_auth"
 * flag, it shows a consent dialog that cannot be cancelled. The dialog's text has two tappable
 * titles, each opening ActivityWebViewXiey with an "xieYi" extra. Agreeing stores the flag, runs
 * the application's init and opens phone login; declining just closes the screen. On later runs it
 * loads the saved login token into OkHttp3Utils and, after one second, opens MainActivity if the
 * token is non-empty and the login screen otherwise.
 */
package com.selvevik.welririx.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.selvevik.welririx.BaseApplication;
import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityWelcomeBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.model.WelPicModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.elvishew.xlog.XLog;

import okhttp3.Call;

import org.json.JSONObject;

public class ActivityWelcome extends StatusBarActivity {

    ActivityWelcomeBinding binding;

    /**
     * Holds the delayed navigation from initView, so that onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities already sit below this one in its task, the launch screen closes
        // itself instead of staying on top of them.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing every pending callback stops the one-second jump from starting an activity
        // after this screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void setLayout() {
        binding = ActivityWelcomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, null);
    }

    @Override
    protected void initView() {
        // The flag defaults to false, so a fresh install or cleared app data always shows the
        // consent dialog first.
        if (!SPUtils.getInstance().getBoolean("has_auth", false)) {
            showInfoDialog();
        } else {
            // The token goes into the shared static OkHttp3Utils.token for later requests. It is
            // also captured in a local, which the delayed Runnable reads.
            String token = OkHttp3Utils.token = SPUtils.getInstance().getString("login_token");
            XLog.d("启动页token为空：" + TextUtils.isEmpty(OkHttp3Utils.token));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The route is chosen when the delay ends: a non-empty token goes to
                    // MainActivity, and a missing or empty one goes to login.
                    if (!TextUtils.isEmpty(token)) {
                        MyActivityUtil.jumpActivity(ActivityWelcome.this, MainActivity.class);

                    } else {
                        MyActivityUtil.jumpActivity(ActivityWelcome.this, LoginPhoneActivity.class);
                    }
                    // Finishing removes the launch screen from the back stack, so pressing Back
                    // from the next screen does not return here.
                    ActivityWelcome.this.finish();
                }
            }, 1000);
        }
    }

    private void getWelPic() {
        // Posts the welcome-picture request. On a response whose "code" is 0, it parses "data"
        // into WelPicModel and shows its driver image in welImg.
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.WELCOMEPIC), UrlParams.buildGetWelPic(), new ResultListener() {
            @Override
            public void onSucess(Call call, String uid) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(uid);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    WelPicModel welPicModel = JsonUtils.parse(data.toString(), WelPicModel.class);
                    // Guards the Glide load, because the response can arrive after this screen has
                    // started finishing.
                    if (!isFinishing())
                        Glide.with(ActivityWelcome.this).load(welPicModel.getDriver()).into(binding.welImg);
                }
                AppLog.e("----启动 " + uid);
            }

            @Override
            public void onFilure(Call call) {

            }
        });
    }

    private void showInfoDialog() {
        // With outside touches and Back both disabled, the user can only leave through the cancel
        // or sure button.
        Dialog dialog = new Dialog(this, R.style.TelDialog);
        dialog.setContentView(R.layout.activity_tv_content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Each span runs from the title's start index to index + 6, which covers the six
        // characters of the bracketed title, brackets included. The text and these lengths must
        // change together.
        ssb.append("请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向您提供交易相关基本功能，我们会收集、使用必要的信息。" +
                "你可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”接受我们的服务。" +
                "在您使用软件服务的过程中，我们可能会申请【存储（相册）权限用于下载缓存相关文件】");
        //目标子串的起始位置
        int index = ssb.toString().indexOf("《用户协议》");
        //设置可点击字段
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The "xieYi" value tells the web view screen which document to show.
                Bundle bundle = new Bundle();
                bundle.putString("xieYi", "用户协议");
                MyActivityUtil.jumpActivity(ActivityWelcome.this, ActivityWebViewXiey.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the protocol colour, bold and without an underline, in place
                // of the default link look.
                ds.setColor(getResources().getColor(R.color.colo_protocol));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, index, index + 6, 0);
        index = ssb.toString().indexOf("《隐私政策》");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("xieYi", "隐私政策");
                MyActivityUtil.jumpActivity(ActivityWelcome.this, ActivityWebViewXiey.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colo_protocol));
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, index, index + 6, 0);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans, and
        // the titles would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        //设置要展示的文本内容
        tvContent.setText(ssb, TextView.BufferType.SPANNABLE);
        // Sets the background of a tapped link to white.
        tvContent.setHighlightColor(ContextCompat.getColor(this, R.color.white));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Declining saves nothing, so the dialog appears again on the next launch.
            dialog.dismiss();
            finish();
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The application's init is deferred until the user agrees here. The flag is saved
            // first, so later launches skip the dialog.
            SPUtils.getInstance().put("has_auth", true);
            //在此处才开始初始化
            ((BaseApplication) getApplication()).init();
            // After consent, a first run always goes to phone login without checking for a token.
            MyActivityUtil.jumpActivity(this, LoginPhoneActivity.class);
            dialog.dismiss();
            finish();
        });
    }
}
