package cn.jiguang.share.android.api;

// Stand-in for JShare's JShareInterface (cn.jiguang.share), which is not served here. Sharing is not
// rebuilt here: no share client counts as installed, so the callers show their "please install" hint.

public class JShareInterface {

    public static boolean isClientValid(String platformName) {
        return false;
    }
}
