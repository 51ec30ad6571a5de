/*
 * OkHttp interceptor that adds the stored token to each outgoing request and watches every
 * response for a 401 status. When it sees one, it clears a saved flag and broadcasts an app-scoped
 * "token_invalid" action. The response is always passed back unchanged, so callers still receive
 * the 401 themselves.
 */
package com.selvevik.welririx.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        // The header is added only when the shared static token is non-empty, so requests made
        // before login go out unchanged.
        if (!TextUtils.isEmpty(OkHttp3Utils.token)) {
            request = request.newBuilder()
                    .header("token", OkHttp3Utils.token)
                    .build();
            response = chain.proceed(request);
        } else {
            response = chain.proceed(request);
        }
        // Reaching here means the server rejected the token; the check runs whether or not a token
        // was sent.
        if (response.code() == 401) {
            Log.e("TokenInterceptor", "登录失效--" + BaseApplication.mContex.getPackageName() + ".token_invalid");
            // Resets the saved "isMethodStart" flag to false before others are told the login has
            // expired.
            SPUtils.getInstance().put("isMethodStart", false);
            Intent intent = new Intent(BaseApplication.mContex.getPackageName() + ".token_invalid");
            // Limiting the intent to this app's own package keeps the broadcast inside the app;
            // the action string is built from the package name plus ".token_invalid".
            intent.setPackage(BaseApplication.mContex.getPackageName());
            BaseApplication.mContex.sendBroadcast(intent);
        }
        return response;
    }
}
