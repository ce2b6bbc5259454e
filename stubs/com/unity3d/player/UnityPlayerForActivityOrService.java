// Stand-in for the Unity engine (a host program that is not rebuilt here): the player owns the
// frame layout that the activity shows, and keeps what its host tells it so that it can be seen.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The player runs no engine: lifecycle calls only store their argument or set a public flag,
 * injectEvent records and answers true, permissionResponse drops all requests whatever the
 * results, and destroy clears currentActivity only when it hosts this frame.
 */
public class UnityPlayerForActivityOrService extends UnityPlayer {
    public enum MemoryUsage { Medium, High, Critical }

    private final FrameLayout frameLayout;
    public final IUnityPlayerLifecycleEvents lifecycleEvents;
    public final List<InputEvent> injectedEvents = new ArrayList<>();
    public final List<PermissionRequest> permissionRequests = new ArrayList<>();
    public boolean started, resumed, hasWindowFocus, destroyed;
    public Configuration configuration;
    public MemoryUsage trimmedMemory;
    public Intent lastIntent;

    public UnityPlayerForActivityOrService(Activity activity, IUnityPlayerLifecycleEvents lifecycleEvents) {
        this.lifecycleEvents = lifecycleEvents;
        this.frameLayout = new FrameLayout(activity);
        this.frameLayout.setFocusable(true);
        currentActivity = activity;
        currentContext = activity;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public boolean injectEvent(InputEvent event) {
        injectedEvents.add(event);
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
        configuration = newConfig;
    }

    public void onTrimMemory(MemoryUsage usage) {
        trimmedMemory = usage;
    }

    public void newIntent(Intent intent) {
        lastIntent = intent;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    public void windowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;
    }

    public void addPermissionRequest(PermissionRequest request) {
        permissionRequests.add(request);
    }

    public void permissionResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        permissionRequests.clear();
    }

    public void destroy() {
        destroyed = true;
        if (currentActivity == frameLayout.getContext()) {
            currentActivity = null;
        }
    }
}
