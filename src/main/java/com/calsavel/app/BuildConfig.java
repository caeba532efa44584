package com.calsavel.app;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
