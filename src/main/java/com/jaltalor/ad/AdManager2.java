/*
 * Fetches the ad configuration from a server and keeps the result in one static AdConfig2 that the
 * other methods read. initAds first makes sure a user id is stored, using ConfigLoader if needed.
 * On success or failure it then posts loadAds to the UI thread, and loadAds calls requestAdConfig.
 * requestAdConfig encrypts a JSON description of the device, posts it to
 * AdConfig.inst().adDataUrl, and decrypts and parses the reply. On code 200 it replaces the shared
 * response, persists it, pushes flags into App and may start login. reportEventWithTag only sends
 * events once a valid response with data.c01 == 1 is held.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.StringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.game.App;
import com.jaltalor.util.ConfigLoader;
import com.jaltalor.util.CryptoUtil;
import com.jaltalor.util.Logger;
import com.jaltalor.util.PrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdManager2 {

    /**
     * Shared by every callback and report method. Only a reply with code 200 replaces it, or code
     * 300 while debugging. A network error only changes its code and valid flags.
     */
    public static AdConfig2 response = new AdConfig2();

    static void loadAds() {
        requestAdConfig();
    }

    public static boolean isValid() {
        return response != null && response.valid;
    }

    public static void initAds(final Activity activity) {
        // With a stored id the request goes out at once. Otherwise the config request waits until
        // ConfigLoader finishes. On failure it is still sent, with whatever id is stored, possibly
        // empty.
        if(TextUtils.isEmpty(PrefsUtil.getPref(AdKeys.userIdKey))) {
            new ConfigLoader().load(App.getInstance(), new ConfigLoader.ConfigCallback() {
                @Override
                public void onSuccess(String userId) {
                    Logger.info(StringDecoder.decode(new byte[]{},"")+userId);
                    AdSettings.primaryKey = userId;
                    PrefsUtil.setPref(AdKeys.userIdKey, userId);
                    activity.runOnUiThread(() -> {
                        loadAds();
                    });
                }

                @Override
                public void onFailure(String errorMessage) {
                    Logger.error(StringDecoder.decode(new byte[]{},"")+errorMessage);
                    activity.runOnUiThread(() -> {
                        loadAds();
                    });
                }
            });
        }else{
            requestAdConfig();
        }
    }

    private static void requestAdConfig(){
        JSONObject jObj = new JSONObject();
        jObj.put(StringDecoder.decode(new byte[]{},""), PrefsUtil.getChannel());
        jObj.put(StringDecoder.decode(new byte[]{},""), PrefsUtil.getVersionName());
        jObj.put(StringDecoder.decode(new byte[]{},""), getDeviceId());
        // The id is read back from preferences on every request. A primaryKey set elsewhere is
        // replaced by the stored value before it is sent.
        AdSettings.primaryKey = PrefsUtil.getPref(AdKeys.userIdKey);
        Logger.verbose(StringDecoder.decode(new byte[]{},"")+AdSettings.primaryKey);
        jObj.put(StringDecoder.decode(new byte[]{},""), AdSettings.primaryKey);
        jObj.put(StringDecoder.decode(new byte[]{},""), Build.VERSION.SDK_INT);
        jObj.put(StringDecoder.decode(new byte[]{},""), Build.MODEL);
        jObj.put(StringDecoder.decode(new byte[]{},""), PrefsUtil.getPref(AdKeys.fromKey));
        Logger.debug(StringDecoder.decode(new byte[]{},"")+jObj.toJSONString());
        try {
            // If encrypting throws UnsupportedEncodingException, no request is sent and the shared
            // response stays as it was.
            String content = CryptoUtil.encrypt(jObj.toJSONString(), CryptoUtil.secretKey, StringDecoder.decode(new byte[]{},""));
            OkHttpUtils
                    .postString()
                    .url(AdConfig.inst().adDataUrl)
                    .content(content)
                    .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{},"")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int i) {
                            Logger.debug(StringDecoder.decode(new byte[]{},"")+e);
                            // Without debug logging a failed request marks the response invalid,
                            // so later event reports are dropped. With it enabled the failure is
                            // treated as a success with code 200.
                            if (!Logger.debugEnabled) {
                                AdManager2.response.code = -1;
                                AdManager2.response.valid = false;
                            }else{
                                AdManager2.response.code = 200;
                                AdManager2.response.valid = true;
                                App.getInstance().setData(100, 1);
                            }
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            try {
                                String result = CryptoUtil.decrypt(s, CryptoUtil.secretKey, StringDecoder.decode(new byte[]{},""));
                                Logger.info(StringDecoder.decode(new byte[]{},"")+result);
                                AdConfig2 resp = PrefsUtil.parseConfig(result, AdConfig2.class);
                                // A parsed reply is adopted only when its code is 200. Other codes
                                // leave the previously held response in place.
                                if(resp.code == 200){
                                    AdManager2.response = resp;
                                    AdManager2.response.valid = true;
                                    if (AdManager2.response.adData != null) {
                                        // The whole response is saved as JSON, and only when it
                                        // carries adData.
                                        PrefsUtil.saveConfig(JSONObject.toJSONString(AdManager2.response));
                                        Logger.info(StringDecoder.decode(new byte[]{},"")+AdManager2.response.adData);
                                    }
                                    if (!TextUtils.isEmpty(resp.ufrom)) {
                                        PrefsUtil.setPref(AdKeys.fromKey, resp.ufrom);
                                    }
                                    AdManager.getInstance().loadAds();
                                    // These read data fields directly, so they run after the
                                    // shared response has been replaced above. Keys 301 to 303
                                    // carry c10, c13 and c15, and key 100 is set to 1 last.
                                    App.getInstance().setData(301, AdManager2.response.data.c10);
                                    App.getInstance().setData(302, AdManager2.response.data.c13);
                                    App.getInstance().setData(303, AdManager2.response.data.c15);
                                    App.getInstance().setData(100, 1);
                                    if(AdManager2.response.data.c20 == 2){
                                        App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), 0).edit()
                                                .putBoolean(AdKeys.adUnlockedKey, true)
                                                .apply();
                                    }
                                    // Because && binds tighter than ||, login runs when not logged
                                    // in and either the response is valid with c20 == 0 or
                                    // readEnabledFlag returns false.
                                    if(!App.getInstance().loggedIn && (isValid()&&AdManager2.response.data.c20 == 0 || !AdSettings.readEnabledFlag())) {
                                        App.getInstance().login();
                                    }
                                }else if(resp.code == 300){
                                    if (Logger.debugEnabled) {
                                        resp.code = 200;
                                        AdManager2.response = resp;
                                        AdManager2.response.valid = true;
                                        App.getInstance().setData(100, 1);
                                    }else{
                                        App.getInstance().setData(100, -1);
                                    }
                                }else{
                                    Logger.error(result);
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
    }

    public static void reportEvent(String action, int type){
        reportEventWithTag(action, type, "");
    }

    /**
     * Sends nothing unless the held response is valid and data.c01 == 1. Each case logs a warning
     * instead. The encrypted event is posted to adStateReportUrl, and the reply body is ignored.
     */
    public static void reportEventWithTag(String action, int type, String tag){
        if(!isValid()){
            Logger.warn(StringDecoder.decode(new byte[]{},""));
            return;
        }
        if(response.data != null && response.data.c01 == 1) {
            JSONObject jObj = new JSONObject();
            jObj.put(StringDecoder.decode(new byte[]{},""), action);
            jObj.put(StringDecoder.decode(new byte[]{},""), type);
            jObj.put(StringDecoder.decode(new byte[]{},""), tag);
            jObj.put(StringDecoder.decode(new byte[]{},""), getDeviceId());
            jObj.put(StringDecoder.decode(new byte[]{},""), PrefsUtil.getChannel());
            jObj.put(StringDecoder.decode(new byte[]{},""), PrefsUtil.getVersionName());
            Logger.verbose(StringDecoder.decode(new byte[]{},"")+jObj.toJSONString());
            try {
                String content = CryptoUtil.encrypt(jObj.toJSONString(), CryptoUtil.secretKey, StringDecoder.decode(new byte[]{},""));
                OkHttpUtils
                        .postString()
                        .url(AdConfig.inst().adStateReportUrl)
                        .content(content)
                        .mediaType(MediaType.parse(StringDecoder.decode(new byte[]{},"")))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Response response, Exception e, int i) {
                                Logger.error(response);
                            }

                            @Override
                            public void onResponse(String s, int i) {
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }
        }else{
            Logger.warn(StringDecoder.decode(new byte[]{},""));
        }
    }

    public static void reportClick(String id, int page){
        logEvent(id, page, "", "");
    }
    public static void reportClickWithTag(String id, int page, String tag){
        logEvent(id, page, tag, "");
    }
    /**
     * Only writes a verbose log line and sends nothing. reportClick and reportClickWithTag pass
     * empty strings for the missing parts.
     */
    public static void logEvent(String id, int page, String comment, String ext){
        Logger.verbose(StringDecoder.decode(new byte[]{},"")+id+StringDecoder.decode(new byte[]{},"")+page+StringDecoder.decode(new byte[]{},"")+comment+StringDecoder.decode(new byte[]{},"")+ext);
    }

    public static String getDeviceId(){
        String deviceId = PrefsUtil.getPref(AdKeys.userIdKey);
        // With no stored id, a GUID from DeviceIdentifier is returned but not saved here. Once an
        // id is stored, the device id sent to the server equals the user id.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceIdentifier.getGUID(App.getInstance());
        }
        return deviceId;
    }
}
