/*
 * Holds one row of the member home list. showType is fixed in the constructor, and each part of
 * the row is set separately through its setter. Parts that are never set stay null and are
 * returned as null, so code reading a row has to check the part that its showType uses.
 */
package cn.brilelix.partybuild.fragment.myhome.data;

import cn.brilelix.partybuild.data.home.Article;

import java.util.List;

/**
 * One row of the member home list; showType says which of its parts the row shows.
 */
public class HomeContainer {
    /**
     * Has no setter, so a row keeps the type it was created with.
     */
    private int showType;
    private HomeHeader homeHeader;
    /**
     * The list fields are stored and returned as the very objects passed in; nothing here copies
     * them or creates an empty default.
     */
    private List<HomeTwo> homeTwos;
    private List<Article> articles;
    private HomeFour homeFour;
    private HomeFive homeFive;
    /**
     * Typed as List<Object>, so it can hold elements of mixed types, and code reading it has to
     * check each element's type itself.
     */
    private List<Object> homeSixes;
    private HomeSeven homeSeven;

    public HomeContainer(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public HomeHeader getHomeHeader() {
        return homeHeader;
    }

    public void setHomeHeader(HomeHeader homeHeader) {
        this.homeHeader = homeHeader;
    }

    public List<HomeTwo> getHomeTwos() {
        return homeTwos;
    }

    public void setHomeTwos(List<HomeTwo> homeTwos) {
        this.homeTwos = homeTwos;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public HomeFour getHomeFour() {
        return homeFour;
    }

    public void setHomeFour(HomeFour homeFour) {
        this.homeFour = homeFour;
    }

    public HomeFive getHomeFive() {
        return homeFive;
    }

    public void setHomeFive(HomeFive homeFive) {
        this.homeFive = homeFive;
    }

    public List<Object> getHomeSixes() {
        return homeSixes;
    }

    public void setHomeSixes(List<Object> homeSixes) {
        this.homeSixes = homeSixes;
    }

    public HomeSeven getHomeSeven() {
        return homeSeven;
    }

    public void setHomeSeven(HomeSeven homeSeven) {
        this.homeSeven = homeSeven;
    }
}
