/*
 * Stand-in for the base API's constants (com.kwai.baseapi.AppConstant): a release build.
 */
package com.kwai.baseapi;

public class AppConstant {
    public static final boolean DEBUG = false;
}
