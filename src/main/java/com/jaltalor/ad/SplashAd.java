/*
 * Loads and shows a full-screen splash ad through a mediation SDK inside a given FrameLayout,
 * where one show call does both the load and the display. Load-state, shown and loaded flags
 * inherited from AdBase are shared between the show call and the SDK listener. The listener
 * updates those flags and posts caller callbacks and reset work through the scheduler. reset hides
 * and empties the container so a later show can start again.
 */
package com.jaltalor.ad;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashAd extends AdBase {
    
    protected MMAdSplash splashAd;
    /**
     * May be null; then show does nothing and reset skips all view work.
     */
    private final FrameLayout container;
    
    public SplashAd(String placementId, String adUnitId, long expireMillis, FrameLayout container) {
        this.tag = placementId;
        this.adId = adUnitId;
        this.expireMs = expireMillis;
        this.container = container;
    }
    
    @Override
    public void show(AdCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId);
        if (container != null) {
            long now = System.currentTimeMillis();
            // A load still marked as in progress after the interval is considered stale
            if (now - this.lastLoadTime > this.minIntervalMs) this.loadState = 0;
            // State 1 means a load is in progress, so a second call within the interval returns
            // without loading and never invokes the callback.
            if (this.loadState == 1) { Logger.warn(StringDecoder.decode(new byte[]{}, "")); return; }
            // The time and state are stamped before loading so overlapping calls see the load as
            // in progress.
            this.lastLoadTime = now; this.loadState = 1;
            DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // The requested image size is the full screen in pixels, for example 1080 by 2340 on
            // such a display.
            adConfig.imageHeight = metrics.heightPixels;
            adConfig.imageWidth = metrics.widthPixels;
            adConfig.splashAdTimeOut = 5000;
            adConfig.setSplashActivity(AdManager.getInstance().getActivity());
            adConfig.setSplashContainer(this.container);
            // Shown before loading so the SDK can render into it; reset makes it invisible again.
            this.container.setVisibility(View.VISIBLE);
            splashAd = new MMAdSplash(App.getInstance(), adId);
            // A new SDK instance is created and initialised on every show, replacing the previous
            // one.
            splashAd.onCreate();
            splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    // Unlike click and dismiss, skipping leaves the loaded flag untouched.
                    scheduler.post(() -> releaseOnSkip());
                    if (callback != null) scheduler.post(callback::onClosed);
                }
                private void releaseOnSkip() { SplashAd.this.reset(); }
                
                @Override
                public void onError(MMAdError error) {
                    Logger.warn(StringDecoder.decode(new byte[]{}, "") + error.errorMessage);
                    loaded = false;
                    // State 3 is not 1, so the next show is not blocked by the in-progress check.
                    loadState = 3;
                    AdManager2.reportEventWithTag(adId, 2, error.toString());
                    if (callback != null) scheduler.post(() -> notifyError(callback, error));
                }
                private static void notifyError(AdCallback cb, MMAdError err) { cb.onFailed(err.errorCode, err.errorMessage); }
                
                @Override
                public void onAdShow() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    log(StringDecoder.decode(new byte[]{}, "") + tag);
                    shown = true;
                    if (callback != null) scheduler.post(() -> notifyShown(callback));
                }
                private static void notifyShown(AdCallback cb) { cb.onShown(); }
                
                @Override
                public void onAdClicked() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    // A click only clears the flags and resets; the caller gets onClosed only from
                    // a skip or a dismiss.
                    loaded = false;
                    shown = false;
                    scheduler.post(() -> releaseOnClick());
                    AdManager2.reportEvent(adId, 4);
                }
                private void releaseOnClick() { SplashAd.this.reset(); }
                
                @Override
                public void onAdDismissed() {
                    Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                    loaded = false;
                    shown = false;
                    // Both tasks are posted in this order, so onClosed is queued ahead of the
                    // container reset.
                    if (callback != null) scheduler.post(() -> notifyClosed(callback));
                    scheduler.post(() -> releaseOnDismiss());
                    AdManager2.reportEvent(adId, 5);
                }
                private static void notifyClosed(AdCallback cb) { cb.onClosed(); }
                private void releaseOnDismiss() { SplashAd.this.reset(); }
            });
        }
    }
    
    @Override
    public void update() {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId);
    }
    
    @Override
    protected void load(boolean preload, AdCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId);
        // Without preload nothing is loaded; with preload the ad is loaded and displayed at once.
        if (preload) show(callback);
    }
    
    @Override
    public void reset() {
        // State 0 lets the next show proceed; the loaded flag is left as it is.
        this.loadState = 0;
        this.shown = false;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public boolean isShowing() { return this.shown; }
    
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A zero loadedTime never expires; with expireMs 30000, an ad loaded 31000 ms ago counts
        // as expired.
        if (loadedTime > 0L && now - loadedTime > expireMs) {
            Logger.warn(StringDecoder.decode(new byte[]{}, "") + adId);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isReady() {
        // Once expired, the ad stays not ready until loaded is set true again elsewhere.
        if (isExpired()) loaded = false;
        return loaded;
    }
}
