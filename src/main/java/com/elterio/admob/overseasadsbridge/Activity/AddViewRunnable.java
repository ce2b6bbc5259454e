/*
 * Runnable that adds a view to the Unity player's frame layout with the given layout parameters,
 * so callers on any thread can post the change to the UI thread.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import android.view.View;
import android.widget.FrameLayout;

public final class AddViewRunnable implements Runnable {
    public final Unity6PlayerActivity activity;
    public final View view;
    public final FrameLayout.LayoutParams params;

    public AddViewRunnable(Unity6PlayerActivity activity, View view, FrameLayout.LayoutParams params) {
        this.activity = activity;
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        activity.mUnityPlayer.getFrameLayout().addView(view, params);
    }
}
