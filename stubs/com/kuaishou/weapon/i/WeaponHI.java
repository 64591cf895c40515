/*
 * Stand-in for the Weapon SDK's entry point (com.kuaishou.weapon.i.WeaponHI), a device-risk service
 * that cannot run here. init keeps the app's parameters and logs what the service would read.
 */
package com.kuaishou.weapon.i;

import android.content.Context;
import android.util.Log;

import com.kuaishou.weapon.IWeaponInitParams;

public class WeaponHI {
    private static IWeaponInitParams sParams;

    public static void init(Context context, String appId, String appKey, boolean debug, IWeaponInitParams params) {
        sParams = params;
        Log.i("WeaponHI", "init " + appId + " channel=" + params.getChannel() + " did=" + params.getDeviceId()
                + " product=" + params.getProductName());
    }
}
