/*
 * Holds one guidance record from a party-building instructor for list display, with getters only
 * and the date kept as a string.
 */
package cn.brilelix.partybuild.data.instructor;

/**
 * 党建指导员的指导记录
 */
public class PartyGuide {
    private long id;
    private String title;
    private String guideName;//指导员
    private String createDate;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
