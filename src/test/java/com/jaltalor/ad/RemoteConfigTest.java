/*
 * Checks the ad code's server side under Robolectric: the user id that initAds keeps, which event
 * reports pass, the switches read from the server config, the crypto helper and the id-list
 * checks. Most results are read back from ShadowLog by level and message start. Configs are
 * written straight into AdManager2.response by Fixtures.serverConfig.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.jaltalor.util.CryptoUtil;
import com.jaltalor.util.PrefsUtil;
import com.jaltalor.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server config, the event reports, the switches read from them, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        ShadowLog.clear();
    }

    /**
     * Counts untagged lines at the level whose message starts with start; an empty start matches
     * all, so logged(Log.WARN, "") counts every untagged warning.
     */
    private static long logged(int level, String start) {
        return ShadowLog.getLogs().stream().filter(item -> item.type == level && item.tag.isEmpty() && item.msg.startsWith(start)).count();
    }

    private static final String CHARSET_REFUSED = UnsupportedEncodingException.class.getName();

    @Test
    public void initAdsKeepsTheDeviceIdAsUserIdAndItsRequestStopsAtTheHiddenCharset() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdManager2.initAds(activity);
        // waitFor idles for about two seconds at most, 100 rounds of 20 ms, and returns even if no
        // error came, which leaves the assertions below to fail.
        Fixtures.waitFor(() -> logged(Log.ERROR, CHARSET_REFUSED) > 0);
        String userId = PrefsUtil.getPref(AdKeys.userIdKey);
        assertFalse(userId.isEmpty());
        assertEquals(1, logged(Log.ERROR, CHARSET_REFUSED));

        // A second call is expected to reuse the stored id as primaryKey, log one more refusal and
        // leave the config invalid.
        AdManager2.initAds(activity);
        assertEquals(userId, AdSettings.primaryKey);
        assertEquals(2, logged(Log.ERROR, CHARSET_REFUSED));
        assertFalse(AdManager2.isValid());
    }

    @Test
    public void eventsArePostedOnlyWithAValidConfigThatAsksForThem() {
        // Both reports are expected to be refused with an untagged warning each: first under the
        // empty config that reset installs, then under a valid one with c01 off.
        AdManager2.reportEvent("cp1", 1);
        Fixtures.serverConfig();
        AdManager2.reportEventWithTag("cp1", 2, "tag");
        assertEquals(2, logged(Log.WARN, ""));
        Fixtures.serverConfig("c01");
        AdManager2.reportEvent("cp1", 1);
        assertEquals(1, logged(Log.ERROR, CHARSET_REFUSED));
        // The verbose line is expected to start with the id and the number joined: "cp1" and 3
        // give "cp13".
        AdManager2.reportClick("cp1", 3);
        assertEquals(1, logged(Log.VERBOSE, "cp13"));
    }

    @Test
    public void eachSwitchIsOffBeforeAValidConfigAndFollowsItsServerValueAfter() {
        // c09 appears twice because splash preload and countdown are both expected to follow it.
        Object[][] switches = {{"c08", (BooleanSupplier) AdSettings.BannerConfig::isEnabledByConfig},
                {"c03", (BooleanSupplier) AdSettings.SplashConfig::isSplashEnabled},
                {"c09", (BooleanSupplier) AdSettings.SplashConfig::isSplashPreload},
                {"c09", (BooleanSupplier) AdSettings.SplashConfig::isCountdownEnabled},
                {"c02", (BooleanSupplier) AdSettings.InterstitialConfig::isEnabledByConfig},
                {"c07", (BooleanSupplier) AdSettings.NativeConfig::isNativeEnabled},
                {"c11", (BooleanSupplier) AdSettings.ExitConfig::isExitEnabled},
                {"c04", (BooleanSupplier) AdSettings.RewardConfig::isEnabledByConfig},
                {"c13", (BooleanSupplier) AdSettings::isFeatureOneOn},
                {"c12", (BooleanSupplier) AdSettings::isFeatureTwoOn}};
        for (Object[] entry : switches) {
            BooleanSupplier on = (BooleanSupplier) entry[1];
            // Each switch is tried in three states: set but with valid cleared, valid without it,
            // and valid with it at 1; only the last reads true.
            Fixtures.serverConfig((String) entry[0]);
            AdManager2.response.valid = false;
            assertFalse((String) entry[0], on.getAsBoolean());
            Fixtures.serverConfig();
            assertFalse((String) entry[0], on.getAsBoolean());
            Fixtures.serverConfig((String) entry[0]);
            assertTrue((String) entry[0], on.getAsBoolean());
        }
        // The loop's last config holds only c12, so this still reads true until c15 is set.
        assertTrue(AdSettings.isFeatureThreeOff());
        Fixtures.serverConfig("c15");
        assertFalse(AdSettings.isFeatureThreeOff());
        assertTrue(AdSettings.readEnabledFlag());
        assertFalse(AdSettings.readStoredFlag());
    }

    @Test
    public void cryptoRoundTripsAndRefusesAnUnknownCharset() throws Exception {
        String key = "0123456789abcdef";
        String sealed = CryptoUtil.encrypt("{'c01':1}", key, "UTF-8");
        assertNotEquals("{'c01':1}", sealed);
        assertEquals("{'c01':1}", CryptoUtil.decrypt(sealed, key, "UTF-8"));
        // An unknown charset name and an empty one both throw, on sealing and on opening alike.
        assertThrows(UnsupportedEncodingException.class, () -> CryptoUtil.encrypt("x", key, "no-such-charset"));
        assertThrows(UnsupportedEncodingException.class, () -> CryptoUtil.decrypt(sealed, key, ""));
    }

    @Test
    public void idListsPassTheirCheckOnlyWhenNoneIsEmpty() {
        AdIdConfig ids = Utils.fromJson(Fixtures.IDS, AdIdConfig.class);
        assertTrue(ids.check());
        assertTrue(ids.isEqual(Utils.fromJson(Fixtures.IDS, AdIdConfig.class)));
        // checkId fails on null, on an empty list, or on any empty id, even beside a good one.
        assertFalse(ids.checkId(null));
        assertFalse(ids.checkId(List.of()));
        assertFalse(ids.checkId(List.of("cp1", "")));
        ids.ys1Ids = List.of();
        assertFalse(ids.check());
        assertFalse(ids.isEqual(Utils.fromJson(Fixtures.IDS, AdIdConfig.class)));
        assertFalse(ids.isEqual(null));
    }
}
