package cn.brilelix.partybuild.data.education;

/**
 * An exam and the member's state of it: 0 open (surplusTime seconds left, negative once past its
 * deadline), 1 taken, 2 taken and past its deadline, 3 not open yet.
 */
public class TestingCentre {
    private long id;
    private String name;
    private String attachThumb;
    private int status;
    private int surplusTime;
    private int duration;
    private String endDate;
    private String examUrl;
    private String resultUrl;
    private int score;
    private String correctRate;
    private int sort;
    private int getIntegralNum;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAttachThumb() {
        return attachThumb;
    }

    public int getStatus() {
        return status;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public int getScore() {
        return score;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public int getSort() {
        return sort;
    }

    public int getGetIntegralNum() {
        return getIntegralNum;
    }
}
