/*
 * Holds one block of room-reception content: a header, a list of RoomReception items, an int that
 * picks how the block is shown, and a link string for more content. It is a plain mutable holder
 * with one constructor that sets all four fields and getters and setters for each. Nothing checks
 * the values it stores.
 */
package cn.brilelix.partybuild.data.roomreception;

import java.util.List;

/**
 * @ClassName: RoomReceptionContainer
 * @Description: 包含RoomReceptionHeadr与RoomReception的实体
 */

public class RoomReceptionContainer {
    /**
     * TYPE_GRID (1) and TYPE (2) are the values meant for showType, but the constructor and
     * setShowType accept any int.
     */
    public static final int TYPE_GRID = 0x1;
    public static final int TYPE = 0x2;

    private int showType;
    private RoomReceptionHeader mRoomReceptionHeader;
    /**
     * The list reference is stored and returned as given, so changes a caller makes to it show
     * through this container.
     */
    private List<RoomReception> mRoomReceptions;
    private String moreUrl;

    public RoomReceptionContainer(int showType, RoomReceptionHeader mRoomReceptionHeader, List<RoomReception> mRoomReceptions, String moreUrl) {
        this.showType = showType;
        this.mRoomReceptionHeader = mRoomReceptionHeader;
        this.mRoomReceptions = mRoomReceptions;
        this.moreUrl = moreUrl;
    }

    public RoomReceptionHeader getRoomReceptionHeader() {
        return mRoomReceptionHeader;
    }

    public void setRoomReceptionHeader(RoomReceptionHeader mRoomReceptionHeader) {
        this.mRoomReceptionHeader = mRoomReceptionHeader;
    }

    public List<RoomReception> getRoomReceptions() {
        return mRoomReceptions;
    }

    public void setRoomReceptions(List<RoomReception> mRoomReceptions) {
        this.mRoomReceptions = mRoomReceptions;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    @Override
    public String toString() {
        // Builds its text by calling toString on the header and on the list, which prints each
        // RoomReception.
        return "RoomReceptionContainer{" +
                "showType=" + showType +
                ", mRoomReceptionHeader=" + mRoomReceptionHeader +
                ", mRoomReceptions=" + mRoomReceptions +
                ", moreUrl='" + moreUrl + '\'' +
                '}';
    }
}
