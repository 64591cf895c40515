/*
 * Reports whether the calling process holds every permission in a list, checking each one against
 * its own pid and uid.
 */
package com.kuaishou.game.security.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionChecker {
    /**
     * 检查应用是否拥有指定的权限
     * @param context 上下文对象
     * @param permissions 需要检查的权限列表
     * @return 如果所有权限都被授予则返回 true，否则返回 false
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null list counts as fully granted, and an empty list also returns true after the loop.
        if(permissions == null){
            return true;
        }
        try {
            for (String permission : permissions) {
                // The first denied permission ends the check with false. Any exception thrown
                // while checking also gives false.
                if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }
}
