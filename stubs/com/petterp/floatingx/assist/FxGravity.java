package com.petterp.floatingx.assist;

import android.view.Gravity;

/**
 * Stand-in for FloatingX's FxGravity (not served here): the position used, with its view gravity.
 */
public enum FxGravity {
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
