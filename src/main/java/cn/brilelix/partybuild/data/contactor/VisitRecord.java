/*
 * Holds one visit record with getters only; date, address and problem detail stay as the strings
 * received, with no parsing.
 */
package cn.brilelix.partybuild.data.contactor;

/**
 * 走访记录
 */
public class VisitRecord {
    private long id;
    private String visitDate;
    private String visitAddress;
    private String problemDetail;

    public long getId() {
        return id;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitAddress() {
        return visitAddress;
    }

    public String getProblemDetail() {
        return problemDetail;
    }
}
