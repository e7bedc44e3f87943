/*
 * Thin wrappers over android.util.Log. The Object overloads log under the fixed tag partybuild and
 * turn null into "null" with String.valueOf.
 */
package cn.brilelix.partybuild.util;

import android.util.Log;

public class Loger {

    private static final String TAG = "partybuild";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
