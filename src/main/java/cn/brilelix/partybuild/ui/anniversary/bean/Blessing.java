/*
 * Read-only holder for one blessing. It has no setters and no constructor arguments, so its fields
 * keep their defaults (null, 0) unless something sets them by reflection.
 */
package cn.brilelix.partybuild.ui.anniversary.bean;

/**
 * 政治生日祝福
 */
public class Blessing {
    private String personName;
    private int years;//党龄
    private String joinTime;//入党日期
    private String content;

    public String getPersonName() {
        return personName;
    }

    public int getYears() {
        return years;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getContent() {
        return content;
    }
}
