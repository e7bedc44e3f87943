/*
 * Holds one row of the wish ranking; the claimed-wish count is an int, while the gap to the next
 * rank up stays a string.
 */
package cn.brilelix.partybuild.data.microwishservice;

/**
 * 心愿排行榜的一项
 */
public class MicroWishSort {
    private int rank;
    private String name;
    private String organName;
    private int nums;//认领心愿数
    private String memPhotoUri;
    private String releaseNum;//距离上一名还差

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getOrganName() {
        return organName;
    }

    public int getNums() {
        return nums;
    }

    public String getMemPhotoUri() {
        return memPhotoUri;
    }

    public String getReleaseNum() {
        return releaseNum;
    }
}
