// Stand-in for Realm Java (io.realm): the result of a query, a snapshot list of the stored objects.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {

    public boolean deleteAllFromRealm() {
        synchronized (Realm.STORE) {
            for (E object : this) {
                Realm.objects(object.getClass()).remove(object);
            }
        }
        clear();
        return true;
    }
}
