package cn.brilelix.partybuild.fragment.myhome.data;

import cn.brilelix.partybuild.data.home.Article;

import java.util.List;

/**
 * A column of the home page (infoListByColumn): its newest articles and the url of all of them.
 */
public class HomeSeven {
    private String title;
    private String url;
    private List<Article> mobileVOs;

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
