/*
 * Wraps a Xiaomi mediation banner in the AdBase lifecycle. load() builds a 600x90 config that
 * targets a reusable ClickThroughLayout, requests a banner through a new MMAdBanner and keeps the
 * first ad returned. show() puts that layout into the host FrameLayout and displays the kept ad,
 * or starts a load that shows on arrival when nothing is ready. The shared flags loaded, shown and
 * loadState (0 idle, 1 loading, 2 loaded, 3 failed or refused), together with lastLoadTime and
 * loadedTime, throttle requests and expire old ads. SDK events reach the AdCallback through
 * scheduler.post, and clicks or dismissals reset the ad so the next show loads a new one.
 */
package com.jaltalor.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.ad.view.ClickThroughLayout;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class MiBannerAd extends AdBase {
    /**
     * Host view for the banner. It is cleared on every load and reset, and show() only logs when
     * it is null.
     */
    private final FrameLayout container;
    /**
     * Created once with the App context and handed to the SDK as the banner container on each
     * load. Its children are cleared before every request.
     */
    private final ClickThroughLayout adView;
    /**
     * First ad from the latest successful load. It is destroyed before the next request replaces
     * it.
     */
    protected MMBannerAd loadedAd;
    protected MMAdBanner mmBanner;
    private static boolean adClicked;

    public MiBannerAd(String tag, String adUnitId, long expireMillis, FrameLayout container) {
        this.tag = tag;
        this.adId = adUnitId;
        this.expireMs = expireMillis;
        this.container = container;
        this.adView = new ClickThroughLayout(App.getInstance());
        container.setPadding(0, 0, 0, 0);
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        Logger.i(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId);
        if (container != null) {
            // Not ready means never loaded, load failed, clicked, dismissed or expired (see
            // isReady). Loading with showAfterLoad true calls show() again once the ad arrives.
            if (!isReady()) {
                Logger.i(StringDecoder.decode(new byte[]{}, ""));
                load(true, callback);
                return;
            }
            Logger.i(StringDecoder.decode(new byte[]{}, ""));
            if (loadedAd != null && this.adView != null) {
                Logger.i(StringDecoder.decode(new byte[]{}, ""));
                // Android refuses to add a view that already has a parent, so emptying the
                // container first lets adView be attached again on repeated shows.
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                this.adView.setVisibility(View.VISIBLE);
                container.addView(this.adView);
                Logger.i(StringDecoder.decode(new byte[]{}, ""));
                loadedAd.show(new MMBannerAd.AdBannerActionListener() {
                    @Override
                    public void onAdShow() {
                        Logger.v(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + loadedAd.toString());
                        // shown is also set right after the show() call below, so isShowing() is
                        // true before the SDK confirms display.
                        shown = true;
                        container.setPadding(0, 0, 0, 0);
                        if (MiBannerAd.this.callback != null) {
                            scheduler.post(() -> callbackShow());
                        }
                    }

                    private void callbackShow() {
                        MiBannerAd.this.callback.onShown();
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.i(StringDecoder.decode(new byte[]{}, ""));
                        // Clearing loaded makes the next show() request a fresh banner. reset()
                        // then hides the container and sets loadState to 0 so that load is not
                        // blocked.
                        loaded = false;
                        shown = false;
                        adClicked = false;
                        scheduler.post(() -> resetOnClick());
                        // Event codes passed in this class: 1 loaded, 2 failed, 4 clicked, 5
                        // dismissed.
                        AdManager2.reportEvent(adId, 4);
                    }

                    private void resetOnClick() {
                        MiBannerAd.this.reset();
                    }

                    @Override
                    public void onAdDismissed() {
                        Logger.i(StringDecoder.decode(new byte[]{}, ""));
                        loaded = false;
                        shown = false;
                        scheduler.post(() -> resetOnDismiss());
                        AdManager2.reportEvent(adId, 5);
                    }

                    private void resetOnDismiss() {
                        MiBannerAd.this.reset();
                    }

                    @Override
                    public void onAdRenderFail(int errorCode, String errorMessage) {
                        Logger.i(StringDecoder.decode(new byte[]{}, "") + errorCode + StringDecoder.decode(new byte[]{}, "") + errorMessage);
                        // Only loaded is cleared here, so shown and loadState keep their values
                        // after a render failure.
                        loaded = false;
                        AdManager2.reportEventWithTag(adId, 2, errorMessage);
                        if (MiBannerAd.this.callback != null) {
                            scheduler.post(() -> callbackRenderFail(errorCode, errorMessage));
                        }
                    }

                    private void callbackRenderFail(int errorCode, String errorMessage) {
                        MiBannerAd.this.callback.onFailed(errorCode, errorMessage);
                    }
                });
                this.shown = true;
                return;
            }

            // Reached when the ready flag is set but no ad is stored, so a fresh load is started
            // instead.
            load(true, callback);
            return;
        }

        Logger.i(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, ""));
    }


    @Override
    public void update() {
        Logger.d(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId);
        long now = System.currentTimeMillis();
        // Example with minIntervalMs 30000: last load at 100000 and now 120000 gives 20000, which
        // is under the interval, so no refresh happens.
        if (now - lastLoadTime < minIntervalMs) {
            Logger.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (!isReady()) {
            loadState = 0;
            lastLoadTime = now;
            loaded = false;
            // A background refresh has no callback, so its result is reported to nobody and
            // load(false, ...) does not show it.
            callback = null;
            Logger.d(StringDecoder.decode(new byte[]{}, ""));
            load(false, null);
        } else {
            Logger.d(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void load(boolean showAfterLoad, AdCallback callback) {
        Logger.d(StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + adId);
        long now = System.currentTimeMillis();
        // Example with a 30000 interval: a request still marked loading after 40000 ms is treated
        // as stuck and may be replaced. Inside the interval, the check below drops duplicate
        // requests.
        if (now - lastLoadTime > minIntervalMs) {
            // a loading state older than the refresh interval no longer blocks a new load
            loadState = 0;
        }
        if (loadState == 1) {
            Logger.d(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // 记下开始的时间
        lastLoadTime = now;

        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }
        if (container != null) {
            container.removeAllViews();
        }

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;

        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adView.removeAllViews();
        adConfig.setBannerContainer(adView);
        adConfig.setBannerActivity(AdManager.getInstance().getActivity());
        // Marked as in flight before the SDK call, so any load() arriving meanwhile returns early.
        loadState = 1;
        // Each load creates a new MMAdBanner and calls onCreate before load.
        mmBanner = new MMAdBanner(AdManager.getInstance().getActivity(), adId);
        mmBanner.onCreate();
        mmBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                Logger.d(StringDecoder.decode(new byte[]{}, ""));
                if (ads != null && !ads.isEmpty()) {
                    loaded = true;
                    // Only the first ad is used. Any others in the list are ignored.
                    loadedAd = ads.get(0);
                    Logger.d(StringDecoder.decode(new byte[]{}, "") + loadedAd.toString());
                    // An ad whose string form contains the decoded marker is refused: state 3, not
                    // ready, and the callback gets -1 with the ad's text.
                    if (loadedAd.toString().contains(StringDecoder.decode(new byte[]{}, ""))) {
                        loaded = false;
                        loadState = 3;
                        if (callback != null) {
                            scheduler.post(() -> notifyRefused(callback));
                        }
                        return;
                    }
                    loadState = 2;
                    // Starts the expiry clock that isExpired() checks.
                    loadedTime = System.currentTimeMillis();
                    AdManager2.reportEvent(adId, 1);
                    if (callback != null) {
                        scheduler.post(callback::onLoaded);
                    }

                    // 这个函数会重置callback
                    if (showAfterLoad) {
                        scheduler.post(() -> showLoaded(callback));
                    }

                    return;
                }

                Logger.d(StringDecoder.decode(new byte[]{}, ""));
                // An empty or null list leaves loadState at 1, so further loads are blocked until
                // minIntervalMs has passed since lastLoadTime.
                loaded = false;
                AdManager2.reportEventWithTag(adId, 2, StringDecoder.decode(new byte[]{}, ""));
                if (callback != null) {
                    scheduler.post(() -> failLoad(callback));
                }
            }

            private void notifyRefused(AdCallback callback) {
                callback.onFailed(-1, StringDecoder.decode(new byte[]{}, "") + loadedAd.toString() + StringDecoder.decode(new byte[]{}, ""));
            }

            private static void failLoad(AdCallback callback) {
                callback.onFailed(-1, StringDecoder.decode(new byte[]{}, ""));
            }

            private void showLoaded(AdCallback callback) {
                MiBannerAd.this.show(callback);
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                Logger.i(StringDecoder.decode(new byte[]{}, "") + error);
                loaded = false;
                loadState = 3;
                AdManager2.reportEventWithTag(adId, 2, error.toString());
                if (callback != null) {
                    scheduler.post(() -> notifyLoadError(callback, error));
                }
            }

            private static void notifyLoadError(AdCallback callback, MMAdError error) {
                callback.onFailed(error.errorCode, error.errorMessage);
            }
        });

    }

    @Override
    public void reset() {
        // loaded and loadedAd stay as they are. Only the show state and the container are reset.
        loadState = 0;
        shown = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    /**
     * loadedTime 0 means nothing has loaded yet, which never counts as expired. Example with
     * expireMs 1800000: loaded at 1000, now 1801001 gives 1800000 elapsed, which is not over the
     * limit; 1 ms later it is expired.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        if (loadedTime > 0 && now - loadedTime > expireMs) {
            Logger.i(StringDecoder.decode(new byte[]{}, "") + adId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // loadedTime is not cleared, so an expired ad stays unready until a new successful load
        // resets the clock.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }
}
