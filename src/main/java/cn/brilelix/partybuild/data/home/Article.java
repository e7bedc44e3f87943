/*
 * Acts both as a Realm-stored home column, with a local icon, a target homepage and a selected
 * flag, and as the holder of shared lists of selected and unselected columns.
 */
package cn.brilelix.partybuild.data.home;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

public class Article extends RealmObject {
    //用户端首页已选/未选栏目
    public static List<Article> selectedArticleList = new ArrayList<>();
    /**
     * Static fields are not persisted by Realm, so these lists live only in memory and every
     * caller in the process shares them, as does the Sys pair below.
     */
    public static List<Article> unselectedArticleList = new ArrayList<>();
    //pc端首页已选/未选栏目
    public static List<Article> selectedArticleListSys = new ArrayList<>();
    public static List<Article> unselectedArticleListSys = new ArrayList<>();

    private String title;
    private String url;
    private String img;
    private String date;
    private String type;
    private int imgRes;//本地图标
    private int loginType;//1 用户端首页，2 pc端首页
    private boolean checked;//是否选在首页

    /**
     * Realm needs a public no-argument constructor; this one leaves every field at its default.
     */
    public Article() {
    }

    /**
     * Builds a local column tile from a title and a drawable resource id; url, type and the other
     * fields stay null or 0.
     */
    public Article(String title, int imgRes) {
        this.title = title;
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
