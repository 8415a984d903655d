/*
 * Keeps int values in its own preferences file, reached through App.getInstance, so App.onCreate
 * must have run first.
 */
package com.jaltalor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.game.App;

/** The program's stored ints, and the cached server config that PrefsUtil.saveConfig writes. */
public class Storage {
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(Storage.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads PrefsUtil's cache file, not this class's own file; nothing cached yet gives an empty
     * string.
     */
    public static String readCachedJson() {
        return PrefsUtil.configCache().getString(PrefsUtil.CONFIG_KEY, "");
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return Utils.fromJson(json, type);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0, so a stored 0 and no value look the same.
        return prefs().getInt(key, 0);
    }

    public static void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
