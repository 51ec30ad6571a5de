/*
 * Carries one notification as six public fields with no accessors, so callers read and write them
 * directly.
 */
package com.selvevik.welririx.model;

public class NotificationModel {
     public int id;
     public int read;
     public int status;
     public String title;
     public String content;
     public String createTime;
}
