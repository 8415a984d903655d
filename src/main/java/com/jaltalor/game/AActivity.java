/*
 * Lays an overlay with a splash image and a skip button over the Unity player, installs a floating
 * window through the floatingx builder, and runs a timed splash sequence whose shape depends on
 * App.adMode. onCreate creates the main-thread scheduler and then inflates the overlay, and
 * scheduled tasks carry control through tryShowAd, onSplashFinished, showSplashTimer and
 * switchToFloatingIcon. The adListener callback can also end the splash when an ad loads, fails or
 * closes. Lifecycle callbacks re-attach the overlay after a stop and show or hide the floating
 * windows on resume and pause. The skip button opens the exit dialog, and the floating icon opens
 * the privacy dialog, whose links start WActivity.
 */
package com.jaltalor.game;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.resources.R.color;
import app.resources.R.drawable;
import app.resources.R.id;
import app.resources.R.layout;
import app.resources.R.string;
import app.resources.R.style;
import com.StringDecoder;
import com.jaltalor.ad.AdCallback;
import com.jaltalor.ad.AdConfig;
import com.jaltalor.ad.AdKeys;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdSettings;
import com.jaltalor.util.DelayScheduler;
import com.jaltalor.util.Logger;

/**
 * Unity activity that adds an overlay layout, a floating window
 * and the exit and privacy policy dialogs.
 */
public class AActivity extends UActivity {

    /* ===================== Overlay components ===================== */
    /**
     * Inflated overlay layout
     */
    protected View overlayView;
    /**
     * Hint layer inside the overlay
     */
    protected View hintView;
    /**
     * Splash image
     */
    protected ImageView splashImage;
    /**
     * Skip button; clicking it shows the exit dialog
     */
    protected ImageView skipImage;
    /**
     * Icon inside the floating window
     */
    protected ImageView floatingIcon;

    /* ===================== Dialogs ===================== */
    protected Dialog exitDialog;               // Exit dialog
    protected Dialog privacyDialog;            // Privacy policy dialog

    /* ===================== Handler & State ===================== */
    /**
     * Schedules delayed tasks on the main thread
     */
    protected DelayScheduler mainHandler;
    /**
     * Read by showSplashTimer: the skip button stays visible this long before switchToFloatingIcon
     * hides it.
     */
    protected long splashDelay = 10000L;       // Delay before the skip button is hidden
    /**
     * Used only in adMode 2 when exit is blocked, as the wait before tryShowAd runs.
     */
    protected long retryDelay = 1000L;         // Delay before trying to show the ad
    /**
     * Set in onPause and cleared at the end of onResume.
     */
    protected boolean paused = false;          // Whether the activity is paused
    /**
     * Set in onStop; onResume reads it to decide whether the overlay must be re-attached.
     */
    protected boolean stopped = false;         // Whether the activity is stopped
    /**
     * Guards AdManager.startRefreshTimer so that it starts once, even though onSplashFinished can
     * run several times.
     */
    protected boolean refreshStarted = false;  // Whether the refresh timer was started
    protected boolean adReady = false;
    protected int loadState = 0;

    /**
     * Override setRequestedOrientation, log all orientation change requests
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        Logger.d(StringDecoder.decode(new byte[]{}, "") + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    /* ===================== Lifecycle ===================== */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen + cutout adaptation
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Must exist before setupOverlay, because setupOverlay schedules its splash tasks on it.
        mainHandler = new DelayScheduler(Looper.getMainLooper());
        // Registered before setupOverlay so that AdManager already holds this activity when
        // bindViews or attach runs.
        AdManager.getInstance().setActivity(this);
        setupOverlay();
    }

    /**
     * Initialize overlay views and determine splash layer/floating icon visibility by adMode
     * adMode==2: splash ad + floating icon
     * adMode==1: floating icon, no splash ad
     * otherwise: hide floating icon
     */
    private void setupOverlay() {
        // Inflated with a null parent; the view is attached later through
        // mUnityPlayer.addViewToPlayer.
        overlayView = LayoutInflater.from(getApplicationContext()).inflate(layout.overlay_layout, null);

        // In adMode 2 AdManager gets the overlay views themselves; in every other mode it is only
        // attached to the activity.
        if (App.adMode == 2) {
            AdManager.getInstance().bindViews(this, overlayView);
        } else {
            AdManager.getInstance().attach(this);
        }

        hintView = overlayView.findViewById(id.tip_layout);
        splashImage = overlayView.findViewById(id.splashImage);
        skipImage = overlayView.findViewById(id.splashButton);
        skipImage.setImageResource(drawable.skip_btn);
        splashImage.setImageResource(drawable.Splash04);
        skipImage.setOnClickListener(this::onSkipClick);
        mUnityPlayer.addViewToPlayer(overlayView, false);

        // Mode 2 timeline: refreshAds runs at 3 s. If exit is blocked, tryShowAd runs at 1 s and
        // schedules onSplashFinished 10 s later, at about 11 s. Otherwise onSplashFinished runs at
        // 10 s. Either way the skip button then hides after another splashDelay.
        if (App.adMode == 2) {
            setupFloatingWindow();
            mainHandler.schedule(AActivity::showLaunchAd, 3000L);
            if (AdSettings.ExitConfig.isExitBlocked()) {
                mainHandler.schedule(this::tryShowAd, retryDelay);
            } else {
                mainHandler.schedule(this::onSplashFinished, 10000L);
            }
        } else if (App.adMode == 1) {
            setupFloatingWindow();
            showSplashTimer();
        } else {
            hideFloatingIcon();
        }
    }

    /**
     * Skip button click: show exit dialog
     */
    private void onSkipClick(View sender) {
        showExitDialog();
    }

    /**
     * Show launch ad
     */
    private static void showLaunchAd() {
        AdManager.getInstance().refreshAds(AdKeys.prefKey02);
    }

    /**
     * Try showing an ad, then finish the splash after a delay
     */
    private void tryShowAd() {
        // Passing adListener lets a load, failure or close end the splash early; the scheduled
        // onSplashFinished is a fallback that runs in any case.
        if (AdSettings.ExitConfig.isExitAlwaysOn()) {
            AdManager.getInstance().loadDefault(adListener);
            mainHandler.schedule(this::onSplashFinished, 10000L);
            Logger.i(StringDecoder.decode(new byte[]{}, ""));
        } else {
            mainHandler.schedule(this::onSplashFinished, 10000L);
        }
    }

    /**
     * Install the floating window with its own layout
     */
    private void setupFloatingWindow() {
        // Builds the window configuration in one chain, using AdKeys.floatingTag and the gravity
        // and pixel margin from AdSettings.FloatConfig, and passes the result to the floatingx
        // entry call.
        com.petterp.floatingx.oQoOQOo_2.oQoOQOo(
                com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2.QoO00Q()
                        .oQoOQOo(getApplicationContext())
                        .oQoOQOo(AdKeys.floatingTag)
                        .oQoOQOo(false)
                        .oQoOQOo(AdSettings.FloatConfig.gravity)
                        .o00QO0O(AdSettings.FloatConfig.getMarginPx())
                        .oQoOQOo(layout.floating_window)
                        .Qo0oOO0()
                        .oQoOQOo(0f, 0f, 0f, 0f)
                        .o00QO0O()
        );
    }

    /**
     * Show floating icon
     */
    private void showFloatingIcon() {
        // Acts only when a floating window registered under floatingTag exists, so nothing happens
        // in mode 0 or before setupFloatingWindow has run.
        if ((App.adMode == 1 || App.adMode == 2) && com.petterp.floatingx.oQoOQOo_2.o00QO0O(AdKeys.floatingTag)) {
            View root = com.petterp.floatingx.oQoOQOo_2.oQoOQOo(AdKeys.floatingTag).QoO00Q();
            if (root != null) {
                root.setVisibility(View.VISIBLE);
                // floatingIcon is assigned only here, on resume, so switchToFloatingIcon and
                // hideFloatingIcon change it only after this has run.
                floatingIcon = root.findViewById(id.cLogo);
                floatingIcon.setOnClickListener(this::onFloatingClick);
            }
            com.petterp.floatingx.oQoOQOo_2.oQoOQOo(AdKeys.floatingTag).oQoOQOo(this);
        }
    }

    /**
     * Click floating window: show privacy dialog
     */
    private void onFloatingClick(View v) {
        showPrivacyDialog();
    }

    /**
     * Hide both floating windows for this activity
     */
    private void hideFloatingWindows() {
        // Each tag is checked before use, so a missing second window does not stop the first from
        // being handled.
        if (App.adMode == 1 || App.adMode == 2) {
            if (com.petterp.floatingx.oQoOQOo_2.o00QO0O(AdKeys.floatingTag)) {
                com.petterp.floatingx.oQoOQOo_2.oQoOQOo(AdKeys.floatingTag).o00QO0O(this);
            }
            if (com.petterp.floatingx.oQoOQOo_2.o00QO0O(AdKeys.secondFloatingTag)) {
                com.petterp.floatingx.oQoOQOo_2.oQoOQOo(AdKeys.secondFloatingTag).o00QO0O(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(StringDecoder.decode(new byte[]{}, ""));

        // Removing the overlay before adding it again keeps it from being attached twice after the
        // activity returns from a stop.
        if (stopped) {
            mUnityPlayer.removeViewFromPlayer(overlayView);
            mUnityPlayer.addViewToPlayer(overlayView, false);
            stopped = false;
        }

        // The subclass hook runs before the floating icon is shown again.
        onAdShown();
        showFloatingIcon();
        paused = false;
    }

    @Override
    protected void onPause() {
        Logger.d(StringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        onAdHidden();
        hideFloatingWindows();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(StringDecoder.decode(new byte[]{}, ""));
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every pending task, so no splash or resume step runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        // Showing dialogs are dismissed here, which keeps either one from outliving its activity.
        if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
        if (privacyDialog != null && privacyDialog.isShowing()) privacyDialog.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        // Only ACTION_DOWN of the back key is consumed. Returning true keeps the default back
        // handling from running, and every other event goes to super.
        if (key == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.w(StringDecoder.decode(new byte[]{}, ""));
            if (App.adMode == 2) {
                AdManager.getInstance().onBackPressed();
            } else if (App.adMode == 1) {
                App.getInstance().exitGame(this);
            } else {
                // With no ad mode, back ends the process at once, with no dialog.
                Process.killProcess(Process.myPid());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /* ===================== Unified Ad Callback ===================== */
    private final AdCallback adListener = new AdCallback() {
        // Shared by onClosed and onAdDone. Every callback increments it, so only the first load
        // result can request the default ad again.
        private int attemptCount = 0;

        @Override
        public void onShown() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onClosed() {
            // A close on the first event does not end the splash. A later close, such as after the
            // reloaded ad, does. Example: load then close gives 0→1 in onAdDone and 1→2 here, and
            // the splash finishes.
            if (attemptCount++ > 0) {
                onSplashFinished();
            }
        }

        @Override
        public void onLoaded() {
            onAdDone();
        }

        @Override
        public void onFailed(int code, String message) {
            onAdDone();
        }

        // First attempt may load the default ad once more; otherwise finish the splash
        private void onAdDone() {
            // Example: on the first load or failure with exit enabled, attemptCount goes 0→1 and
            // the default ad is requested once more with this same listener. Any later result
            // calls onSplashFinished.
            if (attemptCount++ == 0 && AdSettings.ExitConfig.isExitEnabled()) {
                AdManager.getInstance().loadDefault(this);
            } else {
                onSplashFinished();
            }
        }
    };

    /* ===================== Dialogs ===================== */

    /**
     * Privacy policy dialog with links to the user agreement and the privacy policy
     */
    private void showPrivacyDialog() {
        // Returns early while a privacy dialog is already showing, so repeated icon clicks do not
        // stack dialogs.
        if (privacyDialog != null && privacyDialog.isShowing()) return;
        privacyDialog = new Dialog(this, style.newdialog);
        // Not cancelable, so only the confirm button closes it.
        privacyDialog.setCancelable(false);
        privacyDialog.setContentView(layout.privacy_dialog);

        TextView privacyUrlText = privacyDialog.findViewById(id.urltext);
        Button confirmButton = privacyDialog.findViewById(id.tclose);

        String tips = getResources().getString(string.privacy_tips);
        String agreement = getResources().getString(string.user_agreement);
        // The span ranges come from indexOf on the privacy_tips text. They assume that text
        // contains both the user_agreement and the privacy_agreement strings.
        int agreementStart = tips.indexOf(agreement);
        String privacyName = getResources().getString(string.privacy_agreement);
        int privacyStart = tips.indexOf(privacyName);

        SpannableString styledText = new SpannableString(getResources().getString(string.privacy_tips));
        // Each name gets two spans over the same range: a blue color span and a LinkSpan carrying
        // the protocol or privacy URL from AdConfig.
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color.blue)), agreementStart, agreementStart + agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new LinkSpan(AdConfig.inst().getProtocolUrl()), agreementStart, agreementStart + agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color.blue)), privacyStart, privacyStart + privacyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new LinkSpan(AdConfig.inst().getPrivacyUrl()), privacyStart, privacyStart + privacyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyUrlText.setText(styledText);
        // LinkMovementMethod is what makes the ClickableSpan ranges respond to taps.
        privacyUrlText.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setOnClickListener(this::onPrivacyConfirm);
        privacyDialog.show();
        confirmButton.requestFocus();
    }

    private void onPrivacyConfirm(View v) {
        privacyDialog.dismiss();
    }

    /**
     * Clickable span that opens its URL in WActivity
     */
    class LinkSpan extends ClickableSpan {
        String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View tv) {
            Intent intent = new Intent(AActivity.this, WActivity.class);
            // The URL is passed under a key that StringDecoder produces; WActivity must read the
            // same key.
            intent.putExtra(StringDecoder.decode(new byte[]{}, ""), this.url);
            AActivity.this.startActivity(intent);
        }

        /**
         * The empty override skips ClickableSpan's default link styling, so the look comes only
         * from the ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Exit dialog; its message is formatted with 12
     */
    private void showExitDialog() {
        // Returns early while the exit dialog is already showing, so repeated skip clicks do not
        // open it twice.
        if (exitDialog != null && exitDialog.isShowing()) return;
        exitDialog = new Dialog(this, style.newdialog);
        exitDialog.setCancelable(false);
        exitDialog.setContentView(layout.exit_dialog);

        TextView msgText = exitDialog.findViewById(id.msg);
        // The exit_confirm format string receives the integer 12 as its argument.
        msgText.setText(String.format(getResources().getString(string.exit_confirm), 12));

        Button cancelButton = exitDialog.findViewById(id.tclose);
        cancelButton.setOnClickListener(this::onExitConfirm);
        exitDialog.show();
        cancelButton.requestFocus();
        // The Unity player is resumed one second after the dialog appears, whether or not the
        // dialog has been dismissed by then.
        mainHandler.schedule(this::resumeUnity, 1000L);
    }

    private void onExitConfirm(View v) {
        exitDialog.dismiss();
    }

    /* ===================== Timer & View switching ===================== */

    private void resumeUnity() {
        mUnityPlayer.resume();
    }

    /**
     * Splash finished: show the skip button timer and start the refresh timer once
     */
    protected void onSplashFinished() {
        // May run several times, once from the scheduled task and again from adListener, and each
        // run schedules another switchToFloatingIcon.
        showSplashTimer();
        if (!refreshStarted) {
            refreshStarted = true;
            AdManager.getInstance().startRefreshTimer();
        }
    }

    /**
     * Show the skip button and switch to the floating icon after splashDelay
     */
    private void showSplashTimer() {
        // Accesses skipImage without a null check, so it relies on setupOverlay having already
        // assigned it.
        skipImage.setVisibility(View.VISIBLE);
        mainHandler.schedule(this::switchToFloatingIcon, splashDelay);
    }

    /**
     * Hide floating icon (when adMode is neither 1 nor 2)
     */
    protected void hideFloatingIcon() {
        if (floatingIcon != null) floatingIcon.setVisibility(View.GONE);
    }

    /**
     * Hide skip button, show floating icon
     */
    protected void switchToFloatingIcon() {
        if (skipImage != null) skipImage.setVisibility(View.GONE);
        if (floatingIcon != null) floatingIcon.setVisibility(View.VISIBLE);
    }
    // ===================== Hooks for subclasses =====================

    /**
     * Called from onPause
     */
    protected void onAdHidden() {
    }

    /**
     * Called from onResume
     */
    protected void onAdShown() {
    }
}
