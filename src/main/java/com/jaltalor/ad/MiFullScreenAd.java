/*
 * Wraps the mediation SDK's full-screen interstitial as an AdBase that loads, caches, shows and
 * refreshes one ad. load builds a portrait MMAdConfig, creates a new loader and keeps the returned
 * ad, and show attaches an interaction listener and displays it. If no fresh ad is ready, show
 * instead loads with show-on-load, so the load listener calls show again. loadState moves through
 * 0 (idle), 1 (loading), 2 (loaded) and 3 (failed), and only state 1 blocks a new load. Events go
 * to AdManager2 with codes 1 loaded, 2 error, 3 shown, 4 clicked and 5 closed, and caller
 * callbacks are always posted through scheduler.
 */
package com.jaltalor.ad;

import android.view.ViewGroup;

import com.StringDecoder;
import com.miui.zeus.mimo.sdk.p6;
import com.jaltalor.ad.view.ClickPointHelper;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class MiFullScreenAd extends AdBase {
    private MMAdFullScreenInterstitial interstitialLoader;
    private MMFullScreenInterstitialAd fullScreenAd;
    /**
     * Decides which of the two shared static flags a click clears.
     */
    private boolean bidding;

    /**
     * Static, so every instance shares these flags, and a click on any ad clears one of them.
     */
    static boolean showingPrimary;
    static boolean showingFallback;

    public MiFullScreenAd(String tag, String adId, long expireMs, boolean bidding) {
        this.tag = tag;
        this.adId = adId;
        this.expireMs = expireMs;
        this.bidding = bidding;
    }

    /**
     * A loadedTime of 0 means nothing has loaded yet, so the ad cannot expire before its first
     * load. For example, with expireMs 1800000, an ad loaded at time t counts as expired from t +
     * 1800001 onward.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        if (loadedTime > 0 && now - loadedTime > this.expireMs) {
            Logger.error(StringDecoder.decode(new byte[]{}, "") + this.adId);
            return true;
        }
        return false;
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + this.tag + StringDecoder.decode(new byte[]{}, "") + this.adId);

        // With no ad or only an expired one, this loads with showWhenLoaded true; the load
        // listener then posts show(callback) again with the same callback.
        if (fullScreenAd == null) {
            load(true, callback);
            return;
        }
        if (!isReady()) {
            load(true, callback);
            return;
        }

        // A new listener is attached on each show, and it reaches the current callback through
        // MiFullScreenAd.this.callback at event time.
        fullScreenAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                log(StringDecoder.decode(new byte[]{}, "") + tag);
                shown = true;
                AdManager2.reportEvent(MiFullScreenAd.this.adId, 3);
                if (MiFullScreenAd.this.callback != null) {
                    scheduler.post(() -> MiFullScreenAd.this.callback.onShown());
                }
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                // A click uses up the ad: clearing loaded makes isReady false, so the next show or
                // update starts a new load.
                loaded = false;
                shown = false;
                AdManager2.reportEvent(MiFullScreenAd.this.adId, 4);
                if (MiFullScreenAd.this.callback != null) {
                    scheduler.post(() -> MiFullScreenAd.this.callback.onClicked());
                }
                if (bidding) {
                    showingPrimary = false;
                } else {
                    showingFallback = false;
                }
                // Close the SDK's dialog, read from a hidden field of the ad, shortly after the click.
                scheduler.postDelayed(() -> {
                    AdManager.getInstance().checkRetry();
                    ViewGroup alertDialog = (ViewGroup) ClickPointHelper.getHiddenFieldValue(mMFullScreenInterstitialAd, StringDecoder.decode(new byte[]{}, ""));
                    if (alertDialog instanceof p6) {
                        ((p6) alertDialog).dismiss();
                    }

                    // Returns loadState to 0 so the next load is not held back by the in-progress
                    // guard.
                    reset();
                }, 500);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                shown = false;
                // checkRetry and reset are posted, so they run after this SDK callback returns,
                // while the close event is reported at once.
                scheduler.post(() -> {
                    AdManager.getInstance().checkRetry();
                    reset();
                });
                AdManager2.reportEvent(MiFullScreenAd.this.adId, 5);
                if (MiFullScreenAd.this.callback != null) {
                    scheduler.post(() -> MiFullScreenAd.this.callback.onClosed());
                }
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
                // A skip resets state but leaves loaded unchanged, so a still-valid ad remains
                // ready.
                scheduler.post(() -> reset());
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mMFullScreenInterstitialAd, int i, String s) {
                Logger.debug(StringDecoder.decode(new byte[]{}, "") + i + StringDecoder.decode(new byte[]{}, "") + s);
                // Only loaded is cleared here; shown and loadState keep their values until a later
                // close or reset.
                loaded = false;
                AdManager2.reportEventWithTag(MiFullScreenAd.this.adId, 2, s);
            }
        });
        fullScreenAd.showAd(AdManager.getInstance().getActivity());
        // Marked shown right after showAd is called, before onAdShown confirms the display.
        shown = true;
    }

    @Override
    public boolean isReady() {
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    @Override
    protected void load(boolean showWhenLoaded, AdCallback callback) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + this.tag + StringDecoder.decode(new byte[]{}, "") + this.adId);

        long now = System.currentTimeMillis();
        // The loading guard lapses after minIntervalMs. For example, with a 10000 ms interval, a
        // load stuck in state 1 for 12 s is reset to 0 here so a new one can start.
        if (now - lastLoadTime > minIntervalMs) {

            loadState = 0;
        }

        // Inside the interval, a load still in flight makes this call return silently, and the
        // callback is not told.
        if (loadState == 1) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        lastLoadTime = now;

        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageWidth = 1080;
        config.imageHeight = 1920;
        config.viewWidth = 1080;
        config.viewHeight = 1920;
        config.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        config.setInsertActivity(AdManager.getInstance().getActivity());

        loadState = 1;
        // Each load creates and initialises a new loader, replacing the previous reference.
        interstitialLoader = new MMAdFullScreenInterstitial(AdManager.getInstance().getActivity(), adId);
        interstitialLoader.onCreate();
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener listener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                // priority comes from the SDK-reported weight through resolveWeight, and it is set
                // before loaded becomes true.
                priority = resolveWeight(mMFullScreenInterstitialAd.getWeight());
                loadState = 2;
                fullScreenAd = mMFullScreenInterstitialAd;
                loaded = true;
                AdManager2.reportEvent(MiFullScreenAd.this.adId, 1);
                loadedTime = System.currentTimeMillis();
                if (callback != null) {
                    scheduler.post(() -> callback.onLoaded());
                }
                // In the show-on-load path, show is posted after onLoaded, so the caller hears
                // about the load before the ad appears.
                if (showWhenLoaded) {
                    scheduler.post(() -> show(callback));
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mMAdError) {
                Logger.debug(StringDecoder.decode(new byte[]{}, "") + mMAdError);
                // State 3 does not block, so the next load can proceed at once after a failure.
                loadState = 3;
                loaded = false;
                AdManager2.reportEventWithTag(MiFullScreenAd.this.adId, 2, mMAdError.errorMessage);
                if (callback != null) {
                    scheduler.post(() -> callback.onFailed(mMAdError.errorCode, mMAdError.errorMessage));
                }
            }
        };
        interstitialLoader.load(config, listener);
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    @Override
    public void reset() {
        // loaded is left untouched, so an unexpired loaded ad stays ready after a reset.
        loadState = 0;
        shown = false;
    }

    @Override
    public void update() {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + this.tag + StringDecoder.decode(new byte[]{}, "") + this.adId);

        long now = System.currentTimeMillis();
        // Throttles refreshes: it does nothing if fewer than minIntervalMs have passed since the
        // last load started.
        if (now - lastLoadTime < minIntervalMs) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (!isReady()) {
            // loadState is cleared here because lastLoadTime is set to now just below, so load's
            // own interval check would not clear it. The callback is also dropped, so this
            // background load shows nothing and notifies no one.
            loadState = 0;
            lastLoadTime = now;
            loaded = false;
            callback = null;
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            load(false, null);
            return;
        }
        Logger.debug(StringDecoder.decode(new byte[]{}, ""));
    }
}
