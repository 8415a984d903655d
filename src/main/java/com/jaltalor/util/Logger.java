/*
 * Sends every program log to android.util.Log under one fixed tag. The long-named methods only
 * forward to v, d, i, w and e.
 */
package com.jaltalor.util;

import android.util.Log;

import com.StringDecoder;

public class Logger {
    public static boolean debugEnabled = false;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        v(msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    /**
     * String.valueOf accepts any object and turns null into the text "null" instead of failing.
     */
    public static void error(Object msg) {
        e(String.valueOf(msg));
    }
}
