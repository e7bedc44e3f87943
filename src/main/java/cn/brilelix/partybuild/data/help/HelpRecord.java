/*
 * Holds one help record with getters only; isFinished is an int flag whose values are not
 * interpreted here.
 */
package cn.brilelix.partybuild.data.help;

/**
 * 帮扶记录
 */
public class HelpRecord {
    private long id;
    private String helpDate;
    private String helpStep;
    private String helpAddress;
    private int isFinished;

    public long getId() {
        return id;
    }

    public String getHelpDate() {
        return helpDate;
    }

    public String getHelpStep() {
        return helpStep;
    }

    public String getHelpAddress() {
        return helpAddress;
    }

    public int getIsFinished() {
        return isFinished;
    }
}
