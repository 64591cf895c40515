/*
 * Stand-in for the Weapon SDK's init parameters (com.kuaishou.weapon.IWeaponInitParams): the
 * device and app fields that WeaponHI asks the game for.
 */
package com.kuaishou.weapon;

public interface IWeaponInitParams {
    String getUserId();
    String getChannel();
    String getPhoneModel();
    String getGlobalId();
    String getSystemVersion();
    String getOaid();
    String getDeviceId();
    String getProductName();
    String getPlatform();
}
