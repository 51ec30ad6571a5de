package com.zyq.easypermission.bean;

// Stand-in for EasyPermission's PermissionAlertInfo (com.zyq.easypermission), which is not served here:
// the title and text that explain why a permission is asked for. The stand-in asks through the
// platform's own permission prompt and does not show this text.

public class PermissionAlertInfo {

    private final String title;
    private final String content;

    public PermissionAlertInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
