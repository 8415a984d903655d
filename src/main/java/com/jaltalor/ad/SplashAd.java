package com.jaltalor.ad;

import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.log.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashAd extends AdBase {
    
    protected MMAdSplash splashAd;
    private final FrameLayout container;
    
    public SplashAd(String placementId, String adUnitId, long expireMillis, FrameLayout container) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.expireMillis = expireMillis;
        this.container = container;
    }
    
    @Override
    public void load(AdCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        if (container != null) {
            long now = System.currentTimeMillis();
            // A load still marked as in progress after the interval is considered stale
            if (now - this.lastShowTime > this.minIntervalMs) this.state = 0;
            if (this.state == 1) { Logger.warn(StringDecoder.decode(new byte[]{}, "")); return; }
            this.lastShowTime = now; this.state = 1;
            DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = metrics.heightPixels;
            adConfig.imageWidth = metrics.widthPixels;
            adConfig.splashAdTimeOut = 5000;
            adConfig.setSplashActivity(AdManager.getInstance().getActivity());
            adConfig.setSplashContainer(this.container);
            this.container.setVisibility(0);
            splashAd = new MMAdSplash(App.getInstance(), adUnitId);
            splashAd.onCreate();
            splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    uiExecutor.execute(() -> releaseOnSkip());
                    if (callback != null) uiExecutor.execute(callback::onAdClosed);
                }
                private void releaseOnSkip() { SplashAd.this.release(); }
                
                @Override
                public void onError(MMAdError error) {
                    Logger.warn(StringDecoder.decode(new byte[]{}, "") + error.errorMessage);
                    loaded = false;
                    state = 3;
                    AdManager2.reportEventWithTag(adUnitId, 2, error.toString());
                    if (callback != null) uiExecutor.execute(() -> notifyError(callback, error));
                }
                private static void notifyError(AdCallback cb, MMAdError err) { cb.onAdError(err.errorCode, err.errorMessage); }
                
                @Override
                public void onAdShow() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    logShow(StringDecoder.decode(new byte[]{}, "") + placementId);
                    showing = true;
                    if (callback != null) uiExecutor.execute(() -> notifyShown(callback));
                }
                private static void notifyShown(AdCallback cb) { cb.onAdShown(); }
                
                @Override
                public void onAdClicked() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    loaded = false;
                    showing = false;
                    uiExecutor.execute(() -> releaseOnClick());
                    AdManager2.reportEvent(adUnitId, 4);
                }
                private void releaseOnClick() { SplashAd.this.release(); }
                
                @Override
                public void onAdDismissed() {
                    Logger.warn(StringDecoder.decode(new byte[]{}, ""));
                    loaded = false;
                    showing = false;
                    if (callback != null) uiExecutor.execute(() -> notifyClosed(callback));
                    uiExecutor.execute(() -> releaseOnDismiss());
                    AdManager2.reportEvent(adUnitId, 5);
                }
                private static void notifyClosed(AdCallback cb) { cb.onAdClosed(); }
                private void releaseOnDismiss() { SplashAd.this.release(); }
            });
        }
    }
    
    @Override
    public void update() {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }
    
    @Override
    protected void loadIfNeeded(boolean preload, AdCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        if (preload) load(callback);
    }
    
    @Override
    public void release() {
        this.state = 0;
        this.showing = false;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.setVisibility(4);
        }
    }
    
    @Override
    public boolean isShowing() { return this.showing; }
    
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        if (loadedTime > 0L && now - loadedTime > expireMillis) {
            Logger.warn(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isAvailable() {
        if (isExpired()) loaded = false;
        return loaded;
    }
}
