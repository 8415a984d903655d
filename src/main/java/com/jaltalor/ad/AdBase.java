package com.jaltalor.ad;

import com.jaltalor.util.DelayScheduler;
import com.jaltalor.util.Logger;

import java.util.HashMap;
import java.util.Map;

/** One ad unit: its ids, its load state and the calls that AdManager makes on it. */
public abstract class AdBase {
    /** The scheduler on the main thread that AdManager sets for all ads. */
    public static DelayScheduler scheduler;
    /** When each ad unit last failed, by ad unit id. */
    public static final Map<String, Long> failTimes = new HashMap<>();

    public String tag;
    public String adId;
    public String label;
    public String extra;
    public int priority;
    protected long expireMs;
    protected AdCallback callback;
    protected boolean loaded;
    protected boolean shown;
    /** 0 idle, 1 loading, 2 loaded, 3 failed. */
    protected int loadState;
    protected long lastLoadTime;
    protected long loadedTime;
    protected long minIntervalMs = 10 * 1000L;

    public abstract void show(AdCallback callback);

    protected abstract void load(boolean showWhenLoaded, AdCallback callback);

    public abstract void update();

    public abstract void reset();

    public abstract boolean isReady();

    public abstract boolean isShowing();

    protected void log(String msg) {
        Logger.i(msg);
    }

    /** The weight that the ad SDK gives a loaded ad; none keeps the priority the ad has. */
    protected int resolveWeight(int weight) {
        return weight > 0 ? weight : priority;
    }
}
