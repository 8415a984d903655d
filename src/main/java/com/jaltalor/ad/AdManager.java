/*
 * AdManager is a lazily created singleton that turns a list of ad IDs into groups of ad objects,
 * each stored under an AdKeys constant, and decides which ad in a group to show. bindViews stores
 * the activity and containers, then calls loadAds, which prefers a valid cached config over
 * AdManager2.response and rebuilds the groups only when the IDs change. tryShowAd rotates a group
 * by a stored offset and appends its pinned ads. For the listed full-screen types it also moves
 * the highest-priority ready ad to the front. tryShowFrom then shows that ad, and on failure
 * either walks the list or shows any ready ad. The flow methods, checkRetry and
 * processPendingAction share adGroups, pendingAction, retryCount and the two main-looper
 * schedulers.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.R;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.util.DelayScheduler;
import com.jaltalor.util.Logger;
import com.jaltalor.util.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AdManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdManager instance;
    private Activity currentActivity;

    private View adView;
    private FrameLayout nativeContainer;
    private FrameLayout splashContainer;
    private FrameLayout bannerContainer;
    private FrameLayout rewardContainer;

    // 广告组 Map
    private final Map<String, AdGroup> adGroups = new HashMap<>();

    // 配置是否已加载
    private boolean loaded = false;
    /**
     * Counts showSplashFlow calls that passed the enabled check; checkRetry compares it with the
     * splash timeout cycle and resets it.
     */
    private int retryCount;

    /**
     * Created once, together with the instance, in getInstance; it runs the delayed reload,
     * refresh and resume steps.
     */
    private static DelayScheduler mainHandler;
    /**
     * A keyword string read by processPendingAction, which clears it to an empty string after
     * handling it.
     */
    private String pendingAction;
    private final String logTag = StringDecoder.decode(new byte[]{},"");

    /**
     * The first caller builds both the instance and mainHandler inside the class lock; later calls
     * skip the lock once instance is set.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    mainHandler = new DelayScheduler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared AdBase.scheduler, which the failure path in tryShowFrom posts to, so
     * this or bindViews must run before any ad can fail.
     */
    public void attach(Activity act) {
        AdBase.scheduler = new DelayScheduler(Looper.getMainLooper());
        currentActivity = act;
    }

    public void setActivity(Activity act) {
        currentActivity = act;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * Acts only while the current activity is MainActivity; the intent is built from the
     * application instance.
     */
    public void openSecondaryActivity() {
        if (currentActivity instanceof MainActivity) {
            currentActivity.startActivity(new Intent(App.getInstance(), XActivity.class));
        }
    }

    /**
     * The containers are looked up in the given view and can be null if it lacks those IDs. The
     * lookup must come before loadAds, which passes nativeContainer and bannerContainer into the
     * new ads.
     */
    public void bindViews(Activity act, View adView) {
        AdBase.scheduler = new DelayScheduler(Looper.getMainLooper());
        currentActivity = act;
        this.adView = adView;
        bannerContainer = adView.findViewById(R.id.banner_container);
        splashContainer = adView.findViewById(R.id.splash_container);
        rewardContainer = adView.findViewById(R.id.reward_container);
        nativeContainer = adView.findViewById(R.id.native_container);
        loadAds();
    }

    /**
     * Without an activity nothing is built, and adGroups keeps whatever it held before.
     */
    public void loadAds() {
        if (currentActivity == null) {
            Logger.e(StringDecoder.decode(new byte[]{},""));
            return;
        }
        // A cached JSON config that parses and is marked valid replaces AdManager2.response as the
        // source of IDs.
        String result = Storage.readCachedJson();
        Logger.v(StringDecoder.decode(new byte[]{},"") + result);
        // cfg must be non-null here because cfg.valid is read below even when no cache exists.
        AdConfig2 cfg = AdManager2.response;
        AdIdConfig data = AdConfig.inst().adData;
        Logger.v(StringDecoder.decode(new byte[]{},"") + AdConfig.inst().adData.toString());
        if (!TextUtils.isEmpty(result)) {
            AdConfig2 cacheCfg = Storage.parseJson(result, AdConfig2.class);
            if (cacheCfg != null && cacheCfg.valid) {
                Logger.e(StringDecoder.decode(new byte[]{},""));
                cfg = cacheCfg;
            }
        }
        // When neither config is valid, data keeps the current AdConfig IDs and the groups are
        // still rebuilt from them.
        if (cfg.valid) {
            // Returns early when groups already exist for identical IDs, so the existing ad
            // objects and their load state are kept.
            if (loaded && AdConfig.inst().adData.isEqual(cfg.adData)) {
                Logger.e(StringDecoder.decode(new byte[]{},""));
                return;
            }
            AdConfig.inst().adData = cfg.adData;
            // The IDs actually used are those returned by checkAdData after the new config is
            // stored.
            data = AdConfig.inst().checkAdData();
        }

        Logger.e(StringDecoder.decode(new byte[]{},"")+data.toString());
        // Old ad objects are dropped without reset. A group skipped by the two settings checks
        // below stays absent, so tryShowAd returns false for its key.
        adGroups.clear();
        Random random = new Random();
        if (AdSettings.ExitConfig.isExitBlocked()) {
            AdGroup splashGroup = new AdGroup();
            adGroups.put(AdKeys.prefKey18, splashGroup);
            for (String id : data.kpIds) {
                SplashAd tmp = new SplashAd(AdKeys.prefKey18, id, 5 * 60 * 1000L, nativeContainer);
                splashGroup.loaded.add(tmp);
            }
            // Gives a rotation offset from 0 to 99, taken from the clock's milliseconds. For
            // example, a time ending in 67 stores 67, and with three ads rotateList starts at
            // index 67 % 3 = 1.
            int offset = (int) (System.currentTimeMillis() % 100);
            Storage.putInt(AdKeys.prefKey18 + AdKeys.offsetSuffix, offset);
        }
        if (AdSettings.BannerConfig.isAlwaysOn()) {
            AdGroup rewardGroup = new AdGroup();
            adGroups.put(AdKeys.prefKey19, rewardGroup);
            for (String id : data.xftbIds) {
                RewardAd tmp = new RewardAd(AdKeys.prefKey19, id, 5 * 60 * 1000L);
                rewardGroup.loaded.add(tmp);
            }
            int offset = (int) (System.currentTimeMillis() % 100);
            Storage.putInt(AdKeys.prefKey19 + AdKeys.offsetSuffix, offset);
        }
        // Built on every load, unlike the two groups above, so the prefKey10 flows always find a
        // group, possibly an empty one.
        AdGroup rewardVideoGroup = new AdGroup();
        adGroups.put(AdKeys.prefKey10, rewardVideoGroup);
        for (String id : data.jlIds) {
            RewardVideoAd a = new RewardVideoAd(AdKeys.prefKey10, id, 5 * 60 * 1000L);
            rewardVideoGroup.loaded.add(a);
        }
        //随机选取一条插入
        if (!rewardVideoGroup.loaded.isEmpty()) {
            // Only this one randomly chosen ad goes into the queue, so refreshAds for this key
            // updates just that ad.
            rewardVideoGroup.queue.add(rewardVideoGroup.loaded.get(random.nextInt(rewardVideoGroup.loaded.size())));
        }
        int offset1 = (int) (System.currentTimeMillis() % 100);
        Storage.putInt(AdKeys.prefKey10 + AdKeys.offsetSuffix, offset1);
        AdGroup bannerGroup = new AdGroup();
        adGroups.put(AdKeys.prefKey12, bannerGroup);
        for (String id : data.hfIds) {
            MiBannerAd a = new MiBannerAd(AdKeys.prefKey12, id, 5 * 60 * 1000L, bannerContainer);
            bannerGroup.loaded.add(a);
        }
        int offset2 = (int) (System.currentTimeMillis() % 100);
        Storage.putInt(AdKeys.prefKey12 + AdKeys.offsetSuffix, offset2);
        AdGroup biddingGroup = new AdGroup();
        adGroups.put(AdKeys.prefKey06, biddingGroup);
        for (String id : data.qpIds) {
            MiFullScreenAd tmpFs = new MiFullScreenAd(AdKeys.prefKey06, id, 5 * 60 * 1000L, true);
            biddingGroup.loaded.add(tmpFs);
            // Each of these ads is also pinned into the reward-video group. Showing, stopping or
            // checking prefKey10 therefore covers them as well.
            rewardVideoGroup.pinned.add(tmpFs);
        }
        //随机选取一条插入
        if (!biddingGroup.loaded.isEmpty()) {
            // As with the reward-video group, refreshAds for this key reaches only one random
            // member.
            biddingGroup.queue.add(biddingGroup.loaded.get(random.nextInt(biddingGroup.loaded.size())));
        }
        int offset = (int) (System.currentTimeMillis() % 100);
        Storage.putInt(AdKeys.prefKey06 + AdKeys.offsetSuffix, offset);
        AdGroup fullScreenGroup = new AdGroup();
        adGroups.put(AdKeys.prefKey02, fullScreenGroup);
        for (String id : data.cpIds) {
            MiFullScreenAd tmpFs = new MiFullScreenAd(AdKeys.prefKey02, id, 5 * 60 * 1000L, false);
            fullScreenGroup.loaded.add(tmpFs);
            // Unlike the other groups, every full-screen ad goes into the queue, so refreshAds
            // updates all of them.
            fullScreenGroup.queue.add(tmpFs);
        }

        // Set only after every group is rebuilt; a later loadAds with unchanged IDs returns early
        // because of it.
        loaded = true;


    }

    /**
     * Resets every ad that reports showing, in the loaded and pinned lists of all groups. An ad
     * pinned in a second group is visited again but is skipped if the first reset cleared its
     * showing state.
     */
    public void stopAll() {
        Logger.e(StringDecoder.decode(new byte[]{},""));
        for (String key : adGroups.keySet()) {
            AdGroup group = adGroups.get(key);
            if (group != null) {
                for (AdBase ad : group.loaded) {
                    if (ad != null && ad.isShowing()) {
                        Logger.e(StringDecoder.decode(new byte[]{},"") + ad.adId);
                        ad.reset();
                    }
                }
                for (AdBase ad : group.pinned) {
                    if (ad != null && ad.isShowing()) {
                        Logger.e(StringDecoder.decode(new byte[]{},"") + ad.adId);
                        ad.reset();
                    }
                }
            }
        }
    }

    /**
     * An empty type or a key with no group does nothing; otherwise only that group's showing ads,
     * pinned ones included, are reset.
     */
    public void stopAds(String type) {
        Logger.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{},""), type));
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (adGroups.containsKey(type)) {
            AdGroup group = adGroups.get(type);
            if (group != null) {
                for (AdBase ad : group.loaded) {
                    if (ad != null && ad.isShowing()) {
                        Logger.e(StringDecoder.decode(new byte[]{},"") + ad.adId);
                        ad.reset();
                    }
                }
                for (AdBase ad : group.pinned) {
                    if (ad != null && ad.isShowing()) {
                        Logger.e(StringDecoder.decode(new byte[]{},"") + ad.adId);
                        ad.reset();
                    }
                }
            }
        }
    }

    /**
     * Passes no callback, so failures never reach a caller and the closeFlag path never processes
     * the pending action.
     */
    public boolean showAd(String type) {
        Logger.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{},""), type));
        return tryShowAd(type, null);
    }

    public boolean tryShowAd(String type, AdCallback callback) {
        Logger.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{},""), type));
        // Read before the group checks; the key is removed further down only when a non-empty
        // group is found.
        int offset = Storage.getInt(type + AdKeys.offsetSuffix);
        // Only keys created by loadAds are present, so any other AdKeys type returns false here.
        if (!adGroups.containsKey(type)) {
            Logger.e(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{},""), type));
            return false;
        }

        AdGroup group = adGroups.get(type);
        if (group == null || group.loaded.isEmpty()) {
            Logger.e(StringDecoder.decode(new byte[]{},"") + type);
            return false;
        }
        // rotateList returns a new list unless the offset is negative, so the copy on the next
        // line keeps group.loaded from being changed.
        List<AdBase> adList = rotateList(group.loaded, offset);
        List<AdBase> targetList = new ArrayList<>(adList);
        if (targetList.isEmpty()) {
            Logger.e(StringDecoder.decode(new byte[]{},"") + type);
            return false;
        }
        Logger.d(StringDecoder.decode(new byte[]{},"") + targetList.size());
        // Pinned ads are appended after the rotated ones. Only in that case, any ad in the
        // combined list that is still showing is reset before the new attempt.
        if (!group.pinned.isEmpty()) {
            targetList.addAll(group.pinned);
            Logger.d(StringDecoder.decode(new byte[]{},"") + targetList.size());
            for (AdBase ad : targetList) {
                if (ad != null && ad.isShowing()) {
                    ad.reset();
                }
            }
        }
        // The offset is used once; later calls for this type read whatever Storage returns for a
        // missing key until loadAds stores a new one.
        Storage.removeKey(type + AdKeys.offsetSuffix);
        boolean closeFlag = true;
        AdBase best = null;
        // These types use a best-first order with closeFlag false; every other type tries the
        // rotated list in order with closeFlag true.
        if (AdKeys.prefKey02.equals(type)
                || AdKeys.prefKey06.equals(type)
                || AdKeys.prefKey22.equals(type)
                || AdKeys.prefKey07.equals(type)
                || AdKeys.prefKey08.equals(type)
                || AdKeys.prefKey03.equals(type)
                || AdKeys.prefKey10.equals(type)) {

            List<AdBase> tmps = new ArrayList<>(targetList);
            for (AdBase ad : tmps) {
                if (ad == null) {
                    continue;
                }
                if (ad.isReady() && !ad.isShowing()) {
                    Logger.d(StringDecoder.decode(new byte[]{},"") + ad.label);
                    // Strictly greater priority is needed to replace the current pick, so ties
                    // keep the earlier ad. Ready priorities 2, 5, 5 select the first 5.
                    if (best == null || best.priority < ad.priority) {
                        best = ad;
                    }
                }
            }
            // When nothing is ready, the first ad of the rotated list is still tried first.
            if (best == null) {
                best = tmps.get(0);
                tmps.remove(0);
            } else {
                tmps.remove(best);
            }
            // Asks every not-ready ad except the chosen one to load, so that the fallback in
            // onFailed has something to show.
            updateNotReady(0, tmps);
            targetList = new ArrayList<>();
            closeFlag = false;
            targetList.add(best);
            targetList.addAll(tmps);
        }
        // The list passed on has the chosen ad first and the remaining ads in rotated order.
        return tryShowFrom(0, targetList, callback, closeFlag);
    }

    /**
     * Returns true whenever the group has a non-empty queue, even if every queued ad was already
     * ready and nothing was updated.
     */
    public boolean refreshAds(String type) {
        Logger.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{},""), type));
        if (!adGroups.containsKey(type)) {
            Logger.e(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{},""), type));
            return false;
        }
        AdGroup group = adGroups.get(type);
        if (group == null || group.queue == null || group.queue.isEmpty()) {
            Logger.e(StringDecoder.decode(new byte[]{},""));
            return false;
        }
        for (AdBase ad : group.queue) {
            if (ad == null || ad.isReady()) {
                continue;
            }
            ad.update();
        }
        return true;

    }

    /**
     * Returns true as soon as show is requested; the real outcome arrives later through the
     * wrapped callback. False means only an empty list, an index past the end or a null entry.
     */
    private boolean tryShowFrom(int index, List<AdBase> adList, AdCallback callback, boolean closeFlag) {
        Logger.d(StringDecoder.decode(new byte[]{},"")+index);
        if (adList == null || adList.isEmpty()) {
            Logger.e(StringDecoder.decode(new byte[]{},""));
            return false;
        }
        if (index >= adList.size())
            return false;
        AdBase ad = adList.get(index);
        if (ad == null) {
            Logger.e(StringDecoder.decode(new byte[]{},""));
            return false;
        }
        ad.show(new AdCallback() {
            @Override
            public void onShown() {
                Logger.d(StringDecoder.decode(new byte[]{},"") + ad.adId +StringDecoder.decode(new byte[]{},"") + ad.label);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onClicked() {
                Logger.d(StringDecoder.decode(new byte[]{},""
                ) + ad.adId + StringDecoder.decode(new byte[]{},"") + ad.label + StringDecoder.decode(new byte[]{},"") + ad.extra);
                // A click event is logged for every ad except one whose adId equals
                // AdKeys.prefKey12.
                if (!AdKeys.prefKey12.equals(ad.adId)) {
                    AdManager2.logEvent(ad.adId, 1, "", ad.extra);
                }
                if (callback != null) {
                    callback.onClicked();
                }
            }

            @Override
            public void onClosed() {
                Logger.d(StringDecoder.decode(new byte[]{},"") + ad.adId + StringDecoder.decode(new byte[]{},"") + ad.label);
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onRewarded() {
                Logger.d(StringDecoder.decode(new byte[]{},"")  + ad.adId + StringDecoder.decode(new byte[]{},"") + ad.label);
                AdManager2.reportClick(ad.adId, 3);
                if (callback != null) {
                    callback.onRewarded();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                Logger.e(StringDecoder.decode(new byte[]{},"") + ad.adId + StringDecoder.decode(new byte[]{},"") + ad.label + StringDecoder.decode(new byte[]{},"") + code + StringDecoder.decode(new byte[]{},"") + error);
                // Sequential mode: the next index is tried after 100 ms, and only the last entry
                // reports the failure.
                if (closeFlag) {
                    // For example, with three ads, a failure at index 2 is final: the time is
                    // stored in AdBase.failTimes and the failure is reported. The pending action
                    // runs only when a caller callback exists.
                    if ((index + 1) >= adList.size()) {
                        AdBase.failTimes.put(ad.adId,System.currentTimeMillis());
                        AdManager2.reportClickWithTag(ad.adId,2,code+StringDecoder.decode(new byte[]{},"")+error);
                        if (callback != null) {
                            AdBase.scheduler.post(this::processPendingAction);
                            callback.onFailed(code, error);
                        }
                    }else {
                        AdBase.scheduler.postDelayed(() -> tryNext(index, adList, callback, closeFlag),100);
                    }
                } else {
                    // Best-first mode: the first ready ad in the whole list is shown, which can be
                    // the one that just failed if it reports ready. It gets the caller's callback
                    // directly, so its events bypass the logging above.
                    for (AdBase tmp : adList) {
                        if (tmp == null) continue;
                        if (tmp.isReady()){
                            tmp.show(callback);
                            return;
                        }
                    }
                    // When no ad is ready, the failure is reported and the pending action runs,
                    // but the caller's onFailed is not called.
                    AdManager2.reportClickWithTag(ad.adId,2,code+StringDecoder.decode(new byte[]{},"")+error);
                    AdBase.scheduler.post(this::processPendingAction);
                }

            }

            private void tryNext(int index, List<AdBase> list, AdCallback callback, boolean closeFlag) {
                tryShowFrom(index + 1, list, callback, closeFlag);
            }

            // Needed because this::processPendingAction inside the anonymous class refers to this
            // helper, which forwards to the manager.
            private void processPendingAction() {
                AdManager.this.processPendingAction();
            }
        });
        return true;
    }

    /**
     * The index is only logged; every non-ready ad in the list is asked to update, and false is
     * returned only for a null or empty list.
     */
    private boolean updateNotReady(int index, List<AdBase> adList) {
        Logger.d(StringDecoder.decode(new byte[]{},"")+index);
        if (adList == null || adList.isEmpty()) {
            Logger.d(StringDecoder.decode(new byte[]{},""));
            return false;
        }
        for (AdBase ad : adList) {
            if (ad == null || ad.isReady()) {
                continue;
            }
            ad.update();
        }
        return true;
    }


    /**
     * Builds out[i] = list[(i + rotate) % N]. For [A, B, C] and rotate 4, j runs 1, 2, 0, giving
     * [B, C, A]. A negative rotate or an empty list returns the same list object.
     */
    private List<AdBase> rotateList(List<AdBase> list, int rotate) {
        Logger.d(StringDecoder.decode(new byte[]{},"")+rotate);
        if (rotate < 0 || list == null || list.isEmpty()) {
            return list;
        }
        int N = list.size();
        List<AdBase> out = new ArrayList<>();
        for (int i = 0; i < N; i++) {
            int j = (i + rotate) % N;
            out.add(list.get(j));
        }
        return out;
    }

    public void setPendingAction(String action) {
        pendingAction = action;
        Logger.d(StringDecoder.decode(new byte[]{},"")+action);
    }

    /**
     * The prefKey18 group exists only if ExitConfig.isExitBlocked held during the last loadAds;
     * otherwise this returns false and the callback is never called.
     */
    public void loadDefault(AdCallback callback) {
        tryShowAd(AdKeys.prefKey18, callback);
    }

    /**
     * Returns true if any loaded or pinned prefKey10 ad is ready. As a side effect, every ad that
     * is not ready is asked to update; the loop does not stop at the first ready ad.
     */
    public boolean isInterstitialShowing() {
        boolean tmp = false;
        if (adGroups.containsKey(AdKeys.prefKey10)) {
            AdGroup group = adGroups.get(AdKeys.prefKey10);
            if (group != null) {
                List<AdBase> fs = new ArrayList<>();
                fs.addAll(group.loaded);
                fs.addAll(group.pinned);
                for (AdBase ad : fs) {
                    if (ad != null) {
                        if (ad.isReady()) {
                            tmp = true;
                        } else {
                            ad.update();
                        }
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * Same check and update side effect as the method above, but for the prefKey06 group.
     */
    public boolean isRewardShowing() {
        boolean tmp = false;
        if (adGroups.containsKey(AdKeys.prefKey06)) {
            AdGroup group = adGroups.get(AdKeys.prefKey06);
            if (group != null) {
                List<AdBase> fs = new ArrayList<>();
                fs.addAll(group.loaded);
                fs.addAll(group.pinned);
                for (AdBase ad : fs) {
                    if (ad != null) {
                        if (ad.isReady()) {
                            tmp = true;
                        } else {
                            ad.update();
                        }
                    }
                }
            }
        }
        return tmp;
    }

    public void showInterstitialFlow() {
        Logger.d(StringDecoder.decode(new byte[]{},""));
        // The stored DrawerConfig.label entry is cleared before the prefKey10 group is shown.
        Storage.removeKey(AdSettings.DrawerConfig.label);
        showAd(AdKeys.prefKey10);
    }

    public void showRewardFlow() {
        if (AdSettings.NativeConfig.isNativeEnabled()) {
            Logger.i(StringDecoder.decode(new byte[]{},""));
            showAd(AdKeys.prefKey06);
        } else {
            Logger.i(StringDecoder.decode(new byte[]{},""));
        }
    }

    public void showSplashFlow() {
        if (AdSettings.SplashConfig.isSplashEnabled()) {
            Logger.i(StringDecoder.decode(new byte[]{},""));
            stopAds(AdKeys.prefKey07);
            showAd(AdKeys.prefKey02);
            // Counted whether or not the show succeeds; checkRetry uses this count to decide when
            // to reload.
            retryCount++;
        } else {
            Logger.i(StringDecoder.decode(new byte[]{},""));
        }
    }

    public void showNativeFlow() {
        if (AdSettings.RewardConfig.isEnabledByConfig()) {
            Logger.i(StringDecoder.decode(new byte[]{},""));
            // The prefKey17 group is stopped as well before prefKey07 is shown.
            stopAds(AdKeys.prefKey17);
            stopAds(AdKeys.prefKey07);
            showAd(AdKeys.prefKey07);
        } else {
            Logger.i(StringDecoder.decode(new byte[]{},""));
        }
    }

    public void showBannerFlow() {
        if (AdSettings.BannerConfig.isEnabledByConfig()) {
            stopAds(AdKeys.prefKey19);
            showAd(AdKeys.prefKey19);
        } else {
            Logger.i(StringDecoder.decode(new byte[]{},""));
        }
    }

    public void showNextSplash() {
        if (AdSettings.InterstitialConfig.isEnabledByConfig()) {
            stopAds(AdKeys.prefKey12);
            showAd(AdKeys.prefKey12);
        } else {
            Logger.i(StringDecoder.decode(new byte[]{},""));
        }
    }

    public void checkRetry() {
        Logger.d(StringDecoder.decode(new byte[]{},""));

        // For example, with a timeout of 3 the cycle is 4: retryCount 4 gives 4 % 4 == 0 and a
        // product of 12, so the count resets and a reload follows 500 ms later. A timeout or count
        // of 0 never triggers it.
        int cycle = AdSettings.SplashConfig.getSplashTimeout() + 1;
        if (AdSettings.SplashConfig.getSplashTimeout() * retryCount > 0 &&
                retryCount % cycle == 0) {
            Logger.d(StringDecoder.decode(new byte[]{},""));
            retryCount = 0; // reset
            mainHandler.postDelayed(this::reloadSplash, 500);
        } else if(!TextUtils.isEmpty(pendingAction)){
            Logger.d(StringDecoder.decode(new byte[]{},""));
            processPendingAction();
        }
    }

    private void reloadSplash() {
        showAd(AdKeys.prefKey02);
    }

    /**
     * Uses substring matches checked in a fixed order, so the first key found wins. The action is
     * cleared after any non-empty value, even one that matched no branch.
     */
    public void processPendingAction() {
        Logger.v(StringDecoder.decode(new byte[]{},"")+pendingAction);
        if (!TextUtils.isEmpty(pendingAction)) {
            if(pendingAction.contains(StringDecoder.decode(new byte[]{},""))){
                if (currentActivity instanceof MainActivity) {
                    ((MainActivity) currentActivity).sendMsg(StringDecoder.decode(new byte[]{},""));
                }
            }else if (pendingAction.contains(AdKeys.prefKey10)) {
                    showInterstitialFlow();
            }else if(pendingAction.contains(AdKeys.prefKey02)){
                // Unlike showSplashFlow, this path neither stops prefKey07 nor increments
                // retryCount.
                if(AdSettings.SplashConfig.isSplashEnabled()){
                    showAd(AdKeys.prefKey02);
                }
            } else if(pendingAction.contains(AdKeys.prefKey06)){
                showRewardFlow();
            }else if (pendingAction.contains(AdKeys.prefKey12)) {
                showNextSplash();
            } else if (pendingAction.contains(AdKeys.prefKey07)) {
                showNativeFlow();
            }
            pendingAction = "";
        }
    }

    public void onBackPressed() {
        // Both branches end in exitGame right after showAd, so the exit does not wait for the ad's
        // callbacks.
        if (AdSettings.ExitConfig.isExitEnabled()) {
            if (AdSettings.ExitConfig.isExitAlwaysOn()) {
                showAd(AdKeys.prefKey10);
            }else{
                showAd(AdKeys.prefKey06);
            }
            App.getInstance().exitGame(currentActivity);
        } else {
            App.getInstance().exitGame(currentActivity);
        }
    }

    public void startRefreshTimer() {
        Logger.i(StringDecoder.decode(new byte[]{},""));
        if(AdSettings.SplashConfig.isSplashPreload()){
            showSplashFlow();
        }
        // Runs 10 seconds later whether or not the preload branch ran.
        mainHandler.postDelayed(this::showAdsDelayed,10000);
    }

    private void showAdsDelayed() {
        showNextSplash();
        showBannerFlow();
    }

    public void resumeAds() {
        Logger.i(StringDecoder.decode(new byte[]{},""));
        // Showing ads are reset first, and the groups are shown again after a 1 second delay on
        // mainHandler.
        stopAll();
        mainHandler.postDelayed(this::loadAfterResume,1000);
    }

    private void loadAfterResume() {
        // Mirrors the condition in loadAds under which the prefKey18 group is built.
        if(AdSettings.ExitConfig.isExitBlocked()){
            showAd(AdKeys.prefKey18);
        }
        if(AdSettings.SplashConfig.isCountdownEnabled()){
            showSplashFlow();
        }
        showNextSplash();
        showBannerFlow();
    }

    // 内部封装广告组
    static class AdGroup {
        /**
         * Ads that refreshAds updates; filled with one random ad, all ads or nothing depending on
         * the group built in loadAds.
         */
        List<AdBase> queue = new ArrayList<>();
        /**
         * Every ad built for this key; tryShowAd rotates this list to pick the showing order.
         */
        List<AdBase> loaded = new ArrayList<>();
        /**
         * Ads owned by another group but also tried, stopped and checked under this key, as with
         * the bidding ads pinned into the reward-video group.
         */
        List<AdBase> pinned = new ArrayList<>();
    }
}
