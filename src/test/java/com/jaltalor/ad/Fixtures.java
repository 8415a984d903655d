package com.jaltalor.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.game.App;
import com.jaltalor.util.Utils;
import com.miui.zeus.mimo.sdk.p6;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the state between runs, the config that no code can name, the clock. */
public final class Fixtures {
    public static final String IDS = "{'cpIds':['cp1','cp2','cp3'],'hfIds':['hf1'],'jlIds':['jl1'],'kpIds':['kp1'],"
            + "'qpIds':['qp1'],'xftbIds':['xf1'],'ysIds':['ys1'],'ys1Ids':['ys11']}";

    /** The program's state at a fresh start of the process. */
    public static void reset() throws Exception {
        set(AdManager.class, "instance", null);
        AdManager2.response = new AdConfig2();
        AdSettings.primaryKey = null;
        AdBase.failTimes.clear();
    }

    /** Hands AdConfig the bundled config, parsed by the program, that its hidden asset name can't reach. */
    public static AdConfig handAdConfig(String adData) throws Exception {
        AdConfig config = Utils.fromJson("{'protocolUrl':'https://example.com/protocol','privacyUrl':"
                + "'https://example.com/privacy','adData':" + adData + "}", AdConfig.class);
        set(AdConfig.class, "instance", config);
        return config;
    }

    /** A config as the server answers it: valid, with the given switches set to 1. */
    public static void serverConfig(String... switches) {
        StringBuilder data = new StringBuilder("{");
        for (String name : switches) {
            data.append('\'').append(name).append("':1,");
        }
        AdManager2.response = Utils.fromJson("{'code':200,'valid':true,'data':" + data + "}}", AdConfig2.class);
    }

    /** The stored unlock flag that AdManager2 writes, read when the app starts again. */
    public static void unlockAds() {
        App app = App.getInstance();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean(AdKeys.adUnlockedKey, true).commit();
        app.onCreate();
    }

    /** The ads of the one group that the hidden keys leave. */
    @SuppressWarnings("unchecked")
    public static List<AdBase> ads() throws Exception {
        Field groups = AdManager.class.getDeclaredField("adGroups");
        groups.setAccessible(true);
        return ((Map<String, AdManager.AdGroup>) groups.get(AdManager.getInstance())).get(AdKeys.prefKey02).loaded;
    }

    /** The ad view that the ad SDK stand-in shows under the parent, or null. */
    public static p6 adView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            p6 found = child instanceof p6 ? (p6) child : child instanceof ViewGroup ? adView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until what another thread started has come back, or two seconds pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
