/*
 * Holds one message from the answer plus two flags that the list sets while editing, through plain
 * accessors only.
 */
package com.selvevik.welririx.model;

/**
 * One message; status 0 is unread. showEdit and check are the list's editing state.
 */
public class MsgListModel {
    private int id;
    private String title;
    private String content;
    private String createTime;
    /**
     * An int that defaults to 0, so a message whose status was never set reads as unread.
     */
    private int status;
    /**
     * Both flags start false on every new object, so each fresh load begins outside edit mode with
     * nothing checked.
     */
    private boolean showEdit;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
