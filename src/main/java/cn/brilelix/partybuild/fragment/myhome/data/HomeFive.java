/*
 * Holds two pairs of count and rate values as strings, all set by the constructor and each
 * changeable through its setter. Nothing here parses or checks them, so null or any text is stored
 * as given.
 */
package cn.brilelix.partybuild.fragment.myhome.data;

public class HomeFive {
    private String count;
    private String rate;
    private String count2;
    private String rate2;
    public HomeFive(String count,String rate,String count2,String rate2){
        this.count = count;
        this.rate = rate;
        this.count2 = count2;
        this.rate2 = rate2;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCount2() {
        return count2;
    }

    public void setCount2(String count2) {
        this.count2 = count2;
    }

    public String getRate2() {
        return rate2;
    }

    public void setRate2(String rate2) {
        this.rate2 = rate2;
    }
}
