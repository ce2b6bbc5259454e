// Stand-in for the Unity engine (a host program that is not rebuilt here): the engine's static
// handles on the activity that hosts the player.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

public class UnityPlayer {
    public static Activity currentActivity;
    public static Context currentContext;
}
