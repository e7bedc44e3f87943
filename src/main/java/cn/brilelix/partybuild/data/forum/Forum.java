/*
 * Holds one forum post for list display: title, author, creation date and the url of its detail
 * page.
 */
package cn.brilelix.partybuild.data.forum;

/**
 * 论坛帖子
 */
public class Forum {
    private String title;
    private String detailUrl;
    private String createUserName;
    private String createDate;
    /**
     * Both counts are ints taken as received; nothing here changes them.
     */
    private int viewCount;
    private int replyPassCount;

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getReplyPassCount() {
        return replyPassCount;
    }
}
