package com.jaltalor.game;

import android.os.Bundle;

import com.StringDecoder;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdManager2;
import com.unity3d.player.UnityPlayer;

/** The launcher: the game with its overlay, and the ads started. */
public class MainActivity extends AActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager2.initAds(this);
    }

    /** Hands a message to the game. */
    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), msg);
    }

    @Override
    protected void onAdShown() {
        AdManager.getInstance().resumeAds();
    }

    @Override
    protected void onAdHidden() {
        AdManager.getInstance().stopAll();
    }
}
