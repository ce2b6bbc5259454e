/*
 * Runnable that adds one view to the Unity player's frame layout with default layout parameters;
 * it is meant to be posted to the UI thread.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import android.view.View;

public final class AddViewOnlyRunnable implements Runnable {
    public final Unity6PlayerActivity activity;
    public final View view;

    public AddViewOnlyRunnable(Unity6PlayerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        activity.mUnityPlayer.getFrameLayout().addView(view);
    }
}
