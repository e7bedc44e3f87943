/*
 * Holds one row of the points ranking: the owner's name and organisation, a photo uri, the numeric
 * rank and score, and releaseNum kept as text. Only getters are declared.
 */
package cn.brilelix.partybuild.data.sort;

/**
 * 积分排行
 */
public class SortInfo {
    private String ownerName;
    private String organName;
    private String photoUri;
    private int ranking;
    private int score;
    private String releaseNum;

    public String getOwnerName() {
        return ownerName;
    }

    public String getOrganName() {
        return organName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public int getRanking() {
        return ranking;
    }

    public int getScore() {
        return score;
    }

    public String getReleaseNum() {
        return releaseNum;
    }
}
