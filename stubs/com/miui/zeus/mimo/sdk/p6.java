package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's ad view: a plain block that says "AD". A tap on it is a click;
 * its close button dismisses it, which reports the close.
 */
public class p6 extends FrameLayout {
    private final Runnable onClose;

    public p6(Context context, Runnable onClick, Runnable onClose) {
        super(context);
        this.onClose = onClose;
        TextView body = new TextView(context);
        body.setText("AD");
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(Color.rgb(0x4A, 0x14, 0x8C));
        body.setOnClickListener(v -> onClick.run());
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dismiss());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void dismiss() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
            onClose.run();
        }
    }
}
