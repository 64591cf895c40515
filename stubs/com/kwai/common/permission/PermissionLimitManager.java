/*
 * Stand-in for the channel SDK's permission limit (com.kwai.common.permission): keeps the time
 * during which the anti-addiction service does not limit the player.
 */
package com.kwai.common.permission;

public class PermissionLimitManager {
    private static final PermissionLimitManager sInstance = new PermissionLimitManager();
    private long permissionLimitTime;

    public static PermissionLimitManager getInstance() {
        return sInstance;
    }

    public void setPermissionLimitTime(long permissionLimitTime) {
        this.permissionLimitTime = permissionLimitTime;
    }
}
