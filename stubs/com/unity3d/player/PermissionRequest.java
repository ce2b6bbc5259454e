// Stand-in for the Unity engine: a permission request of the game.
package com.unity3d.player;

public class PermissionRequest {
    public final String[] permissions;

    public PermissionRequest(String... permissions) {
        this.permissions = permissions;
    }
}
