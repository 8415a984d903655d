/*
 * Holds the string constants that the ad code uses as preference keys and tags, each built by a
 * StringDecoder.decode call on a byte array and a second string. AdManager2 reads and writes the
 * stored user id through userIdKey, keeps the server-supplied source value under fromKey, and
 * writes a boolean under adUnlockedKey.
 */
package com.jaltalor.ad;

import com.StringDecoder;

/**
 * Every field is static final and set in the static initializer, so the first access to any one of
 * them runs all the decode calls once. After that the values never change.
 */
public class AdKeys {
    public static final String prefKey01 = StringDecoder.decode(new byte[]{},
            "");
    public static final String prefKey02 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey03 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey04 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey05 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey06 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey07 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey08 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey09 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey10 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey11 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey12 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey13 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey14 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey15 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey16 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey17 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey18 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey19 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey20 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey21 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey22 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey23 = StringDecoder.decode(new byte[]{},
            "");
    public static final String prefKey24 = StringDecoder.decode(new byte[]{},"");
    public static final String offsetSuffix = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey26 = StringDecoder.decode(new byte[]{},"");
    public static final String floatingTag = StringDecoder.decode(new byte[]{},"");
    public static final String secondFloatingTag = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey29 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey30 = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey31 = StringDecoder.decode(new byte[]{},"");
    /**
     * AdManager2 sends the value stored under this key with each config request. It overwrites
     * that value only when a successful response carries a non-empty ufrom.
     */
    public static final String fromKey = StringDecoder.decode(new byte[]{},"");
    public static final String prefKey32 = StringDecoder.decode(new byte[]{},"");
    /**
     * Both the user id and the device id come from this preference. Once an id is stored here,
     * getDeviceId returns it instead of a generated GUID. initAds also skips the ConfigLoader
     * round trip when this key has a value.
     */
    public static final String userIdKey = StringDecoder.decode(new byte[]{},"");
    /**
     * AdManager2 writes this as true in the package-named SharedPreferences, not through
     * PrefsUtil, and only when the server returns c20 == 2. Nothing shown resets it to false.
     */
    public static final String adUnlockedKey = StringDecoder.decode(new byte[]{},"");
    public static final String enabledFlagKey = StringDecoder.decode(new byte[]{},"");
}
