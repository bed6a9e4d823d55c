/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.mt.exorcists.td;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.mt.exorcists.td.permission.C2D_MESSAGE";
  }
}
