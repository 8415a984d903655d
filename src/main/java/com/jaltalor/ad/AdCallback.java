package com.jaltalor.ad;

/** What an ad reports; each caller overrides only what it needs. */
public interface AdCallback {
    default void onShown() {
    }

    default void onClicked() {
    }

    default void onClosed() {
    }

    default void onRewarded() {
    }

    default void onFailed(int code, String error) {
    }

    default void onLoaded() {
    }
}
