/*
 * Holds one fare template, its templateId, templateName and selected value, through plain
 * accessors.
 */
package com.selvevik.welririx.model;

/**
 * One fare template of the driver; selected is 1 for the default one.
 */
public class TemplateRulesModel {
    /**
     * A String, so ids such as "07" and "7" stay distinct.
     */
    private String templateId;
    private String templateName;
    /**
     * An int that defaults to 0, so a template whose answer lacks the field is never the default.
     */
    private int selected;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
