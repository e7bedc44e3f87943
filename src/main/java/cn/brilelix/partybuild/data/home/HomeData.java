package cn.brilelix.partybuild.data.home;

import java.util.List;

/**
 * A row of the admin home list: showType 1 grid, 2 carousel, 4 search header, 5 notices, other a
 * titled list; url lists all the row's articles.
 */
public class HomeData {
    private int showType;
    private String title;
    private String url;
    private List<Article> mobileVOs;

    public HomeData(List<Article> mobileVOs, int showType) {
        this.mobileVOs = mobileVOs;
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<Article> getMobileVOs() {
        return mobileVOs;
    }
}
