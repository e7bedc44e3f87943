/*
 * Mutable record of one micro-wish: its title, status and content, the applicant's id, name,
 * photo, address, phone and date, the volunteer who serves it, the department, and the completion
 * details. It has no explicit constructor and no logic. Each field is set and read only through
 * its getter and setter pair, and no value is validated. The two long ids start at 0, isApprove
 * starts at 0, and every String field starts as null until it is set.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * Only the default constructor exists, so a new instance must be filled through its setters.
 */
public class MicroWish {
    private String wishTitle;
    /**
     * Kept as a long while recMemId and userId are Strings, so person ids do not share one type
     * across this class.
     */
    private long applyMemId;//申请人id

    /**
     * A long, so an unset wish id reads as 0, not null.
     */
    private long wishId;//心愿ID
    /**
     * A String id, unlike the numeric wishId.
     */
    private String volId;//志愿服务时ID
    private String applyMemname;//申请人姓名
    private String applyMemPhoto;//申请人照片
    private String applyDate;//申请人日期
    private String wishStatus;//心愿状态

    private String applyMemAddress;//申请人地址
    private String recMemId;//需求服务人
    /**
     * Stored as a plain int; the class gives no meaning to particular values.
     */
    private int isApprove;//是否审核通过
    private String wishContent;//内容的简介

    /**
     * Has no comment naming its role and is only stored and returned.
     */
    private String partyMemberId;

    private String organId;//部门id

    private String organName;//部门名称

    /**
     * Kept as a single String; the class does not split or parse it.
     */
    private String parentLinkIds;

    private String personName;//志愿服务人

    private String userId;//志愿服务人id

    private String userType;//志愿服务人分类

    /**
     * Stored apart from applyMemPhoto and uri; the class does not link the three fields.
     */
    private String photoUri;//图片对应的uri

    private String finishContent;//完成情况

    private String applyPhone;//申请人电话

    /**
     * Only stored and returned.
     */
    private String volServiceSpeName;

    /**
     * A second URI string, separate from photoUri; nothing here sets one from the other.
     */
    private String uri;

    public String getWishTitle() {
        return wishTitle;
    }

    public void setWishTitle(String wishTitle) {
        this.wishTitle = wishTitle;
    }

    public long getApplyMemId() {
        return applyMemId;
    }

    public void setApplyMemId(long applyMemId) {
        this.applyMemId = applyMemId;
    }

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public String getVolId() {
        return volId;
    }

    public void setVolId(String volId) {
        this.volId = volId;
    }

    public String getApplyMemname() {
        return applyMemname;
    }

    public void setApplyMemname(String applyMemname) {
        this.applyMemname = applyMemname;
    }

    public String getApplyMemPhoto() {
        return applyMemPhoto;
    }

    public void setApplyMemPhoto(String applyMemPhoto) {
        this.applyMemPhoto = applyMemPhoto;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getWishStatus() {
        return wishStatus;
    }

    public void setWishStatus(String wishStatus) {
        this.wishStatus = wishStatus;
    }

    public String getApplyMemAddress() {
        return applyMemAddress;
    }

    public void setApplyMemAddress(String applyMemAddress) {
        this.applyMemAddress = applyMemAddress;
    }

    public String getRecMemId() {
        return recMemId;
    }

    public void setRecMemId(String recMemId) {
        this.recMemId = recMemId;
    }

    public int getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }

    public String getWishContent() {
        return wishContent;
    }

    public void setWishContent(String wishContent) {
        this.wishContent = wishContent;
    }

    public String getPartyMemberId() {
        return partyMemberId;
    }

    public void setPartyMemberId(String partyMemberId) {
        this.partyMemberId = partyMemberId;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getParentLinkIds() {
        return parentLinkIds;
    }

    public void setParentLinkIds(String parentLinkIds) {
        this.parentLinkIds = parentLinkIds;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getFinishContent() {
        return finishContent;
    }

    public void setFinishContent(String finishContent) {
        this.finishContent = finishContent;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
    }

    public String getVolServiceSpeName() {
        return volServiceSpeName;
    }

    public void setVolServiceSpeName(String volServiceSpeName) {
        this.volServiceSpeName = volServiceSpeName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
