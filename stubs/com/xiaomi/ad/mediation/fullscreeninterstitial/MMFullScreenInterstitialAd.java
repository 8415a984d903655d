/*
 * Shows a p6 over the content at once, with no video: closing reports only onAdClosed, never
 * completion or skip.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.p6;

/** Stand-in for a loaded full-screen ad: shown over the activity until it is closed. */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no bidding: its ads carry no weight. */
    public int getWeight() {
        return 0;
    }

    public void showAd(Activity activity) {
        activity.addContentView(new p6(activity, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this)),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown(this);
    }
}
