/*
 * Holds one volunteer application as read from the server, with getters only.
 */
package cn.brilelix.partybuild.admin.data;

// 志愿者申请
public class SysVoluner {
    private long volId;
    private String personName;
    private String organName;
    private String phone;
    private String applyDate;
    private String volServiceSpeName;//服务特长，逗号分隔
    private int isApprove;//0 待审核，1 通过，2 不通过

    public long getVolId() {
        return volId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getOrganName() {
        return organName;
    }

    public String getPhone() {
        return phone;
    }

    public String getApplyDate() {
        return applyDate;
    }

    /**
     * Returned as one comma-separated string; nothing here splits it.
     */
    public String getVolServiceSpeName() {
        return volServiceSpeName;
    }

    /**
     * Only 1 and 2 get their own labels in VolunerInfoActivity; any other value reads as pending
     * there.
     */
    public int getIsApprove() {
        return isApprove;
    }
}
