/*
 * Reads permission status and the application Context through reflection, so the code does not
 * have to link against a support library or hidden platform API at compile time. checkPermission
 * tries three ContextCompat class names in turn and falls back to -1 on any failure. getAppContext
 * caches the current Application once it is found.
 */
package com.kuaishou.game.security.core.colloctor;

import android.content.Context;

import java.lang.reflect.Method;

public class PermissionUtil {
    /**
     * Filled lazily by getAppContext. It stays null until ActivityThread reports an application.
     */
    private static Context appContext;

    /**
     * Returns ContextCompat.checkSelfPermission's result, or -1 if no ContextCompat class can be
     * found or the call fails. -1 is the value of PackageManager.PERMISSION_DENIED, so any failure
     * reads as a denial.
     */
    public static int checkPermission(Context context, String permission) {
        int status = -1;

        try {
            Class<?> contextCompatClass = findClass("android.support.v4.content.ContextCompat");
            if (contextCompatClass == null) {
                contextCompatClass = findClass("android.support.v7.content.ContextCompat");
            }

            if (contextCompatClass == null) {
                contextCompatClass = findClass("androidx.core.content.ContextCompat");
            }
            if (contextCompatClass == null) {
                throw new Exception("support library not found class ContextCompat");
            }

            Method checkMethod = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);
            if (checkMethod == null) {
                throw new Exception("support library not found method checkSelfPermission");
            }

            // checkSelfPermission is static, so the receiver passed to invoke is ignored.
            Object result = checkMethod.invoke(contextCompatClass, context, permission);
            if (result == null) {
                throw new Exception("method checkSelfPermission return null");
            }

            // Unboxes the Integer result. Any exception from here up, including a
            // ClassCastException, leaves status at -1.
            status = (Integer) result;

        } catch (Exception e) {
        }

        return status;
    }

    /**
     * The class of that name, or null where the app does not bundle it, so the next one is tried.
     */
    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * 不用传入Context获取Application Context
     * @return instance of <tt>applicationContext</tt>
     */
    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            // currentApplication is static, hence the null receiver. If it returns null, the cache
            // stays null and the next call tries the lookup again.
            appContext = (Context) method.invoke(null, (Object[]) null);
            return appContext;
        } catch (Exception e) {
            return null;
        }
    }
}
