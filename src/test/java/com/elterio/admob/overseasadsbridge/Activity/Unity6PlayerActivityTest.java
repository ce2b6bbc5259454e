/*
 * Robolectric tests of the Unity launcher activity, each starting it as the launcher would. The
 * first test checks that the player's frame is the content view and that the activity becomes the
 * player's current activity. It also checks that lifecycle, touch and key input, focus,
 * configuration, memory trims and new intents reach the player object. The other tests check that
 * an unloaded player sends the task to the back, and that views added from outside go onto the
 * player's frame and come off again. launch is public and shared with the bridge tests.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerForActivityOrService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Unity6PlayerActivityTest {

    /** The launcher activity, as Android starts it from the manifest. */
    public static ActivityController<Unity6PlayerActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, and the assert proves that the
        // manifest names this activity as the launcher; setup then drives it through create, start
        // and resume.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Unity6PlayerActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Unity6PlayerActivity.class, launch).setup();
    }

    @Test
    public void launcherShowsThePlayerAndForwardsLifecycleAndInput() {
        ActivityController<Unity6PlayerActivity> controller = launch();
        Unity6PlayerActivity activity = controller.get();
        UnityPlayerForActivityOrService player = activity.getUnityPlayerConnection();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player's frame is the first child of the content view.
        assertSame(player.getFrameLayout(), content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(player.started && player.resumed);

        // An ACTION_DOWN at (1, 1) with no meta state.
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // ACTION_MULTIPLE for KEYCODE_A with a repeat count of 2, sent through dispatchKeyEvent
        // rather than onKeyDown.
        KeyEvent multiple = new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2);
        assertTrue(activity.dispatchKeyEvent(multiple));
        // The touch, the back key and the multiple event each reach the player, three in all, and
        // the multiple event is the third.
        assertEquals(3, player.injectedEvents.size());
        assertSame(multiple, player.injectedEvents.get(2));

        activity.onWindowFocusChanged(true);
        assertTrue(player.hasWindowFocus);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange passes the landscape configuration on to the activity, and the
        // player must receive it.
        controller.configurationChange(landscape);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, player.configuration.orientation);

        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(UnityPlayerForActivityOrService.MemoryUsage.High, player.trimmedMemory);
        // UI_HIDDEN maps to the same High level as RUNNING_LOW.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(UnityPlayerForActivityOrService.MemoryUsage.High, player.trimmedMemory);
        // onLowMemory raises the level to Critical.
        activity.onLowMemory();
        assertEquals(UnityPlayerForActivityOrService.MemoryUsage.Critical, player.trimmedMemory);

        Intent next = new Intent("next");
        // The new intent is both handed to the player and set as the activity's intent.
        controller.newIntent(next);
        assertSame(next, player.lastIntent);
        assertSame(next, activity.getIntent());

        // Pause and stop clear both flags; destroy then marks the player destroyed.
        controller.pause().stop();
        assertFalse(player.resumed || player.started);
        controller.destroy();
        assertTrue(player.destroyed);
    }

    @Test
    public void unloadedPlayerMovesTheTaskBack() {
        Unity6PlayerActivity activity = launch().get();
        // When the player unloads, the activity moves its task to the back.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void viewsAreAddedOverTheGameAndRemoved() {
        Unity6PlayerActivity activity = launch().get();
        FrameLayout frame = activity.getUnityPlayerConnection().getFrameLayout();
        View banner = new View(activity);
        View plain = new View(activity);
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(100, 50, android.view.Gravity.BOTTOM);

        // The host interface is called as well as the activity's own overload, so both paths are
        // covered.
        ExternalViewHost host = activity;
        host.AddViewByExternal(banner, bottom);
        activity.AddViewByExternal(plain);
        // The views appear on the frame only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(frame, banner.getParent());
        // The layout params passed in are the very ones the view keeps.
        assertSame(bottom, banner.getLayoutParams());
        assertSame(frame, plain.getParent());

        host.RemoveViewByExternal(banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, banner.getParent());
        // After the banner is removed, the frame is left with one child.
        assertEquals(1, frame.getChildCount());
    }
}
