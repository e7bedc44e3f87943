/*
 * Holds the member's study card; rank and points are strings as received, so nothing here compares
 * or adds them.
 */
package cn.brilelix.partybuild.data.education;

/**
 * The member's study card: name, organisation, photo, rank and points.
 */
public class EducationHeader {
    private String name;
    private String organName;
    private String imgUrl;
    private String sort;
    private String point;

    public String getName() {
        return name;
    }

    public String getOrganName() {
        return organName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSort() {
        return sort;
    }

    public String getPoint() {
        return point;
    }
}
