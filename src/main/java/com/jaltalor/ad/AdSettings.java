/*
 * Static switches and settings that decide which ad formats run and how they are laid out. Two
 * flags come from the app's private SharedPreferences file, named after the package. Most other
 * switches read an integer field of AdManager2.response.data, where any nonzero value means on,
 * and answer false while AdManager2.isValid() is false. Nested classes group these values by
 * format: banner, splash, interstitial, native, exit, reward, floating view and drawer. The plain
 * int getters read the response with no validity check, so callers should only use them after
 * isValid() has returned true.
 */
package com.jaltalor.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.util.AdConfig;

public class AdSettings {
    public static String primaryKey;
    public static String secondaryKey;

    /**
     * Defaults to true when the key has never been written, so a fresh install counts as enabled.
     */
    public static boolean readEnabledFlag() {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(
                App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(AdKeys.enabledFlagKey, true);
    }

    /**
     * Reads the same preference file as readEnabledFlag, but defaults to false when the key is
     * absent.
     */
    public static boolean readStoredFlag() {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(
                App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(AdKeys.prefKey30, false);
    }

    public static boolean isAlwaysDisabled() {
        return false;
    }

    /**
     * Nonzero c13 means on, and an invalid or missing response always gives false.
     */
    public static boolean isFeatureOneOn() {
        if (AdManager2.isValid()) {
            return AdManager2.response.data.c13 != 0;
        }
        return false;
    }

    public static boolean isFeatureTwoOn() {
        if (AdManager2.isValid()) {
            return AdManager2.response.data.c12 != 0;
        }
        return false;
    }

    /**
     * The sense is inverted: this is true only for a valid response whose c15 is zero. With no
     * valid response it returns false, not true, so "off" is never reported before a response
     * arrives.
     */
    public static boolean isFeatureThreeOff() {
        if (AdManager2.isValid()) {
            return AdManager2.response.data.c15 == 0;
        }
        return false;
    }

    public static final class BannerConfig {
        public static String label = StringDecoder.decode(new byte[]{}, "");
        public static boolean enabled = false;
        public static final FxGravity gravity = FxGravity.LEFT_OR_TOP;
        public static int paddingDp = 12;

        /**
         * c08 serves both as this switch and as getRefreshCount's value, so a zero disables the
         * banner and any nonzero value both enables it and sets the count.
         */
        public static boolean isEnabledByConfig() {
            if (AdManager2.isValid()) return AdManager2.response.data.c08 != 0;
            return false;
        }

        public static boolean isAlwaysOn() {
            return true;
        }

        /**
         * Dereferences the response without checking isValid, so call it only after
         * isEnabledByConfig has returned true.
         */
        public static int getRefreshCount() {
            return AdManager2.response.data.c08;
        }

        /**
         * Fixed at 160 dp, passed through AdConfig.dpToPx with the application context.
         */
        public static int getHeightPx() {
            return AdConfig.dpToPx(App.getInstance(), 160.0f);
        }

        public static int spacingDp = 2;

        public static int getTopOffsetPx() {
            return AdConfig.dpToPx(App.getInstance(), 0f);
        }
    }

    public static final class SplashConfig {
        public static String label = StringDecoder.decode(new byte[]{}, "");
        public static int retryCount = 2;

        public static boolean isSplashEnabled() {
            if (AdManager2.isValid()) return AdManager2.response.data.c03 != 0;
            return false;
        }

        /**
         * isSplashPreload and isCountdownEnabled both read c09, so they always return the same
         * answer.
         */
        public static boolean isSplashPreload() {
            if (AdManager2.isValid()) return AdManager2.response.data.c09 != 0;
            return false;
        }

        public static boolean isCountdownEnabled() {
            if (AdManager2.isValid()) return AdManager2.response.data.c09 != 0;
            return false;
        }

        /**
         * c14 is read without a validity check, so the response must already be valid.
         */
        public static int getSplashTimeout() {
            return AdManager2.response.data.c14;
        }
    }

    public static final class InterstitialConfig {
        public static String label = StringDecoder.decode(new byte[]{}, "");
        public static boolean enabled = false;
        public static int limit = 7;

        /**
         * c02 serves as both the frequency and the switch: under a valid response,
         * isEnabledByConfig is true exactly when this returns nonzero.
         */
        public static int getFrequency() {
            return AdManager2.response.data.c02;
        }

        public static boolean isEnabledByConfig() {
            if (AdManager2.isValid()) return AdManager2.response.data.c02 != 0;
            return false;
        }

        public static int paddingDp = 12;
    }

    public static final class NativeConfig {
        public static String label = StringDecoder.decode(new byte[]{}, "");
        public static int retryCount = 2;

        public static boolean isNativeEnabled() {
            if (AdManager2.isValid()) return AdManager2.response.data.c07 != 0;
            return false;
        }
    }

    public static final class ExitConfig {
        public static boolean isExitEnabled() {
            if (AdManager2.isValid()) return AdManager2.response.data.c11 != 0;
            return false;
        }

        public static boolean isExitAlwaysOn() {
            return true;
        }

        public static boolean isExitBlocked() {
            return false;
        }
    }

    public static final class RewardConfig {
        public static String label = StringDecoder.decode(new byte[]{}, "");

        public static boolean isEnabledByConfig() {
            if (AdManager2.isValid()) return AdManager2.response.data.c04 != 0;
            return false;
        }

        public static int counter = 0;
    }

    public static final class FloatConfig {
        public static final FxGravity gravity = FxGravity.RIGHT_OR_TOP;

        public static int getMarginPx() {
            return AdConfig.dpToPx(App.getInstance(), 100.0f);
        }
    }

    public static final class DrawerConfig {
        public static String label = StringDecoder.decode(new byte[]{}, "");
        public static int retryCount = 2;

        /**
         * Reads c06 unguarded, as getDrawerDelay does with c17; both need a valid response first.
         */
        public static int getDrawerLimit() {
            return AdManager2.response.data.c06;
        }

        public static boolean isDrawerDisabled() {
            return false;
        }

        public static int getDrawerDelay() {
            return AdManager2.response.data.c17;
        }
    }
}
