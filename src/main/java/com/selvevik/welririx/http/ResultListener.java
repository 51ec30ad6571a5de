/*
 * Callback pair for OkHttp requests: a body string on success, the call on failure.
 */
package com.selvevik.welririx.http;

import okhttp3.Call;

public interface ResultListener {

    public void onSucess(Call call, String body);

    public void onFilure(Call call);
}
