package cn.jiguang.share.qqmodel;

// Stand-in for JShare's QQ platform (cn.jiguang.share), which is not served here: its name.

public class QQ {
    public static final String Name = "QQ";
}
