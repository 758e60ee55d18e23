/*
 * Declares the app's custom permission name as a string constant.
 */
package com.ixtanex.star;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixtanex.star.permission.JPUSH_MESSAGE";
  }
}
