/*
 * Loads advertising and analytics settings from a JSON file bundled in the app's assets and keeps
 * them as one lazily created shared instance. The first call to inst() reads and parses the asset,
 * logs the result and caches it, and later calls return the cached object. The URL getters read
 * that cached instance, so inst() must have run before they are used. checkAdData() repairs the ad
 * id lists one at a time from a fresh parse of the same asset.
 */
package com.jaltalor.ad;

import android.content.res.AssetManager;

import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.util.Logger;
import com.jaltalor.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdConfig {
    public String appId;
    public String mediaId;
    public String umengKey;
    public String tdAppId;
    public String adDataUrl;
    public String adActiveUrl;
    public String adStateReportUrl;
    public String adPosReportUrl;
    public String protocolUrl;
    public String privacyUrl;
    public AdIdConfig adData;
    public String adSourceId;

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built object and not
     * a partly published one.
     */
    private static volatile AdConfig instance;

    /**
     * The second null check inside the lock stops two racing first callers from each parsing the
     * asset.
     */
    public static AdConfig inst() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = parseDataFromAssets();
                    Logger.info(instance.toString());
                }
            }
        }
        return instance;
    }

    private AdConfig() {
    }

    /**
     * Reads the static instance rather than this, then appends a decoded segment and the suffix
     * from Utils.getSuffix().
     */
    public String getProtocolUrl() {
        return instance.protocolUrl + StringDecoder.decode(new byte[]{}, "") + Utils.getSuffix();
    }

    public String getPrivacyUrl() {
        return instance.privacyUrl + StringDecoder.decode(new byte[]{}, "") + Utils.getSuffix();
    }

    /**
     * Lines are joined without separators, which drops newlines but keeps the JSON intact. Each
     * call reads a new copy, so callers get an object independent of the cached one. On an
     * IOException the error is logged and null is returned.
     */
    private static AdConfig parseDataFromAssets() {
        AssetManager assetManager = App.getInstance().getAssets();
        StringBuilder sb = new StringBuilder();

        try {
            InputStream inputStream = assetManager.open(StringDecoder.decode(new byte[]{}, ""));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            Logger.error(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            return null;
        }
        return Utils.fromJson(sb.toString(), AdConfig.class);
    }

    /**
     * Changes adData in place. When check() fails, each of the eight lists is tested separately
     * with checkId and only the failing lists are replaced, so valid server-supplied lists are
     * kept.
     */
    public AdIdConfig checkAdData() {
        if (adData.check()) {
            return adData;
        }
        // Replace each invalid id list with the one from the bundled asset config
        AdConfig defData = parseDataFromAssets();

        if (!adData.checkId(adData.cpIds)) {
            adData.cpIds = defData.adData.cpIds;
        }
        if (!adData.checkId(adData.hfIds)) {
            adData.hfIds = defData.adData.hfIds;
        }
        if (!adData.checkId(adData.jlIds)) {
            adData.jlIds = defData.adData.jlIds;
        }
        if (!adData.checkId(adData.kpIds)) {
            adData.kpIds = defData.adData.kpIds;
        }
        if (!adData.checkId(adData.qpIds)) {
            adData.qpIds = defData.adData.qpIds;
        }
        if (!adData.checkId(adData.xftbIds)) {
            adData.xftbIds = defData.adData.xftbIds;
        }
        if (!adData.checkId(adData.ysIds)) {
            adData.ysIds = defData.adData.ysIds;
        }
        if (!adData.checkId(adData.ys1Ids)) {
            adData.ys1Ids = defData.adData.ys1Ids;
        }
        return adData;
    }

    /**
     * Used for the log line in inst(). It leaves out protocolUrl and privacyUrl.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + appId
                + StringDecoder.decode(new byte[]{}, "") + mediaId
                + StringDecoder.decode(new byte[]{}, "") + umengKey
                + StringDecoder.decode(new byte[]{}, "") + tdAppId
                + StringDecoder.decode(new byte[]{}, "") + adDataUrl
                + StringDecoder.decode(new byte[]{}, "") + adActiveUrl
                + StringDecoder.decode(new byte[]{}, "") + adStateReportUrl
                + StringDecoder.decode(new byte[]{}, "") + adPosReportUrl
                + StringDecoder.decode(new byte[]{}, "") + adSourceId
                + StringDecoder.decode(new byte[]{}, "") + adData
                + "";
    }
}
