package com.elterio.example;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elterio.admob.overseasadsbridge.Activity.Unity6PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Android (Robolectric) starts the game's launcher activity from the
 * manifest, and this plays the game's Unity side, calling the bridge as the C# scripts do.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitySideExample {

    @Test
    public void play() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Unity6PlayerActivity game = Robolectric.buildActivity(Unity6PlayerActivity.class, launch).setup().get();
        FrameLayout frame = game.getUnityPlayerConnection().getFrameLayout();
        System.out.println("[unity] game activity running: " + game.getComponentName().getClassName());

        View overlay = new View(game);
        overlay.setBackgroundColor(Color.BLUE);
        game.AddViewByExternal(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[unity] view over the game: " + (overlay.getParent() == frame) + ", views in the player's frame: " + frame.getChildCount());
    }
}
