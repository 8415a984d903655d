/*
 * Exercises each ad class directly against the ad SDK. A MainActivity is created only to supply
 * the content view that full-screen ads join, and a FrameLayout from a separate activity serves as
 * the splash and banner container. Each test records callbacks in order with Recorder, runs idle
 * so posted callbacks arrive, and clicks or dismisses the ad view that Fixtures.adView finds.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Fixtures.adView;
import static com.jaltalor.ad.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.game.MainActivity;
import com.xiaomi.ad.mediation.MMAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each kind of ad through the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ViewGroup content;
    private final FrameLayout container = new FrameLayout(Robolectric.setupActivity(android.app.Activity.class));

    /**
     * Records each callback as a short word, with the error code for failures, so a test can
     * compare the whole sequence in one assertion.
     */
    static class Recorder implements AdCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onShown() {
            events.add("shown");
        }

        @Override
        public void onClicked() {
            events.add("clicked");
        }

        @Override
        public void onClosed() {
            events.add("closed");
        }

        @Override
        public void onRewarded() {
            events.add("rewarded");
        }

        @Override
        public void onFailed(int code, String error) {
            events.add("failed " + code);
        }

        @Override
        public void onLoaded() {
            events.add("loaded");
        }
    }

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        content = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void aFullScreenAdShowsOverTheGameAndReportsItsClickAndCloseAndExpires() {
        MiFullScreenAd ad = new MiFullScreenAd("tag", "fs1", 60_000L, true);
        Recorder recorder = new Recorder();
        ad.show(recorder);
        idle();
        assertTrue(ad.isShowing());
        adView(content).getChildAt(0).performClick();
        idle();
        adView(content).dismiss();
        idle();
        // show without a loaded ad loads first, so loaded comes before shown.
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), recorder.events);
        assertFalse(ad.isShowing());
        // Once dismissed, the ad view is gone from the content.
        assertNull(adView(content));

        ad.load(false, null);
        idle();
        assertTrue(ad.isReady());
        // Moving loadedTime back to one millisecond past the 60 000 ms expiry is enough to make
        // the ad not ready.
        ad.loadedTime -= 60_001L;
        assertFalse(ad.isReady());
    }

    @Test
    public void aLoadInProgressIsNotStartedTwiceAndUpdateReloadsOncePerInterval() {
        MiFullScreenAd ad = new MiFullScreenAd("tag", "fs1", 60_000L, false);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        ad.load(false, first);
        // This second load arrives while the first is in flight and is dropped, so the second
        // recorder stays empty.
        ad.load(false, second);
        idle();
        assertEquals(List.of("loaded"), first.events);
        assertEquals(List.of(), second.events);

        ad.loadedTime -= 60_001L;
        ad.update();
        idle();
        // The ad is expired, but the last load was within minIntervalMs, so update does not make
        // it ready.
        assertFalse(ad.isReady());
        // Moving lastLoadTime back by one interval lets update reload the ad, so it is ready
        // again.
        ad.lastLoadTime -= ad.minIntervalMs;
        ad.update();
        idle();
        assertTrue(ad.isReady());
    }

    @Test
    public void anEmptyAdUnitIdFailsToLoad() {
        Recorder recorder = new Recorder();
        new RewardVideoAd("tag", "", 60_000L).show(recorder);
        idle();
        // show turns into a load, and the load error comes back as onFailed with the SDK's
        // NO_AD_UNIT code.
        assertEquals(List.of("failed " + MMAdError.NO_AD_UNIT), recorder.events);
    }

    @Test
    public void aRewardVideoGivesItsRewardWhenItEnds() {
        RewardAd ad = new RewardAd("tag", "jl1", 60_000L);
        Recorder recorder = new Recorder();
        ad.show(recorder);
        idle();
        assertTrue(ad.isShowing());
        adView(content).dismiss();
        idle();
        // The reward comes between shown and closed, and once closed the ad is not ready.
        assertEquals(List.of("loaded", "shown", "rewarded", "closed"), recorder.events);
        assertFalse(ad.isReady());
    }

    @Test
    public void aSplashAdShowsInItsContainerUntilClickedOrDismissed() {
        SplashAd ad = new SplashAd("tag", "kp1", 60_000L, container);
        Recorder recorder = new Recorder();
        ad.show(recorder);
        idle();
        assertTrue(ad.isShowing());
        assertEquals(View.VISIBLE, container.getVisibility());
        adView(container).getChildAt(0).performClick();
        idle();
        assertFalse(ad.isShowing());
        assertEquals(0, container.getChildCount());
        // A click hides the splash: the container is emptied and set INVISIBLE.
        assertEquals(View.INVISIBLE, container.getVisibility());

        ad.show(recorder);
        idle();
        adView(container).dismiss();
        idle();
        // The click records no event of its own; only the dismiss reports closed.
        assertEquals(List.of("shown", "shown", "closed"), recorder.events);
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void aBannerIsRefusedAtTheHiddenMarkThatEveryLoadedBannerContains() {
        MiBannerAd ad = new MiBannerAd("tag", "hf1", 60_000L, container);
        Recorder recorder = new Recorder();
        ad.show(recorder);
        idle();
        // The banner ends with a failure code of -1, and its view never reaches the container.
        assertEquals(List.of("failed -1"), recorder.events);
        assertFalse(ad.isReady());
        assertNull(adView(container));
    }
}
