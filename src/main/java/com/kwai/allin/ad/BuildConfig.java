package com.kwai.allin.ad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.kwai.allin.ad";
  public static final String SDK_NAME = "allinsdk";
  public static final String VERSION_NAME = "1.24.10";
  public static final int VERSION_CODE = 102410;
  public static final String VERSION_KWAI = "3.3.5";
  public static final String VERSION_BT = "3.3.0.3";
  public static final String VERSION_GDT = "4.232.1102";
  public static final String CHANNEL = "ks";

  public static final String FLAVOR = "";
  public static final String BRANCH = "beta-1.24.10";

}
