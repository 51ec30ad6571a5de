package cn.jiguang.share.android.api;

// Stand-in for JShare's PlatActionListener (cn.jiguang.share), which is not served here.

import java.util.HashMap;

public interface PlatActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
