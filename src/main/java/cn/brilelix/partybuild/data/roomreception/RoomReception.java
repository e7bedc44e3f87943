/*
 * Holds one reception record: who raised the matter and when, the problem raised, when and where
 * it was received, how it was handled, and the attached files. It has only getters, so nothing
 * outside can change a field through this class.
 */
package cn.brilelix.partybuild.data.roomreception;

import cn.brilelix.partybuild.data.ServFile;

import java.util.List;

/**
 * 接待记录
 */
public class RoomReception {
    private long id;
    /**
     * A plain long next to the record's own id; this class does nothing with it beyond returning
     * it.
     */
    private long representId;
    // 反映人
    private String reactName;
    // 反映日期
    private String reactDate;
    // 反映的问题
    private String reactQuestion;
    // 接待时间
    private String receiveDate;
    // 接待地点
    private String receiveAddress;
    // 办理情况
    private String recriveContent;
    /**
     * Has no initializer, so unlike the promise models getFiles returns null whenever no list was
     * assigned, and callers must check for null before looping.
     */
    private List<ServFile> files;

    public long getId() {
        return id;
    }

    public long getRepresentId() {
        return representId;
    }

    public String getReactName() {
        return reactName;
    }

    public String getReactDate() {
        return reactDate;
    }

    public String getReactQuestion() {
        return reactQuestion;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getRecriveContent() {
        return recriveContent;
    }

    public List<ServFile> getFiles() {
        return files;
    }
}
