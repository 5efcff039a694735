/*
 * Reads and writes int, long and boolean values in the app's private "common_pref" preferences
 * file, reached through the application instance. Getters return the default for a null or empty
 * key without touching the file. Setters write through a fresh editor each time.
 */
package com.brireza.searcheverything.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brireza.searcheverything.MyApplication;

public class CommonPrefs {

    public static SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences("common_pref",
                Context.MODE_PRIVATE);
    }

    public static long getLong(String k, long defaultValue) {
        if (TextUtils.isEmpty(k))
            return defaultValue;
        return getPrefs().getLong(k, defaultValue);
    }

    public static int getInt(String k, int default_value) {
        if (TextUtils.isEmpty(k)) {
            return default_value;
        }
        return getPrefs().getInt(k, default_value);
    }

    public static void putInt(String k, int v) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        getEditor().putInt(k, v).apply();
    }

    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void putLong(String k, long v) {
        getEditor().putLong(k, v).apply();
    }

    public static boolean getBoolean(String k, boolean default_value) {
        if (TextUtils.isEmpty(k)) {
            return default_value;
        }
        return getPrefs().getBoolean(k, default_value);
    }

    public static void putBoolean(String k, boolean v) {
        getEditor().putBoolean(k, v).apply();
    }

}
