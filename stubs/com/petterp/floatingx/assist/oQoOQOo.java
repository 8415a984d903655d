package com.petterp.floatingx.assist;

import android.content.Context;

/**
 * Stand-in for the floating-window library's window settings, under the names the app calls,
 * and (oQoOQOo_2) their builder.
 */
public class oQoOQOo {
    public Context context;
    public String tag;
    public FxGravity gravity = FxGravity.RIGHT_OR_TOP;
    public int margin;
    public int layoutId;
    public float[] borderMargins = new float[4];

    public static class oQoOQOo_2 {
        private final oQoOQOo settings = new oQoOQOo();

        public static oQoOQOo_2 QoO00Q() {
            return new oQoOQOo_2();
        }

        public oQoOQOo_2 oQoOQOo(Context context) {
            settings.context = context;
            return this;
        }

        public oQoOQOo_2 oQoOQOo(String tag) {
            settings.tag = tag;
            return this;
        }

        /** A switch of the library's that the stand-in has no use for. */
        public oQoOQOo_2 oQoOQOo(boolean unused) {
            return this;
        }

        public oQoOQOo_2 oQoOQOo(FxGravity gravity) {
            settings.gravity = gravity;
            return this;
        }

        public oQoOQOo_2 o00QO0O(int margin) {
            settings.margin = margin;
            return this;
        }

        public oQoOQOo_2 oQoOQOo(int layoutId) {
            settings.layoutId = layoutId;
            return this;
        }

        /** An option of the library's that the stand-in has no use for. */
        public oQoOQOo_2 Qo0oOO0() {
            return this;
        }

        public oQoOQOo_2 oQoOQOo(float left, float top, float right, float bottom) {
            settings.borderMargins = new float[]{left, top, right, bottom};
            return this;
        }

        public oQoOQOo o00QO0O() {
            return settings;
        }
    }
}
