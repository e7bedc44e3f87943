/*
 * Read-only suggestion summary. Its id is what SuggestionActivity sends to load the detail. With
 * no setters, the fields stay at their defaults unless set by reflection.
 */
package cn.brilelix.partybuild.ui.suggestion.bean;

/**
 * 意见建议
 */
public class Suggest {
    private long id;
    private String title;
    private String personName;
    private String createDate;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
