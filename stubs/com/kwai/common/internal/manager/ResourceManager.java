/*
 * Stand-in for the channel SDK's resource lookup (com.kwai.common.internal.manager.ResourceManager):
 * resources are found by name in the app's own package.
 */
package com.kwai.common.internal.manager;

import android.content.Context;

public class ResourceManager {
    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int findLayoutByName(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int findIdByName(Context context, String name) {
        return find(context, name, "id");
    }

    public static int findDrawableByName(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(find(context, name, "string"));
    }
}
