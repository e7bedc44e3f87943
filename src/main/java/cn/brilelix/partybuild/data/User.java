/*
 * Stores the logged-in person as a Realm object and tells system administrators apart from party
 * members by loginType.
 */
package cn.brilelix.partybuild.data;

import io.realm.RealmObject;

public class User extends RealmObject {
    private String uid;
    private long partyMemberId;
    private long organId;
    private String personName;
    private String imgUrl;
    private String joinTime;
    private String organName;
    private String shortName;
    private String category;
    /**
     * Kept as one string, as received; nothing here splits it.
     */
    private String parentLinkIds;
    private int loginType;//2 系统管理员(pc端)，其余为党员

    /**
     * Null-safe: a null user counts as not an administrator, and only loginType 2 returns true.
     */
    public static boolean isSys(User user) {
        return user != null && user.getLoginType() == 2;
    }

    public String getUid() {
        return uid;
    }

    public long getPartyMemberId() {
        return partyMemberId;
    }

    public long getOrganId() {
        return organId;
    }

    public String getPersonName() {
        return personName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The only setter; on a Realm-managed instance it must run inside a write transaction.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getOrganName() {
        return organName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCategory() {
        return category;
    }

    public String getParentLinkIds() {
        return parentLinkIds;
    }

    public int getLoginType() {
        return loginType;
    }
}
