/*
 * doPay runs the SDK's payV2 call on a new thread, reads the "resultStatus" entry of the returned
 * map and posts it to a main-looper handler, where deliver passes it to at most one callback
 * method.
 */
package com.selvevik.welririx.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string the backend signed, through the Alipay SDK; the result comes back on the
 * main thread.
 */
public class Alipay {

    /**
     * Codes passed to onError: ERROR_RESULT for a missing status, ERROR_NETWORK for 6002, and
     * ERROR_PAY for any other status not listed.
     */
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }

    private final Activity activity;
    private final String orderInfo;
    private final AlipayResultCallBack callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity, String orderInfo, AlipayResultCallBack callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    public void doPay() {
        new Thread(() -> {
            PayTask payTask = new PayTask(activity);
            Map<String, String> result = payTask.payV2(orderInfo, true);
            // A null map gives a null status, which deliver reports as ERROR_RESULT.
            handler.post(() -> deliver(result == null ? null : result.get("resultStatus")));
        }).start();
    }

    /** Alipay's result codes: 9000 paid, 8000 being processed, 6001 cancelled, 6002 no network. */
    private void deliver(String resultStatus) {
        // Without a callback, the result is dropped.
        if (callback == null) {
            return;
        }
        if (TextUtils.equals(resultStatus, "9000")) {
            callback.onSuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            callback.onDealing();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            callback.onCancel();
        } else if (TextUtils.equals(resultStatus, "6002")) {
            callback.onError(ERROR_NETWORK);
        } else if (TextUtils.isEmpty(resultStatus)) {
            callback.onError(ERROR_RESULT);
        } else {
            // Any other non-empty status counts as a failed payment.
            callback.onError(ERROR_PAY);
        }
    }
}
