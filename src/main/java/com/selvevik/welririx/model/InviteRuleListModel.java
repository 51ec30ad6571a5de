/*
 * Holds one reward level, its id, levelName and personNum count, through plain accessors.
 */
package com.selvevik.welririx.model;

/**
 * One level of the invitation reward rules.
 */
public class InviteRuleListModel {
    private int id;
    private String levelName;
    /**
     * A plain int, so it reads 0 both when set to zero and when never set.
     */
    private int personNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }
}
