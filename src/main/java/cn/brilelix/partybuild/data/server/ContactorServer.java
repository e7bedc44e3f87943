/*
 * Stores contact records (Contactor) in the default Realm, opened when the object is built and
 * released by closeRealm. It adds one contact at a time, reads all of them, or deletes all of
 * them, and each write runs in its own transaction.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.contactor.Contactor;

import java.util.List;

import io.realm.Realm;

public class ContactorServer {
    private Realm mRealm = Realm.getDefaultInstance();

    public void addContactorToRealm(Contactor contactor) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(contactor);
        mRealm.commitTransaction();
    }

    public List<Contactor> queryContactorsFromRealm() {
        return mRealm.where(Contactor.class).findAll();
    }

    /**
     * Removes every Contactor row; there is no per-record delete.
     */
    public void deleContactorFromRealm() {
        mRealm.beginTransaction();
        mRealm.delete(Contactor.class);
        mRealm.commitTransaction();
    }

    public void closeRealm() {
        mRealm.close();
    }
}
