/*
 * Refreshes the ad through AdManager once a minute passes without a touch inside this layout:
 * attaching starts the countdown, each intercepted touch restarts it, and detaching cancels it.
 */
package com.jaltalor.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.Strings;
import com.jaltalor.ad.AdManager;
import com.jaltalor.util.DelayedTask;
import com.jaltalor.util.Logger;

public class MainLayout extends RelativeLayout {

    /**
     * Created on the first scheduling and reused afterwards; null until then.
     */
    private DelayedTask task;

    public MainLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (task != null) {
            // Drops a pending refresh so none fires after the view leaves its window.
            task.cancel(null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scheduleRefresh();
        // Touches are only observed; returning the parent's result leaves normal dispatch to
        // children unchanged.
        return super.onInterceptTouchEvent(ev);
    }

    // Restarts the one-minute timer after which the ad is refreshed.
    private void scheduleRefresh() {
        Logger.log(Strings.decode(new byte[]{}, ""));
        if (task == null) {
            task = new DelayedTask();
        }
        // Cancelling first discards the earlier countdown, so repeated touches push the refresh
        // back instead of queuing several.
        task.cancel(null);
        task.schedule(() -> refreshAd(), 60 * 1000);
    }

    private static void refreshAd() {
        Logger.log(Strings.decode(new byte[]{}, ""));
        // Static, so the scheduled lambda holds no reference to this layout.
        AdManager.getInstance().refresh();
    }
}
