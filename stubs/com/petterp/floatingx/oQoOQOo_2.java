package com.petterp.floatingx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.oQoOQOo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the floating-window library, under the names the app calls: installs windows by
 * tag from a layout, shows one on an activity at its corner and margin, hides it.
 */
public final class oQoOQOo_2 {
    private static final Map<String, Window> windows = new HashMap<>();

    /** Installs a window; its view is inflated now. */
    public static Window oQoOQOo(oQoOQOo settings) {
        Window window = new Window(settings);
        windows.put(settings.tag, window);
        return window;
    }

    /** Whether a window is installed under the tag. */
    public static boolean o00QO0O(String tag) {
        return windows.containsKey(tag);
    }

    public static Window oQoOQOo(String tag) {
        return windows.get(tag);
    }

    public static final class Window {
        private final oQoOQOo settings;
        private final View view;

        Window(oQoOQOo settings) {
            this.settings = settings;
            this.view = LayoutInflater.from(settings.context).inflate(settings.layoutId, null);
        }

        public View QoO00Q() {
            return view;
        }

        /** Shows the window on the activity. */
        public void oQoOQOo(Activity activity) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, settings.gravity.gravity);
            float[] border = settings.borderMargins;
            params.setMargins(settings.margin + (int) border[0], settings.margin + (int) border[1],
                    settings.margin + (int) border[2], settings.margin + (int) border[3]);
            activity.addContentView(view, params);
        }

        /** Hides the window from the activity. */
        public void o00QO0O(Activity activity) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (view.getParent() == content) {
                content.removeView(view);
            }
        }
    }
}
