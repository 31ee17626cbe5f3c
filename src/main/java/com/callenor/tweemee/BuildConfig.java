package com.callenor.tweemee;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
