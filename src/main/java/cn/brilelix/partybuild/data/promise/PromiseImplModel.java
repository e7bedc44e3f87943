/*
 * Holds one execution record of a promise: the promise's id and title, the member who carried it
 * out, what was done and when, the status and type strings, and the attached photos. Every scalar
 * field has a plain getter and setter with no checks.
 */
package cn.brilelix.partybuild.data.promise;

import java.util.ArrayList;
import java.util.List;

/**
 * An execution record of a promise, with its photos.
 */
public class PromiseImplModel {
    /**
     * Both ids default to 0 until they are set.
     */
    private long id;
    private long promiseId;
    private String promiseTitle;
    private long implMemId;
    private String implMemName;
    private String implContent;
    /**
     * The date, status and type are stored as given; nothing here parses them or limits them to a
     * set of values.
     */
    private String implDate;
    private String implStatus;
    private String implType;
    /**
     * Starts as an empty list and has no setter. getFileList returns this same list, so photos are
     * attached by adding to what it returns, and a caller can rely on it never being null through
     * this class alone.
     */
    private List<PromiseFileModel> fileList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPromiseId() {
        return promiseId;
    }

    public void setPromiseId(long promiseId) {
        this.promiseId = promiseId;
    }

    public String getPromiseTitle() {
        return promiseTitle;
    }

    public void setPromiseTitle(String promiseTitle) {
        this.promiseTitle = promiseTitle;
    }

    public long getImplMemId() {
        return implMemId;
    }

    public void setImplMemId(long implMemId) {
        this.implMemId = implMemId;
    }

    public String getImplMemName() {
        return implMemName;
    }

    public void setImplMemName(String implMemName) {
        this.implMemName = implMemName;
    }

    public String getImplContent() {
        return implContent;
    }

    public void setImplContent(String implContent) {
        this.implContent = implContent;
    }

    public String getImplDate() {
        return implDate;
    }

    public void setImplDate(String implDate) {
        this.implDate = implDate;
    }

    public String getImplStatus() {
        return implStatus;
    }

    public void setImplStatus(String implStatus) {
        this.implStatus = implStatus;
    }

    public String getImplType() {
        return implType;
    }

    public void setImplType(String implType) {
        this.implType = implType;
    }

    public List<PromiseFileModel> getFileList() {
        return fileList;
    }
}
