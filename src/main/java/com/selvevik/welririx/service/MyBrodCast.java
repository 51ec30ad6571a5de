/*
 * The lastTime field and the persisted isMethodStart flag both gate the logout branch. After it
 * runs, the saved flag blocks later runs until something sets it false again, and the process then
 * exits.
 */
package com.selvevik.welririx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.utils.ActivityManager;

/**
 * On "com.selvevik.nine" this starts NotKillService. On "<package>.token_invalid" it clears the stored
 * login, closes every activity and opens the login screen.
 */
public class MyBrodCast extends BroadcastReceiver {
    /**
     * Time of the last handled logout, in epoch milliseconds. It lives on this receiver instance,
     * so the 3-second window only applies while the same instance handles the broadcasts.
     */
    long lastTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyBrodCast", "onReceive: " + intent.getAction());

        if (intent.getAction().equals("com.selvevik.nine")) {
            context.startService(new Intent(context, NotKillService.class));
        }else if(intent.getAction().equals(context.getPackageName() + ".token_invalid")){
            long l = System.currentTimeMillis();
            boolean isMethodStart=SPUtils.getInstance().getBoolean("isMethodStart");
            // Runs only when more than 3000 ms have passed since the last logout and no logout is
            // marked in preferences. For example, a second broadcast 2000 ms after the first is
            // ignored.
            if (l - lastTime > 3000&&!isMethodStart) {
                ActivityManager.getAppManager().finishAllActivity();
                SPUtils.getInstance().remove("login_token");
                SPUtils.getInstance().remove("login_info_s");
                SPUtils.getInstance().remove("is_login_s");
                SPUtils.getInstance().remove("member_id");
                OkHttp3Utils.token = null;
                final Intent i=new Intent();
                i.setClass(context,LoginPhoneActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//一点要加此处。不然跳转不过去
                context.startActivity(i);
                lastTime = l;
                // The third argument makes SPUtils commit synchronously instead of applying later,
                // so the flag is written before System.exit ends the process.
                SPUtils.getInstance().put("isMethodStart", true, true);
                System.exit(0);
            }
        }
    }
}
