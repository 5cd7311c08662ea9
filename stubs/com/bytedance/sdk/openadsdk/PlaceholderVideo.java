package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad network SDK, which no registry serves: what the full-screen and reward video
 * placeholders share. A shown video is a placeholder in a dialog that plays for PLAY_MILLIS on the
 * main looper's clock; closing the dialog before the end is a skip.
 */
abstract class PlaceholderVideo {

    static final long PLAY_MILLIS = 15000;

    private boolean mEnded = false;

    void play(Activity activity, int color) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable end = () -> {
            mEnded = true;
            ended();
        };
        View view = TTAdNative.placeholder(activity, color, v -> clicked());
        TTAdNative.showDialog(activity, view, () -> {
            handler.removeCallbacks(end);
            if (!mEnded) {
                skipped();
            }
            closed();
        });
        handler.post(this::shown);
        handler.postDelayed(end, PLAY_MILLIS);
    }

    abstract void shown();

    abstract void clicked();

    abstract void ended();

    abstract void skipped();

    abstract void closed();
}
