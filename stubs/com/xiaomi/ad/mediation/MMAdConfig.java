/*
 * All three activity setters share one field and both container setters another, so the last call
 * wins.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the ad SDK's request settings; the stand-in uses the container and activity. */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int interstitialOrientation;
    public int splashAdTimeOut;
    public ViewGroup container;
    public Activity activity;

    public static final class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSplashActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        this.container = container;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }
}
