/*
 * Wraps the reception completion rate as a string that is fixed in the constructor and has no
 * setter.
 */
package cn.brilelix.partybuild.data.roomreception;

/**
 * 接待统计：接待完成率（0-100）
 */
public class RoomReceptionHeader {
    private String rate;

    public RoomReceptionHeader(String rate) {
        this.rate = rate;
    }

    public String getRate() {
        return rate;
    }
}
