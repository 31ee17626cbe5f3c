/*
 * Holds two permission name strings as constants, grouped in a nested permission class.
 */
package com.callenor.tweemee;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.callenor.tweemee.permission.MIPUSH_RECEIVE";
    public static final String tweemee = "getui.permission.GetuiService.com.scc.tweemee";
  }
}
