package cn.jiguang.share.android.api;

// Stand-in for JShare's Platform (cn.jiguang.share), which is not served here: the share target named in
// share callbacks.

public class Platform {
}
