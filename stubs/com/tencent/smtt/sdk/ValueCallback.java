package com.tencent.smtt.sdk;

// Stand-in for the Tencent X5/TBS SDK's ValueCallback (com.tencent.smtt.sdk). The served TBS SDK jar
// (com.tencent.tbs:tbssdk) has no working document reader (its TbsReaderView refuses to construct), so
// this package is stood in for here as a whole.

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
