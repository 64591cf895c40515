/*
 * Stand-in for the channel SDK's build constants (com.kwai.common.KwaiGameConstant): a release
 * build, not a test user's.
 */
package com.kwai.common;

public class KwaiGameConstant {
    public static boolean isUserTest = false;
}
