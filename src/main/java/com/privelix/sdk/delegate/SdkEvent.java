/*
 * Message codes that ActivitySdkExtention posts to its main-thread handler. handleMessage switches
 * on them, so each must stay distinct.
 */
package com.privelix.sdk.delegate;

public final class SdkEvent {
    public static final int Login = 0;
    public static final int Logout = 1;
    public static final int SwitchAccount = 2;
    public static final int SubmitData = 3;
    public static final int Pay = 4;
    public static final int Compatible=5;
    public static final int ShowUserCenter = 6;
}
