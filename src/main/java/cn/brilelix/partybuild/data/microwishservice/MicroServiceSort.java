/*
 * Holds one row of the volunteer-service ranking; rank is an int, while the service amount and the
 * gap to the next rank up stay strings as received.
 */
package cn.brilelix.partybuild.data.microwishservice;

/**
 * 志愿服务排行榜的一项
 */
public class MicroServiceSort {
    private int rank;
    private String volName;
    private String organName;
    private String photoUri;
    private String volTime;//服务次数或时长
    private String releaseNum;//距离上一名还差

    public int getRank() {
        return rank;
    }

    public String getVolName() {
        return volName;
    }

    public String getOrganName() {
        return organName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getVolTime() {
        return volTime;
    }

    public String getReleaseNum() {
        return releaseNum;
    }
}
