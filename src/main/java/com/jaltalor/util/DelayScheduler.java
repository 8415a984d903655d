/*
 * A Handler bound to the given Looper; schedule runs a task on that looper's thread after delayMs
 * milliseconds.
 */
package com.jaltalor.util;

import android.os.Handler;
import android.os.Looper;

public class DelayScheduler extends Handler {
    public DelayScheduler(Looper looper) {
        super(looper);
    }

    public void schedule(Runnable task, long delayMs) {
        postDelayed(task, delayMs);
    }
}
