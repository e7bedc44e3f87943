package cn.brilelix.partybuild.util;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * AndroidAnnotations generates a SharedPreferences helper for these two string values.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {

    String accountAndpassword();

    String cookies();
}
