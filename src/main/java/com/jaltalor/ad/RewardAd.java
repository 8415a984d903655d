package com.jaltalor.ad;

/** A reward ad: a reward video of its own group. */
public class RewardAd extends RewardVideoAd {
    public RewardAd(String tag, String adId, long expireMs) {
        super(tag, adId, expireMs);
    }
}
