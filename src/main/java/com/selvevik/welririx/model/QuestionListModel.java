package com.selvevik.welririx.model;

/**
 * One category of the help questions; its id selects the questions shown, its name is the tab title.
 */
public class QuestionListModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
