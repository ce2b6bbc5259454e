package com.elterio.admob.overseasadsbridge.Utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.elterio.admob.overseasadsbridge.Ads.AppOpenAd;

/**
 * Watches the process: when the game comes back to the foreground, the app-open ad is shown, or
 * fetched from the cache when none is held.
 */
public class AdsLifecycleObserver implements DefaultLifecycleObserver {
  private boolean inBackground;

  @Override
  public void onStop(@NonNull LifecycleOwner owner) {
    inBackground = true;
  }

  @Override
  public void onStart(@NonNull LifecycleOwner owner) {
    if (inBackground) {
      inBackground = false;
      AppOpenAd.getInstance().resumeShowAppOpenAd();
    }
  }
}
