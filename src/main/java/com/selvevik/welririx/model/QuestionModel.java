/*
 * Holds one help question, its id, title and content, through plain accessors.
 */
package com.selvevik.welririx.model;

/**
 * One help question and its answer.
 */
public class QuestionModel {
    private int id;
    private String title;
    /**
     * The answer text as it arrives; nothing here formats it.
     */
    private String content;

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
}
