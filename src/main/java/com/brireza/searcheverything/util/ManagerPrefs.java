/*
 * Reads and writes string and boolean values in the app's private "manager_pref_info" preferences
 * file. Unlike CommonPrefs, the getters pass any key, empty or not, straight to the preferences.
 */
package com.brireza.searcheverything.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brireza.searcheverything.MyApplication;

public class ManagerPrefs {

    private static SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences("manager_pref_info",
                Context.MODE_PRIVATE);
    }

    public static void putString(String k, String v) {
        // Written with apply(), so the disk write happens in the background.
        getEditor().putString(k, v).apply();
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static boolean getBoolean(String key, boolean default_value) {
        return getPrefs().getBoolean(key, default_value);
    }

    public static String getString(String key, String default_value) {
        return getPrefs().getString(key, default_value);
    }
}
