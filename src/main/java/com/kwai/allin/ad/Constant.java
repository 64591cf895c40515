/*
 * Re-exports build version strings so other code reads them from one place.
 */
package com.kwai.allin.ad;

public class Constant {
    public static final String VERSION = BuildConfig.VERSION_NAME;
    public static final String VERSION_KWAI = BuildConfig.VERSION_KWAI;
    public static final String VERSION_GDT = BuildConfig.VERSION_GDT;
    public static final String VERSION_BT = BuildConfig.VERSION_BT;

}
