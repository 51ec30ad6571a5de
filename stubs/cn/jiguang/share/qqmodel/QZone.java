package cn.jiguang.share.qqmodel;

// Stand-in for JShare's QZone platform (cn.jiguang.share), which is not served here: its name.

public class QZone {
    public static final String Name = "QZone";
}
