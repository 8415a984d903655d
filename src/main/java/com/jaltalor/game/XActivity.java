package com.jaltalor.game;

import android.app.Activity;

/** The secondary screen that AdManager.openSecondaryActivity opens over the game. */
public class XActivity extends Activity {
}
