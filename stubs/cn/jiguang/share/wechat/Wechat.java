package cn.jiguang.share.wechat;

// Stand-in for JShare's Wechat platform (cn.jiguang.share), which is not served here: its name.

public class Wechat {
    public static final String Name = "Wechat";
}
