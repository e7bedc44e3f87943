/*
 * Holds one organisational-life meeting for list display; type and date are strings, shown as
 * received with no parsing here.
 */
package cn.brilelix.partybuild.data.organlife;

/**
 * 组织生活会议（三会一课）
 */
public class OrganLife {
    private long id;
    private String meetingName;
    private String meetingType;//会议类型
    private String meetingDate;
    private String organName;

    public long getId() {
        return id;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getMeetingDate() {
        return meetingDate;
    }

    public String getOrganName() {
        return organName;
    }
}
