/*
 * Holds a member's score, ranking, name and picture url as strings, plus a year as an int. The
 * setters store values without checks, so the strings stay null and the year stays 0 until they
 * are set. Score and ranking are kept as text, so any number formatting is up to the code that
 * shows them.
 */
package cn.brilelix.partybuild.fragment.myhome.data;

/**
 * The member's own figures at the top of the home page.
 */
public class HomeHeader {
    private String score;
    private String ranking;
    private String name;
    private int year;
    private String imgUrl;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
