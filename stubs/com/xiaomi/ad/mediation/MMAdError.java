package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

/** Stand-in for the ad SDK's error; it also answers the stand-in's loads. */
public class MMAdError {
    public static final int NO_AD_UNIT = -100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Answers a load on the main thread: an empty ad unit id fails, any other is filled. */
    public static void answer(String adUnitId, Runnable filled, Consumer<MMAdError> failed) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                failed.accept(new MMAdError(NO_AD_UNIT, "no ad unit id"));
            } else {
                filled.run();
            }
        });
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
