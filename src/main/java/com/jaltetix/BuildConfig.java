package com.jaltetix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jaltetix.fbjournal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fbJournal";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "3";
}
