/*
 * Hosts the game's UnityPlayer as the activity's whole content and passes resume and pause on to
 * it. The player is made in onCreate, so onResume and onPause depend on onCreate having run.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/** The activity that holds the game's player as its content. */
public class UActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }
}
