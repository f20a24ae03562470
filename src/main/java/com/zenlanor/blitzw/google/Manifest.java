/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.zenlanor.blitzw.google;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.zenlanor.blitzw.google.permission.C2D_MESSAGE";
  }
}
