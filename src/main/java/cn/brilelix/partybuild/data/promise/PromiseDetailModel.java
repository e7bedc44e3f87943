/*
 * Holds one promise as a flat record: the member who made it, their organisation and duty, the
 * review and completion states, and two child lists for the promise items and the review records.
 * Both child lists are created empty along with the object and have no setter. Callers therefore
 * fill them through the getters, which return the model's own lists rather than copies.
 */
package cn.brilelix.partybuild.data.promise;

import java.util.ArrayList;
import java.util.List;

/**
 * A promise: the header, its items and its review records. Also a row of the "my promises" list.
 */
public class PromiseDetailModel {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String type;
    private String promiseTitle;
    /**
     * Dates are kept as the raw strings given; nothing here parses, checks or compares them.
     */
    private String promiseDate;
    private long memId;
    private String memName;
    private int memSex;
    private String memDuty;
    private String joinPartyDate;
    private String orgName;
    private String dutyMem;
    /**
     * The review and completion states are free strings; this class applies no rule to their
     * values or to how they move from one to another.
     */
    private String verifyStatus;
    private String implStatus;
    /**
     * Written only through setImplCount; no getter reads it back in this class.
     */
    private long implCount;
    /**
     * Starts empty rather than null, and getPromiseItemList hands out this same list, so an item
     * added by a caller becomes part of the model at once.
     */
    private List<PromiseItemModel> promiseItemList = new ArrayList<>();
    /**
     * Works the same way as promiseItemList: it starts empty and is reached only through its
     * getter, and any change made through that getter changes the model.
     */
    private List<PromiseVerModel> verModelList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getPromiseTitle() {
        return promiseTitle;
    }

    public void setPromiseTitle(String promiseTitle) {
        this.promiseTitle = promiseTitle;
    }

    public String getPromiseDate() {
        return promiseDate;
    }

    public void setPromiseDate(String promiseDate) {
        this.promiseDate = promiseDate;
    }

    public long getMemId() {
        return memId;
    }

    public void setMemId(long memId) {
        this.memId = memId;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public int getMemSex() {
        return memSex;
    }

    public void setMemSex(int memSex) {
        this.memSex = memSex;
    }

    public String getMemDuty() {
        return memDuty;
    }

    public void setMemDuty(String memDuty) {
        this.memDuty = memDuty;
    }

    public String getJoinPartyDate() {
        return joinPartyDate;
    }

    public void setJoinPartyDate(String joinPartyDate) {
        this.joinPartyDate = joinPartyDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDutyMem() {
        return dutyMem;
    }

    public void setDutyMem(String dutyMem) {
        this.dutyMem = dutyMem;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getImplStatus() {
        return implStatus;
    }

    public void setImplStatus(String implStatus) {
        this.implStatus = implStatus;
    }

    public void setImplCount(long implCount) {
        this.implCount = implCount;
    }

    public List<PromiseItemModel> getPromiseItemList() {
        return promiseItemList;
    }

    public List<PromiseVerModel> getVerModelList() {
        return verModelList;
    }
}
