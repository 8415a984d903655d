package com.jaltalor.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The layout that a banner ad is loaded into. */
public class ClickThroughLayout extends FrameLayout {
    public ClickThroughLayout(Context context) {
        super(context);
    }
}
