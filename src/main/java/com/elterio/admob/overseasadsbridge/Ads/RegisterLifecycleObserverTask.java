/*
 * Runnable that attaches a new AdsLifecycleObserver to the process-wide lifecycle; it is posted to
 * the main thread, which addObserver requires.
 */
package com.elterio.admob.overseasadsbridge.Ads;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.elterio.admob.overseasadsbridge.Utils.AdsLifecycleObserver;

public final class RegisterLifecycleObserverTask implements Runnable {

    @Override 
    public final void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AdsLifecycleObserver());
    }
}
