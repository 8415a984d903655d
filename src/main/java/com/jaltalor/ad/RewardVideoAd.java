/*
 * Wraps one rewarded video ad unit of the mediation SDK. load starts a fresh SDK load unless one
 * is already in flight, keeps the loaded ad and its weight, and can chain into show. show loads
 * first when it holds no ready ad; otherwise it attaches an interaction listener and shows the ad
 * on AdManager's activity. Every callback to the caller is posted to the shared scheduler. Closing
 * the ad clears the flags and then has AdManager check its retry and reset this ad.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.jaltalor.util.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.function.Consumer;

/** A rewarded video through the ad SDK; expiry, update and reset as a full-screen ad. */
public class RewardVideoAd extends MiFullScreenAd {
    /**
     * The ad from the last successful load; show uses it only while isReady also holds.
     */
    private MMRewardVideoAd videoAd;

    public RewardVideoAd(String tag, String adId, long expireMs) {
        super(tag, adId, expireMs, false);
    }

    @Override
    public void show(AdCallback callback) {
        this.callback = callback;
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + this.tag + StringDecoder.decode(new byte[]{}, "") + this.adId);
        // Without a usable ad, show becomes a load with showWhenLoaded set, carrying the same
        // callback, so the ad shows once the load succeeds.
        if (videoAd == null || !isReady()) {
            load(true, callback);
            return;
        }
        videoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                log(StringDecoder.decode(new byte[]{}, "") + tag);
                shown = true;
                AdManager2.reportEvent(adId, 3);
                notifyCallback(AdCallback::onShown);
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                AdManager2.reportEvent(adId, 4);
                notifyCallback(AdCallback::onClicked);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad) {
                notifyCallback(AdCallback::onRewarded);
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                // Both flags drop at once so the ad no longer counts as loaded or shown.
                // checkRetry and reset are posted before the onClosed callback, so on the
                // scheduler's queue they run first.
                loaded = false;
                shown = false;
                scheduler.post(() -> {
                    AdManager.getInstance().checkRetry();
                    reset();
                });
                AdManager2.reportEvent(adId, 5);
                notifyCallback(AdCallback::onClosed);
            }
        });
        videoAd.showAd(AdManager.getInstance().getActivity());
        // The flag is set right after showAd as well as in onAdShown, so it holds even before the
        // SDK reports the ad as shown.
        shown = true;
    }

    private void notifyCallback(Consumer<AdCallback> event) {
        // The callback is read once into a local, so the posted event goes to the callback that
        // was current when the SDK event came in. Nothing is posted when it is null.
        AdCallback target = callback;
        if (target != null) {
            scheduler.post(() -> event.accept(target));
        }
    }

    @Override
    protected void load(boolean showWhenLoaded, AdCallback callback) {
        Logger.debug(StringDecoder.decode(new byte[]{}, "") + this.tag + StringDecoder.decode(new byte[]{}, "") + this.adId);
        long now = System.currentTimeMillis();
        // A load that started more than minIntervalMs ago (10 000 ms by default) counts as stale
        // and drops to idle. For example, with lastLoadTime 0, a call at 10 001 ms starts a new
        // load, while a call at 9 000 ms during a load returns.
        if (now - lastLoadTime > minIntervalMs) {
            loadState = 0;
        }
        // Only one load at a time: a second call returns here, and its callback is never told
        // anything.
        if (loadState == 1) {
            Logger.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastLoadTime = now;
        loadState = 1;
        // Each load gets a new loader on AdManager's activity, and onCreate is called on it before
        // load.
        MMAdRewardVideo loader = new MMAdRewardVideo(AdManager.getInstance().getActivity(), adId);
        loader.onCreate();
        loader.load(new MMAdConfig(), new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                // A positive SDK weight replaces priority, so choosing between ready ads by
                // priority follows the loaded ad's weight.
                priority = resolveWeight(ad.getWeight());
                loadState = 2;
                videoAd = ad;
                loaded = true;
                loadedTime = System.currentTimeMillis();
                AdManager2.reportEvent(adId, 1);
                // onLoaded is posted before the chained show, so the caller hears of the load
                // first. show gets the load's callback, not the field.
                if (callback != null) {
                    scheduler.post(callback::onLoaded);
                }
                if (showWhenLoaded) {
                    scheduler.post(() -> show(callback));
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                // State 3 does not block a new load; only state 1 does.
                loadState = 3;
                loaded = false;
                AdManager2.reportEventWithTag(adId, 2, error.errorMessage);
                if (callback != null) {
                    scheduler.post(() -> callback.onFailed(error.errorCode, error.errorMessage));
                }
            }
        });
    }
}
