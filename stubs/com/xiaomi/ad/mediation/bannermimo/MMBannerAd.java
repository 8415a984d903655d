/*
 * Shows a p6 in the request's container; destroy removes it, reporting no dismissal.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.p6;

/** Stand-in for a loaded banner: shown in the container that its request named. */
public class MMBannerAd {
    private final ViewGroup container;
    private p6 view;

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        view = new p6(container.getContext(), listener::onAdClicked, listener::onAdDismissed);
        container.addView(view);
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null) {
            container.removeView(view);
        }
    }
}
