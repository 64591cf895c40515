/*
 * Declares the app's custom MIPUSH_RECEIVE permission name as a compile-time constant.
 */
package com.fendedor.racingtogether2.official;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.fendedor.racingtogether2.official.permission.MIPUSH_RECEIVE";
  }
}
