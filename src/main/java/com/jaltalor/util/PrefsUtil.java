/*
 * Keeps the program's strings in a private preferences file named after this class. Reads the
 * channel from the manifest meta-data and the version name from the package info. Caches the
 * server config JSON in a second file named after AdConfig2, which Storage.readCachedJson reads
 * back. Every method goes through App.getInstance, so App.onCreate must have set the instance
 * first.
 */
package com.jaltalor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.StringDecoder;
import com.jaltalor.ad.AdConfig2;
import com.jaltalor.game.App;

/** The program's stored strings, its channel and version, and the server config cache. */
public class PrefsUtil {
    /**
     * Storage.readCachedJson reads with this same key, so both sides must keep using it for the
     * cached config to be found.
     */
    static final String CONFIG_KEY = StringDecoder.decode(new byte[]{}, "");

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PrefsUtil.class.getName(), Context.MODE_PRIVATE);
    }

    static SharedPreferences configCache() {
        return App.getInstance().getSharedPreferences(AdConfig2.class.getName(), Context.MODE_PRIVATE);
    }

    public static String getPref(String key) {
        // A key that was never set reads as an empty string, not null.
        return prefs().getString(key, "");
    }

    public static void setPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The distribution channel that the manifest's meta-data names. */
    public static String getChannel() {
        try {
            ApplicationInfo info = App.getInstance().getPackageManager()
                    .getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // Gives empty when the manifest has no meta-data at all or no entry under the key.
            return info.metaData == null ? "" : info.metaData.getString(StringDecoder.decode(new byte[]{}, ""), "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        try {
            return App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static <T> T parseConfig(String json, Class<T> type) {
        return Utils.fromJson(json, type);
    }

    public static void saveConfig(String json) {
        // apply writes to disk later, but the value is in memory at once, so a read right after a
        // save sees the new JSON.
        configCache().edit().putString(CONFIG_KEY, json).apply();
    }
}
