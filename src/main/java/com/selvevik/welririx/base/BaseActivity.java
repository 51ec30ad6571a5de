/*
 * Base class for the app's activities: each instance registers with the shared ActivityManager,
 * then onCreate runs the subclass hooks in a fixed order or finishes early. It tracks at most one
 * loading dialog, which request callbacks and onDestroy dismiss. Its helpers send POST requests
 * through OkHttp3Utils and handle replies on callbacks that parse JSON and check "code" == 0. The
 * member-record reply shows the longest chain: it dismisses the dialog, broadcasts PAY_ACTION,
 * picks which SMS notices to send by member id, and opens MainActivity. showDialogExit clears the
 * stored login state and returns to the login screen. Permission and activity results are passed
 * on to EasyPermissionHelper.
 */
package com.selvevik.welririx.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.MainActivity;
import com.selvevik.welririx.R;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.utils.ActivityManager;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.selvevik.welririx.widget.DialogLoading;
import com.selvevik.welririx.wxapi.WXPayEntryActivity;
import com.zyq.easypermission.EasyPermissionHelper;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @description: 基类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * The one tracked loading dialog, or null when none is showing; showProgressWaite replaces it
     * and dissProgressWaite clears it.
     */
    private DialogLoading dialogLoading;
    boolean hasNewAddMemberRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens even when beforeSetLayout later returns false, so the same manager
        // that finishAllActivity uses in showDialogExit also sees activities that close at once.
        ActivityManager.getAppManager().addActivity(this);
        // The hooks run only in this order: setLayout, initView, setUpView. If beforeSetLayout
        // returns false, none of them run and the activity finishes right away.
        if (beforeSetLayout()) {
            setLayout();
            initView();
            setUpView();
        } else {
            finish();
        }
    }

    /**
     * Return false to stop creation before any layout is set.
     */
    protected abstract boolean beforeSetLayout();

    protected abstract void setLayout();

    protected abstract void initView();

    protected abstract void setUpView();

    /**
     * 显示进度条对话框
     */
    public void showProgressWaite(boolean isCancle) {
        // Any earlier dialog is closed first, so a second call cannot leave a dialog on screen
        // that the field no longer references.
        dissProgressWaite();
        dialogLoading = new DialogLoading(this);
        dialogLoading.show();
        // A cancelable dialog can be closed with the back key; a non-cancelable one stays until
        // code dismisses it.
        if (isCancle) {
            dialogLoading.setCancelable(true);
        } else {
            dialogLoading.setCancelable(false);
        }
        if (dialogLoading.isShowing()) {
        }
    }

    /**
     * 隐藏进度条对话框
     */
    public void dissProgressWaite() {
        // Callers can invoke this when no dialog exists, for example from onDestroy after a
        // callback already dismissed it; clearing the field makes later calls no-ops.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public View setEmpty() {
        // The view is inflated with a null parent, so the root's layout params from the XML are
        // not applied; the caller attaches the view itself.
        return LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
    }

    /**
     * 获取个人所有信息
     */
    public void getUserInfoAll() {
        // Posts the current user id and caches the returned user data. Nothing is returned to the
        // caller, and a failure leaves the earlier cached value in place.
        Map<String, String> map = UrlParams.buildGetUserInfo(Constants.getUserId());
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.USERINFO);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("司机详情 " + object);
                // This is a plain substring test on the raw body, so any reply that contains the
                // text "data" anywhere goes on to be parsed.
                if (!object.contains("data")) {
                    return;
                }
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                // Only code 0 updates the cache: the "data" object is parsed into UserInfoMsgModel
                // and stored again as JSON under "user_info_s".
                if (jsonObject.optInt("code") == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject("data");
                    UserInfoMsgModel userMode = JsonUtils.parse(jsonObj.toString(), UserInfoMsgModel.class);
                    SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(userMode));
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * 新增会员充值记录
     */
    public void sendAddMemberRecord() {
        // All five values are read from Constants.getMemberPram(), which must be filled in before
        // this is called.
        Map<String, String> map = UrlParams.buildAddMemberRecord(Constants.getMemberPram().getMemberId(), Constants.getMemberPram().getMemberName(),
                Constants.getMemberPram().getFavourDescs(), Constants.getMemberPram().getServiceContents(),
                Constants.getMemberPram().getEffDays());
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.ADDCMEMBERRECORD);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("新增会员充值记录  " + object);
                // The dialog is dismissed and PAY_ACTION is broadcast on every successful HTTP
                // reply, before "code" is checked, so receivers are notified even when the server
                // rejects the record.
                dissProgressWaite();
                sendBroadcast(new Intent(WXPayEntryActivity.PAY_ACTION));
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    JSONObject jb = jsonObject.optJSONObject("data");
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", jsonObject.optString("msg"));
                    //发送短信
                    String phone = Constants.getUserInfo().getPhone();
                    // "effectiveDate" from the reply's data is later passed as the second argument
                    // of sendMessageNoticeTimer.
                    String memberTime = jb.optString("effectiveDate");
                    // Trace: member id "1" sends no SMS, "10" sends only the privileged notice,
                    // and any other id, such as "5", sends both sendMessageNotice and
                    // sendMessageNoticeTimer with the effective date.
                    if (Constants.getMemberPram().getMemberId().equals("1")) {
                        AppLog.e("普通会员不发送短信");
                    } else if (Constants.getMemberPram().getMemberId().equals("10")) {
                        sendMessagePrivilegedMember(phone);
                    } else {
                        sendMessageNotice(phone);
                        sendMessageNoticeTimer(phone, memberTime);
                    }

                    // MainActivity opens only on code 0; any other code shows the server's msg as
                    // a toast and this screen stays open.
                    MyActivityUtil.jumpActivityFinish(BaseActivity.this, MainActivity.class);
                } else {
                    ToastUtils.showCenter(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFilure(Call call) {
                // On a network failure the dialog is only dismissed: no broadcast, toast or
                // navigation happens.
                dissProgressWaite();
            }
        });
    }

    /**
     * Sends one notice request for the phone; the reply is only logged and the caller gets no
     * result.
     */
    public void sendMessageNotice(String phone) {
        Map<String, String> map = UrlParams.buildGetNotice(phone);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGENOTICE);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    AppLog.e("---保单号 -----" + phone);
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * In sendAddMemberRecord the second parameter receives the record's effectiveDate.
     */
    public void sendMessageNoticeTimer(String phone, String name) {
        Map<String, String> map = UrlParams.buildGetNoticeTimer(phone, name);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGENOTICETIMER);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    AppLog.e("---保单号 -----" + phone);
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    public void sendMessagePrivilegedMember(String phone) {
        // Builds the same parameters as sendMessageNotice but posts them to a different endpoint.
        Map<String, String> map = UrlParams.buildGetNotice(phone);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.SENDMESSAGEPRIVILEGEDMEMBER);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(object);
                if (jsonObject.optInt("code") == 0) {
                    AppLog.e("---发送成功 -----");
                }
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    public void showDialogExit(String msg) {
        // A null or empty message is replaced with the default account-error text.
        if (TextUtils.isEmpty(msg)) {
            msg = "账号异常,请重新登录";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Because the dialog is not cancelable, the positive button is the only way to close it.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Logout order: finish every registered activity, remove the four stored login
                // keys, clear the static OkHttp3Utils token, then start the login screen from this
                // activity.
                ActivityManager.getAppManager().finishAllActivity();
                SPUtils.getInstance().remove("login_token");
                SPUtils.getInstance().remove("login_info_s");
                SPUtils.getInstance().remove("is_login_s");
                SPUtils.getInstance().remove("member_id");
                OkHttp3Utils.token = null;
                MyActivityUtil.jumpActivity(BaseActivity.this, LoginPhoneActivity.class);
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Posts the order's new status together with its money, mileage, time, terminal and track
     * values; the reply is only logged.
     */
    public void changeOrderStatus(String id, String orderStatus, String orderMoney, String mileageNum, String kaishishijian,
                                  String jieshushijian, String terminalId, String trackId) {
        Map<String, String> map = UrlParams.buildChangeOrderStatus(id, orderStatus, orderMoney, mileageNum, kaishishijian, jieshushijian, terminalId, trackId);
        final String mUrl = UrlUtlis.getUrl(UrlUtlis.UrlType.CHANGEORDERSTATUS);
        OkHttp3Utils.sendPostRequest(mUrl, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                AppLog.e("订单状态---" + object);
            }

            @Override
            public void onFilure(Call call) {
            }
        });
    }

    /**
     * The loading dialog is dismissed on both success and failure, so callers are expected to show
     * it with showProgressWaite before calling.
     */
    public void updataOrderEndAdd(String id, String endAddr, String endIp, String endAddr1) {
        //修改目的地
        Map<String, String> map = UrlParams.buildUpdataEndAddres(id, endAddr, endIp, endAddr1);
        String url = UrlUtlis.getUrl(UrlUtlis.UrlType.ORDERUPDATAENDADD);
        OkHttp3Utils.sendPostRequest(url, map, new ResultListener() {
            @Override
            public void onSucess(Call call, String object) {
                dissProgressWaite();
                AppLog.e("修改目的地 " + object);
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving the activity window it was created on.
        dissProgressWaite();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After super, the results go on to EasyPermissionHelper.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to EasyPermissionHelper.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
