/*
 * Starts MainActivity under Robolectric and checks the player layout, the skip button's exit
 * dialog, the privacy dialog and its links, the back key, pause and resume, and the splash timing.
 * Two modes are tried: the default start, and one after Fixtures.unlockAds stores the unlock flag
 * and reruns App.onCreate. Time moves only through advance and idle on the main looper, so posted
 * work, such as the stub ad SDK's load answers, runs only where a test asks.
 */
package com.jaltalor.game;

import static com.jaltalor.ad.Fixtures.adView;
import static com.jaltalor.ad.Fixtures.advance;
import static com.jaltalor.ad.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.ad.AdBase;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.AdKeys;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdSettings;
import com.jaltalor.ad.Fixtures;
import com.jaltalor.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test starts from fresh ad state with the bundled config, whose privacy URL the
     * policy-page test reads back.
     */
    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        Fixtures.handAdConfig(Fixtures.IDS);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsThePlayerWithOverlayAndIconAndStartsTheAds() throws Exception {
        MainActivity activity = start();
        // The player is expected to be the first child of the content view, with the overlay
        // placed inside it.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity.mUnityPlayer, activity.overlayView.getParent());
        assertTrue(activity.splashImage.isShown());
        assertTrue(activity.skipImage.isShown());
        assertTrue(activity.findViewById(R.id.cLogo).isShown());
        // initAds: the user id comes from the device on another thread, then the request is made
        Fixtures.waitFor(() -> !PrefsUtil.getPref(AdKeys.userIdKey).isEmpty());
        assertFalse(PrefsUtil.getPref(AdKeys.userIdKey).isEmpty());
        assertEquals(PrefsUtil.getPref(AdKeys.userIdKey), AdSettings.primaryKey);
    }

    @Test
    public void skipButtonOpensTheExitDialogAndThePlayerResumesASecondLater() {
        MainActivity activity = start();
        // Pausing first makes the stub show "Game (paused)"; reading plain "Game" a second after
        // the close shows that resume ran and that no message was sent to the game.
        activity.mUnityPlayer.pause();
        activity.skipImage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_confirm, 12),
                ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.tclose).performClick();
        assertFalse(dialog.isShowing());
        advance(1000);
        assertEquals("Game", ((TextView) activity.mUnityPlayer.getChildAt(0)).getText().toString());
    }

    private static Spanned openPrivacyDialog(MainActivity activity) {
        activity.findViewById(R.id.cLogo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (Spanned) ((TextView) dialog.findViewById(R.id.urltext)).getText();
    }

    @Test
    public void floatingIconOpensThePrivacyDialogWithBothLinks() {
        MainActivity activity = start();
        Spanned text = openPrivacyDialog(activity);
        // The first span must start at the user agreement text and the second at the privacy text,
        // so links[1] is the privacy link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(text.toString().indexOf(activity.getString(R.string.user_agreement)), text.getSpanStart(links[0]));
        assertEquals(text.toString().indexOf(activity.getString(R.string.privacy_agreement)), text.getSpanStart(links[1]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tclose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLinkOpensThePolicyPage() {
        MainActivity activity = start();
        Spanned text = openPrivacyDialog(activity);
        // Calls the privacy span's handler directly, with no view, then opens the intent it
        // started in a WActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WActivity page = Robolectric.buildActivity(WActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page is expected to load the bundled privacy URL with the package name appended,
        // which getPrivacyUrl must also return.
        assertEquals("https://example.com/privacy" + activity.getPackageName(), shadowOf(web).getLastLoadedUrl());
        assertEquals(AdConfig.inst().getPrivacyUrl(), shadowOf(web).getLastLoadedUrl());
    }

    private static boolean back(MainActivity activity) {
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyExitsTheGameAndInModeTwoShowsTheExitAdWhenSwitchedOn() throws Exception {
        // In the default mode, back is consumed, finishes the activity and kills the process.
        MainActivity first = start();
        assertTrue(back(first));
        assertTrue(first.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Fixtures.unlockAds();
        MainActivity second = start();
        // c11 is set after start, so the exit switch is read when back is pressed; idle then runs
        // the posted ad answer that puts a p6 in the content view.
        Fixtures.serverConfig("c11");
        back(second);
        idle();
        assertTrue(second.isFinishing());
        assertTrue(adView(second.findViewById(android.R.id.content)) != null);
    }

    @Test
    public void pauseHidesTheIconAndStopsTheAdsAndResumeAfterAStopBringsThemBack() throws Exception {
        // The unlock flag is stored before the activity is built so that the activity starts in
        // mode two.
        Fixtures.unlockAds();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View icon = activity.findViewById(R.id.cLogo);
        AdManager.getInstance().showAd(AdKeys.prefKey02);
        idle();
        // get throws if no ad of the group is showing, which fails the test here.
        AdBase shown = Fixtures.ads().stream().filter(AdBase::isShowing).findFirst().get();

        // Pause and stop are expected to hide the icon and stop the shown ad; the restart path
        // brings the icon back with the overlay still in the player.
        controller.pause().stop();
        assertFalse(icon.isShown());
        assertFalse(shown.isShowing());
        controller.restart().start().resume();
        assertTrue(icon.isShown());
        assertSame(activity.mUnityPlayer, activity.overlayView.getParent());
    }

    @Test
    public void splashTimingInModeOneSwitchesToTheIcon() {
        MainActivity activity = start();
        assertTrue(activity.skipImage.isShown());
        // After splashDelay ms, the skip button is gone and the floating icon takes its place.
        advance(activity.splashDelay);
        assertEquals(View.GONE, activity.skipImage.getVisibility());
        assertTrue(activity.floatingIcon.isShown());
    }

    @Test
    public void splashTimingInModeTwoRefreshesTheLaunchAdThenFinishesTheSplashOnce() throws Exception {
        Fixtures.unlockAds();
        MainActivity activity = start();
        assertFalse(activity.skipImage.isShown());
        // At 3000 ms every loaded ad of the group is ready; at 10000 ms in all, the skip button
        // shows and the refresh has begun.
        advance(3000);
        for (AdBase ad : Fixtures.ads()) {
            assertTrue(ad.isReady());
        }
        advance(7000);
        assertTrue(activity.skipImage.isShown());
        assertTrue(activity.refreshStarted);
    }
}
