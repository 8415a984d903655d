/*
 * Loads answer via a main-looper post, so listeners hear nothing until it idles.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

/** Stand-in for the ad SDK's banner loader: fills any non-empty ad unit id with one banner. */
public class MMAdBanner {
    private final String adUnitId;

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        MMAdError.answer(adUnitId, () -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config.container))),
                listener::onBannerAdLoadError);
    }
}
