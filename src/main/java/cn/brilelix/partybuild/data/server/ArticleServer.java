/*
 * Keeps the home-page column records (Article) in the default Realm, and reads, counts, adds,
 * replaces and updates them through a map of field-equality filters. Filters are built by
 * UserServer.where and reflective updates go through UserServer.set, and every write runs inside
 * its own transaction. The Realm instance is opened when the object is constructed, so closeRealm
 * must be called once the server is no longer needed. Query methods return Realm results tied to
 * that instance.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.home.Article;

import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmQuery;

//首页栏目，按 loginType(1 用户端，2 pc端) 和 title 查询
public class ArticleServer {
    /**
     * Opened per ArticleServer instance and held until closeRealm, so every query and write of
     * this object goes through this same instance.
     */
    private Realm mRealm = Realm.getDefaultInstance();

    public long queryArticlesCount(Map<String, Object> query) {
        return where(query).count();
    }

    /**
     * Inserts the given articles as they are, without removing the rows already stored.
     */
    public void addArticlesToRealms(List<Article> articles) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(articles);
        mRealm.commitTransaction();
    }

    //用服务端的栏目替换 query 查到的栏目，已有栏目保留本地的选择状态
    public void updateRealmData(List<Article> articles, Map<String, Object> query) {
        // Read before the transaction, because the delete that follows removes these same objects,
        // so each matching article's checked flag has to be copied onto the incoming article
        // first.
        List<Article> oldArticles = queryArticlesFromRealm(query);
        for (Article article : articles) {
            Article old = find(oldArticles, article);
            if (old != null) {
                article.setChecked(old.isChecked());
            }
        }
        // The delete and the copy share one transaction, so the rows matching the filter are
        // replaced in a single commit and no reader sees them half gone.
        mRealm.beginTransaction();
        where(query).findAll().deleteAllFromRealm();
        mRealm.copyToRealm(articles);
        mRealm.commitTransaction();
    }

    /**
     * An empty map adds no condition, so it returns every stored article.
     */
    public List<Article> queryArticlesFromRealm(Map<String, Object> query) {
        return where(query).findAll();
    }

    /**
     * setterName must name a public method of Article whose parameter is exactly paramType,
     * because getMethod matches exact types and does no boxing: a primitive parameter needs the
     * primitive class.
     */
    public void updateArticle(String setterName, Object value, Class<?> paramType, Map<String, Object> query) {
        mRealm.beginTransaction();
        for (Article article : where(query).findAll()) {
            UserServer.set(article, setterName, value, paramType);
        }
        mRealm.commitTransaction();
    }

    //Realm 中的栏目与静态列表中的不是同一对象，按 title 和 loginType 比较
    public static boolean isInList(List<Article> list, Article article) {
        return find(list, article) != null;
    }

    /**
     * Linear search that returns the first list item with the same loginType and title, or null
     * when there is none.
     */
    private static Article find(List<Article> list, Article article) {
        for (Article item : list) {
            if (item.getLoginType() == article.getLoginType() && item.getTitle().equals(article.getTitle())) {
                return item;
            }
        }
        return null;
    }

    private RealmQuery<Article> where(Map<String, Object> query) {
        return UserServer.where(mRealm, Article.class, query);
    }

    /**
     * Closes the instance opened in the field initializer; results from earlier queries are tied
     * to it.
     */
    public void closeRealm() {
        mRealm.close();
    }
}
