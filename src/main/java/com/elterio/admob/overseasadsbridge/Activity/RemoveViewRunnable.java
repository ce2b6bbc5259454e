/*
 * Runnable that removes a view from the Unity player's frame layout; it is posted to the UI thread
 * as the counterpart of the add runnables.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import android.view.View;

public final class RemoveViewRunnable implements Runnable {
    public final Unity6PlayerActivity activity;
    public final View view;

    public RemoveViewRunnable(Unity6PlayerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        activity.mUnityPlayer.getFrameLayout().removeView(view);
    }
}
