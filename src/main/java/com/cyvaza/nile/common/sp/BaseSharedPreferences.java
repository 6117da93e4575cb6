/*
 * Wraps one SharedPreferences file: each put writes one value through its own editor, and each
 * getter reads the value back or returns the given default.
 */
package com.cyvaza.nile.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file per subclass, named after the class (e.g. "UserInfoSp").
 */
public class BaseSharedPreferences {

    private final SharedPreferences mPreferences;

    public BaseSharedPreferences(Context context) {
        // The application context keeps the preferences from holding an activity; subclasses with
        // the same simple name share one file.
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while the getters see the new value at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
