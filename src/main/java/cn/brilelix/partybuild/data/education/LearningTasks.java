package cn.brilelix.partybuild.data.education;

/**
 * A learning task and the member's state of it ("HasReceive" once taken).
 */
public class LearningTasks {
    private String title;
    private String url;
    private String attachThumb;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAttachThumb() {
        return attachThumb;
    }

    public String getStatus() {
        return status;
    }
}
