package cn.brilelix.partybuild.fragment.myhome.data;

/**
 * A function icon of the header pager (indexFunction); the icon is looked up locally by name.
 */
public class HomeTwo {
    private String name;
    private int imgId;

    public String getName() {
        return name;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
