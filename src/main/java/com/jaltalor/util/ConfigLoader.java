/*
 * Looks up the device GUID through the OAID library on a new thread and reports it through the
 * callback, which therefore runs on that background thread.
 */
package com.jaltalor.util;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/** Finds the user id, the device's identifier, off the main thread. */
public class ConfigLoader {
    public interface ConfigCallback {
        void onSuccess(String userId);

        void onFailure(String errorMessage);
    }

    public void load(Context context, ConfigCallback callback) {
        new Thread(() -> {
            try {
                String userId = DeviceIdentifier.getGUID(context);
                // TextUtils.isEmpty is true for null as well, and String.valueOf then passes the
                // text "null" to onFailure.
                if (TextUtils.isEmpty(userId)) {
                    callback.onFailure(String.valueOf(userId));
                } else {
                    callback.onSuccess(userId);
                }
            } catch (RuntimeException e) {
                callback.onFailure(e.getMessage());
            }
        }).start();
    }
}
