package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's player view, which is not part of this build. It shows a
 * plain placeholder for the game, whether the game runs, and the messages the game was sent.
 */
public class UnityPlayer extends FrameLayout {
    private static UnityPlayer current;
    private final TextView screen;
    private final StringBuilder messages = new StringBuilder();
    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setTextSize(24);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = this;
        render();
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view);
        if (requestFocus) {
            view.requestFocus();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    public void resume() {
        running = true;
        render();
    }

    public void pause() {
        running = false;
        render();
    }

    /** Hands a message to a script on a game object, as the engine does. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        if (current != null) {
            current.messages.append('\n').append(gameObject).append('.').append(method)
                    .append('(').append(message).append(')');
            current.render();
        }
    }

    private void render() {
        screen.setText((running ? "Game" : "Game (paused)") + messages);
    }
}
