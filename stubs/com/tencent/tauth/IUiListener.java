package com.tencent.tauth;

// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which is not served here.

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
