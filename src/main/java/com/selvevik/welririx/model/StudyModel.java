/*
 * Holds one study item as the answer gives it, plus the check flag that the list sets.
 */
package com.selvevik.welririx.model;

/**
 * One item of the study material (file, picture, video or voice); check marks the one playing.
 */
public class StudyModel {
    private int id;
    private String title;
    private String content;
    /**
     * fileSize is text as sent, not a byte count to compute with.
     */
    private String fileSize;
    private String extension;
    /**
     * A plain int that reads 0 when the answer omits it.
     */
    private int nums;
    /**
     * False on every new object, so after a fresh load nothing is marked until the list sets one.
     */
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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
