package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Stand-in for the floating-window library's corners; each maps to a view gravity. */
public enum FxGravity {
    LEFT_OR_TOP(Gravity.START | Gravity.TOP),
    RIGHT_OR_TOP(Gravity.END | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
