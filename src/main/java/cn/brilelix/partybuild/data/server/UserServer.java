/*
 * Keeps the signed-in user (User) in the default Realm and provides the two helpers that
 * ArticleServer also uses. where turns a map of field names to values into an ANDed chain of
 * equality conditions, and set calls a named setter by reflection. updateUser combines them inside
 * one transaction. The Realm is opened with the object, so closeRealm has to follow.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.User;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class UserServer {
    private Realm mRealm = Realm.getDefaultInstance();

    /**
     * Returns the first stored user, or null when none is stored.
     */
    public User queryUserFromRealm() {
        return mRealm.where(User.class).findFirst();
    }

    //只保留一个用户
    public void addUserToRealm(User user) {
        mRealm.beginTransaction();
        // The delete and the copy run in the same transaction, so the table goes from the old user
        // to the new one in a single commit.
        mRealm.delete(User.class);
        mRealm.copyToRealm(user);
        mRealm.commitTransaction();
    }

    public void deleUserFromRealm() {
        mRealm.beginTransaction();
        mRealm.delete(User.class);
        mRealm.commitTransaction();
    }

    //对 query 查到的用户调用 setterName(paramType) 设值，query 为空时是全部用户
    public void updateUser(String setterName, Object value, Class<?> paramType, Map<String, Object> query) {
        mRealm.beginTransaction();
        for (User user : where(mRealm, User.class, query).findAll()) {
            set(user, setterName, value, paramType);
        }
        mRealm.commitTransaction();
    }

    public void closeRealm() {
        mRealm.close();
    }

    /**
     * Each entry adds an equality condition on the key, and Realm joins them with AND. For example
     * {"loginType": 1, "title": "x"} matches loginType == 1 and title == "x". An empty map leaves
     * the bare query, which matches every row.
     */
    static <E extends RealmObject> RealmQuery<E> where(Realm realm, Class<E> clazz, Map<String, Object> query) {
        RealmQuery<E> realmQuery = realm.where(clazz);
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                realmQuery.equalTo(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                realmQuery.equalTo(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                realmQuery.equalTo(entry.getKey(), (Boolean) value);
            } else {
                realmQuery.equalTo(entry.getKey(), (String) value);
            }
        }
        return realmQuery;
    }

    /**
     * Looks the setter up on the target's runtime class, which for Realm-managed objects is the
     * Realm proxy class, and invokes it with value.
     */
    static void set(Object target, String setterName, Object value, Class<?> paramType) {
        try {
            target.getClass().getMethod(setterName, paramType).invoke(target, value);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Wraps every reflection failure, including an exception thrown by the setter itself,
            // in an unchecked exception whose message is the setter name.
            throw new IllegalArgumentException(setterName, e);
        }
    }
}
