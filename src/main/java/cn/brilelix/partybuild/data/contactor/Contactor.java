/*
 * Stores a contact to visit as a Realm object with getters only; no method here changes a field.
 */
package cn.brilelix.partybuild.data.contactor;

import io.realm.RealmObject;

public class Contactor extends RealmObject {
    private long id;
    private String visitObjectName;
    private String phone;
    private int isCompleted;
    /**
     * A plain count, with no bounds checked here.
     */
    private int visits;

    public long getId() {
        return id;
    }

    public String getVisitObjectName() {
        return visitObjectName;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public int getVisits() {
        return visits;
    }
}
