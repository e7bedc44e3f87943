/*
 * Holds the name, address and phone of one party organisation marked on the map, and exposes only
 * getters.
 */
package cn.brilelix.partybuild.data.partymap;

/**
 * 党建地图上标注的党组织
 */
public class MarkOrgan {
    private String organName;
    private String address;
    private String phone;

    public String getOrganName() {
        return organName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
