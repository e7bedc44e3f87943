/*
 * Holds a count and a picture url, both as strings, with plain getters and setters; either stays
 * null until it is set.
 */
package cn.brilelix.partybuild.fragment.myhome.data;

/**
 * The organisation-life total of the home page.
 */
public class HomeFour {
    private String count;
    private String imgUrl;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
