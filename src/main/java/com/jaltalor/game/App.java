package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.StringDecoder;
import com.jaltalor.ad.AdKeys;
import com.unity3d.player.UnityPlayer;

public class App extends Application {
    private static App instance;
    /** 2: the ads are unlocked by the server; 1: not yet. */
    public static int adMode = 1;
    public boolean loggedIn;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adMode = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(AdKeys.adUnlockedKey, false) ? 2 : 1;
    }

    public void exitGame(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    /** Hands a value of the server's config to the game. */
    public void setData(int key, int value) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                key + StringDecoder.decode(new byte[]{}, "") + value);
    }

    /** Signs the player in; the sign-in service is not part of this build, so it only marks it. */
    public void login() {
        loggedIn = true;
    }
}
