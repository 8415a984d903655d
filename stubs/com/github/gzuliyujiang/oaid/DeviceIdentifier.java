package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the device identifier library: makes one id for this install and keeps it. */
public final class DeviceIdentifier {
    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DeviceIdentifier.class.getName(), Context.MODE_PRIVATE);
        String id = prefs.getString("guid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("guid", id).apply();
        }
        return id;
    }
}
