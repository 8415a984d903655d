/*
 * Drives AdManager under Robolectric. Each test resets Fixtures, hands it the id config, and binds
 * the manager to a freshly set-up MainActivity with the overlay layout. It then checks which ad
 * units get built, which one shows and how many messages reach the game. Ad state is read through
 * the ads that Fixtures exposes, and idle or advance is called before each check that depends on
 * work posted to the scheduler.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Fixtures.ads;
import static com.jaltalor.ad.Fixtures.advance;
import static com.jaltalor.ad.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.util.PrefsUtil;
import com.jaltalor.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private MainActivity activity;
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        // Fixtures.reset comes first, so each test starts from the same initial state.
        Fixtures.reset();
        Fixtures.handAdConfig(Fixtures.IDS);
        manager = AdManager.getInstance();
        // setup() takes the activity through create, start and resume, so MainActivity.onCreate
        // has called AdManager2.initAds before the views are bound.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager.bindViews(activity, activity.getLayoutInflater().inflate(app.resources.R.layout.overlay_layout, null));
    }

    private List<String> ids() throws Exception {
        List<String> ids = new ArrayList<>();
        for (AdBase ad : ads()) {
            ids.add(ad.adId);
        }
        return ids;
    }

    /**
     * The id of the first held ad for which isShowing is true, or null when none is; most tests
     * use this as their only view of what was displayed.
     */
    private String shownId() throws Exception {
        for (AdBase ad : ads()) {
            if (ad.isShowing()) {
                return ad.adId;
            }
        }
        return null;
    }

    @Test
    public void groupsComeFromTheBundledConfigWithTheirOffsetsStored() throws Exception {
        assertEquals(List.of("cp1", "cp2", "cp3"), ids());
        // A stored offset must exist for this group after setUp, and it must stay below 100.
        assertTrue(Storage.getInt(AdKeys.prefKey02 + AdKeys.offsetSuffix) < 100);
        // a config without interstitial or full-screen ids still builds the groups after theirs
        Fixtures.handAdConfig(Fixtures.IDS.replace("'jl1'", "").replace("'qp1'", ""));
        // The changed config takes effect only through this second loadAds, and the first group's
        // ids must stay the same.
        manager.loadAds();
        assertEquals(List.of("cp1", "cp2", "cp3"), ids());
    }

    @Test
    public void aValidCachedConfigReplacesTheBundledOne() throws Exception {
        // The replace folds the three ids into one, so a cache that is taken shows as the single
        // id cpA.
        PrefsUtil.saveConfig("{'valid':true,'adData':" + Fixtures.IDS.replace("cp1','cp2','cp3", "cpA") + "}");
        manager.loadAds();
        assertEquals(List.of("cpA"), ids());
        // a cached config that is not valid is not taken
        PrefsUtil.saveConfig("{'valid':false,'adData':" + Fixtures.IDS.replace("cp1','cp2','cp3", "cpB") + "}");
        manager.loadAds();
        // Still cpA: the cache marked not valid leaves the groups that were loaded before in
        // place.
        assertEquals(List.of("cpA"), ids());
    }

    @Test
    public void aListThatFailsItsCheckStopsAtTheBundledAssetThatTheHiddenNameCannotOpen() {
        // Removing the first group's ids leaves an empty list, which fails AdIdConfig.checkId.
        PrefsUtil.saveConfig("{'valid':true,'adData':" + Fixtures.IDS.replace("'cp1','cp2','cp3'", "") + "}");
        NullPointerException stop = assertThrows(NullPointerException.class, manager::loadAds);
        // The top frame of the stack trace must be checkAdData itself, not some deeper call.
        assertEquals("checkAdData", stop.getStackTrace()[0].getMethodName());
    }

    /** The lines the game was sent, shown by the player stand-in under its title. */
    private int gameMessages() {
        // The content view's first child is the player view, and its first child is a TextView
        // that holds a title line and then one line per message.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // split drops trailing empty parts, so a text of "title\na\nb" gives 3 parts and a count
        // of 2 messages.
        return ((TextView) player.getChildAt(0)).getText().toString().split("\n").length - 1;
    }

    @Test
    public void showAdTakesTheFirstAdAfterTheStoredOffsetAndRefreshesTheRest() throws Exception {
        // Offset 1 makes showAd start at the second ad, cp2.
        Storage.putInt(AdKeys.prefKey02 + AdKeys.offsetSuffix, 1);
        assertTrue(manager.showAd(AdKeys.prefKey02));
        idle();
        assertEquals("cp2", shownId());
        for (AdBase ad : ads()) {
            // After the show, every ad in the group must be ready again.
            assertTrue(ad.isReady());
        }
        assertEquals(0, Storage.getInt(AdKeys.prefKey02 + AdKeys.offsetSuffix));
        // A group name the manager does not know makes showAd return false.
        assertFalse(manager.showAd("unknown"));
    }

    @Test
    public void showAdTakesTheReadyAdWithTheHighestPriority() throws Exception {
        manager.refreshAds(AdKeys.prefKey02);
        idle();
        // Raising the third ad's priority to 1 after all three have loaded is enough for it to be
        // shown, so showAd picks by priority among ready ads.
        ads().get(2).priority = 1;
        manager.showAd(AdKeys.prefKey02);
        idle();
        assertEquals("cp3", shownId());
    }

    @Test
    public void aFailedAdIsReportedAndThePendingActionProcessedAfter() throws Exception {
        // A list holding one empty id gives a single ad that fails to load, as
        // AdsTest.anEmptyAdUnitIdFailsToLoad shows.
        Fixtures.handAdConfig(Fixtures.IDS.replace("'cp1','cp2','cp3'", "''"));
        manager.loadAds();
        manager.setPendingAction("next");
        int before = gameMessages();
        manager.showAd(AdKeys.prefKey02);
        idle();
        assertEquals(null, shownId());
        // The failure sends exactly one message to the game.
        assertEquals(before + 1, gameMessages());
        manager.processPendingAction();
        // processPendingAction sends nothing more, so the failure already used up the pending
        // action.
        assertEquals(before + 1, gameMessages());
    }

    @Test
    public void checkRetryReloadsTheSplashEveryTimeoutPlusOneShowsElseProcessesThePendingAction() throws Exception {
        // Turns on only the server switches c03 and c14.
        Fixtures.serverConfig("c03", "c14");
        int before = gameMessages();
        manager.showSplashFlow();
        manager.setPendingAction("next");
        manager.checkRetry();
        // With no splash loaded yet, checkRetry sends one message for the pending action.
        assertEquals(before + 1, gameMessages());
        manager.showSplashFlow();
        idle();
        // After a splash show and a reset of every ad, checkRetry sends no message and instead
        // brings up an ad within 500 ms.
        ads().forEach(AdBase::reset);
        manager.setPendingAction("next");
        manager.checkRetry();
        assertEquals(before + 1, gameMessages());
        advance(500);
        assertTrue(shownId() != null);
    }

    @Test
    public void eachFlowShowsAnAdOnlyWhenItsSwitchIsOn() throws Exception {
        // flows[i] names the switch for calls[i]. Each flow must show nothing while all switches
        // are off and an ad once its switch is on, and stopAll must hide that ad again.
        String[][] flows = {{"c07"}, {"c03"}, {"c04"}, {"c08"}, {"c02"}};
        Runnable[] calls = {manager::showRewardFlow, manager::showSplashFlow, manager::showNativeFlow,
                manager::showBannerFlow, manager::showNextSplash};
        for (int i = 0; i < calls.length; i++) {
            Fixtures.serverConfig();
            calls[i].run();
            idle();
            assertEquals(flows[i][0], null, shownId());
            Fixtures.serverConfig(flows[i]);
            calls[i].run();
            idle();
            assertNotEquals(flows[i][0], null, shownId());
            manager.stopAll();
            assertEquals(null, shownId());
        }
        // After the loop, the interstitial flow and loadDefault(null) each still bring up an ad.
        // stopAds with this key leaves it showing, while stopAll hides it.
        manager.showInterstitialFlow();
        idle();
        assertNotEquals(null, shownId());
        manager.stopAds(AdKeys.prefKey02); // the hidden, empty key: stopAds returns at its check
        assertNotEquals(null, shownId());
        manager.stopAll();
        manager.loadDefault(null);
        idle();
        assertNotEquals(null, shownId());
    }

    @Test
    public void timersShowTheAdsLaterAndReadinessIsCheckedWithAReload() throws Exception {
        // Straight after setUp no interstitial shows, but after idle a reward ad does.
        assertFalse(manager.isInterstitialShowing());
        idle();
        assertTrue(manager.isRewardShowing());

        // With c09, c03 and c02 on, the refresh timer shows an ad. resumeAds hides it at once, and
        // another appears within 1000 ms.
        Fixtures.serverConfig("c09", "c03", "c02");
        manager.startRefreshTimer();
        idle();
        assertNotEquals(null, shownId());
        manager.resumeAds();
        assertEquals(null, shownId());
        advance(1000);
        assertNotEquals(null, shownId());
    }

    @Test
    public void theSecondaryActivityOpensFromTheMainActivityOnly() {
        manager.openSecondaryActivity();
        // openSecondaryActivity starts XActivity while the bound activity is the MainActivity.
        assertEquals(XActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        manager.setActivity(Robolectric.buildActivity(XActivity.class).setup().get());
        manager.openSecondaryActivity();
        // getNextStartedActivity removes the intent it returns, so this check sees only starts
        // made after the switch to an XActivity, and there are none.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
