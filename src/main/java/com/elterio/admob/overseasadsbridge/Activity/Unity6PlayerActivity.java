/*
 * Hosts a Unity player inside a plain Activity. onCreate builds the
 * UnityPlayerForActivityOrService and makes its frame layout the content view; from then on,
 * lifecycle, input, configuration, memory and permission callbacks are passed to that player. As
 * an ExternalViewHost it lets ad code add and remove views on the same frame layout: each request
 * is wrapped in a small runnable and handed to runOnUiThread, so callers may be on any thread.
 * Every forwarding method reads mUnityPlayer, which onCreate assigns before the other lifecycle
 * callbacks run.
 */
package com.elterio.admob.overseasadsbridge.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.elterio.admob.overseasadsbridge.Interface.IUnityCallBack;
import com.unity3d.player.IUnityPermissionRequestSupport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.IUnityPlayerSupport;
import com.unity3d.player.PermissionRequest;
import com.unity3d.player.UnityPlayerForActivityOrService;

public class Unity6PlayerActivity extends Activity implements IUnityPlayerLifecycleEvents,
        IUnityPermissionRequestSupport, IUnityPlayerSupport, ExternalViewHost {

/**
 * This overload has no layout parameters, so the frame layout applies its default parameters to
 * the view.
 */
public void AddViewByExternal(View adView) {
        runOnUiThread(new AddViewOnlyRunnable(this, adView));
    }
    
@Override
public void AddViewByExternal(View adView, FrameLayout.LayoutParams layoutParams) {
runOnUiThread(new AddViewRunnable(this, adView, layoutParams));
    }
    
@Override
public void RemoveViewByExternal(View adView) {
runOnUiThread(new RemoveViewRunnable(this, adView));
    }
    
/**
 * Created in onCreate and released in onDestroy; the add and remove runnables reach the frame
 * layout through this field.
 */
protected UnityPlayerForActivityOrService mUnityPlayer;
    private IUnityCallBack unityCallBack;
    
/**
 * ACTION_MULTIPLE events go straight to the player. Other key events take the normal path through
 * super, which reaches onKeyDown and onKeyUp, where they are injected.
 */
@Override
public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_MULTIPLE) {
return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
    
@Override
public UnityPlayerForActivityOrService getUnityPlayerConnection() {
return this.mUnityPlayer;
    }
    
@Override
public void onConfigurationChanged(Configuration newConfig) {
super.onConfigurationChanged(newConfig);
this.mUnityPlayer.configurationChanged(newConfig);
    }
    
@Override
public void onCreate(Bundle savedInstanceState) {
// requestWindowFeature must run before any content is set, which is why it comes before
// super.onCreate and setContentView.
requestWindowFeature(Window.FEATURE_NO_TITLE);
super.onCreate(savedInstanceState);
// The 'unity' extra is passed through updateUnityCommandLineArguments and written back before the
// player is constructed, so the intent already holds the possibly rewritten value.
String commandLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", commandLine);
this.mUnityPlayer = new UnityPlayerForActivityOrService(this, this);
        View activityContent = this.mUnityPlayer.getFrameLayout();
setContentView(activityContent);
this.mUnityPlayer.getFrameLayout().requestFocus();
    }
    
@Override
public void onDestroy() {
this.mUnityPlayer.destroy();
super.onDestroy();
    }
    
@Override
public boolean onGenericMotionEvent(MotionEvent motionEvent) {
return this.mUnityPlayer.injectEvent(motionEvent);
    }
    
@Override
public boolean onKeyDown(int keyCode, KeyEvent keyDownEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.mUnityPlayer.injectEvent(keyDownEvent);
        }
        return this.mUnityPlayer.injectEvent(keyDownEvent);
    }
    
@Override
public boolean onKeyUp(int keyCode, KeyEvent keyUpEvent) {
return this.mUnityPlayer.injectEvent(keyUpEvent);
    }
    
@Override
public void onLowMemory() {
super.onLowMemory();
        // A low-memory signal is handled the same way as the critical trim level.
        this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
    }
    
@Override
public void onNewIntent(Intent intent) {
// setIntent makes later getIntent calls return this newer intent rather than the one that started
// the activity.
setIntent(intent);
this.mUnityPlayer.newIntent(intent);
    }
    
@Override
public void onPause() {
super.onPause();
this.mUnityPlayer.onPause();
    }
    
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
super.onRequestPermissionsResult(requestCode, permissions, grantResults);
this.mUnityPlayer.permissionResponse(this, requestCode, permissions, grantResults);
    }
    
@Override
public void onResume() {
super.onResume();
this.mUnityPlayer.onResume();
    }
    
@Override
public void onStart() {
super.onStart();
this.mUnityPlayer.onStart();
    }
    
@Override
public void onStop() {
super.onStop();
this.mUnityPlayer.onStop();
    }
    
@Override
public boolean onTouchEvent(MotionEvent motionEvent) {
return this.mUnityPlayer.injectEvent(motionEvent);
    }
    
@Override
public void onTrimMemory(int level) {
super.onTrimMemory(level);
        // Trim levels map to player memory usage as follows: RUNNING_MODERATE gives Medium,
        // RUNNING_LOW gives High and RUNNING_CRITICAL gives Critical. Any other level, such as
        // UI_HIDDEN, is not passed on.
        if (level != TRIM_MEMORY_RUNNING_MODERATE) {
            if (level != TRIM_MEMORY_RUNNING_LOW) {
                if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
                }
            } else {
                this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.High);
            }
        } else {
            this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Medium);
        }
    }
    
@Override
public void onUnityPlayerQuitted() {
    }
    
@Override
public void onUnityPlayerUnloaded() {
// When the player unloads, the task moves to the back instead of the activity finishing.
moveTaskToBack(true);
        Log.d("UnityPlayerActivity", "onUnityPlayerUnloaded: ");
    }
    
@Override
public void onWindowFocusChanged(boolean hasFocus) {
super.onWindowFocusChanged(hasFocus);
this.mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
@Override
public void requestPermissions(PermissionRequest permissionRequest) {
// Requests are queued in the player; the system's answer comes back through
// onRequestPermissionsResult, which hands it to permissionResponse.
this.mUnityPlayer.addPermissionRequest(permissionRequest);
    }
    
public void setUnityCallBack(IUnityCallBack iUnityCallBack) {
this.unityCallBack = iUnityCallBack;
    }
    
/**
 * Returns its argument unchanged; subclasses can override it to rewrite the command line before
 * onCreate creates the player.
 */
public String updateUnityCommandLineArguments(String commandLine) {
        return commandLine;
    }
}
