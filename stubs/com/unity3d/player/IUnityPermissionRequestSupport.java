// Stand-in for the Unity engine: a host that takes the player's permission requests.
package com.unity3d.player;

public interface IUnityPermissionRequestSupport {
    void requestPermissions(PermissionRequest permissionRequest);
}
