/*
 * Holds one review record of a promise: the date, the reviewer's name and the review text, read
 * through getters only.
 */
package cn.brilelix.partybuild.data.promise;

/**
 * A review record of a promise.
 */
public class PromiseVerModel {
    private String vefDate;
    private String vefMemName;
    private String vefContent;

    public String getVefDate() {
        return vefDate;
    }

    public String getVefMemName() {
        return vefMemName;
    }

    public String getVefContent() {
        return vefContent;
    }
}
