/*
 * Ignores the context; of the config it uses only the container, where a filled load adds a p6.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.miui.zeus.mimo.sdk.p6;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the ad SDK's splash ad: once filled, it shows in the splash container. */
public class MMAdSplash {
    private final String adUnitId;

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    public MMAdSplash(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        MMAdError.answer(adUnitId, () -> {
            config.container.addView(new p6(config.container.getContext(), listener::onAdClicked, listener::onAdDismissed));
            listener.onAdShow();
        }, listener::onError);
    }
}
