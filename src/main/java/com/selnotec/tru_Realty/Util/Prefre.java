/*
 * Keeps app settings in one SharedPreferences file named by PREFS_NAME: string values, the login
 * flag and boolean permission flags. The constructor must run before any static method, because it
 * fills the static preference and editor fields they all read; calling one first throws
 * NullPointerException. Each setter saves with commit(), which writes synchronously before
 * returning.
 */
package com.selnotec.tru_Realty.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Prefre {
    private static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "TRUApp";

    @SuppressLint("WrongConstant")
    public Prefre(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        editor = sharedPreferences.edit();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getStringValue(String key) {
        return sharedPreferences.getString(key, null);
    }

    public static void setStringValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getLoggedStatus() {
        return sharedPreferences.getBoolean("loginStatus", false);
    }

    public static void setLoggedIn(boolean logStatus) {
        editor.putBoolean("loginStatus", logStatus);
        editor.commit();
    }

    public static boolean getPermissionFlag(String key) {
        boolean permission = sharedPreferences.getBoolean(key, false);
        return permission;
    }

    public static void setPermissionFlag(String key, boolean flag) {
        editor.putBoolean(key, flag);
        editor.commit();
    }
}
