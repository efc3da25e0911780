package com.norbenor.distrilogic;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.norbenor.distrilogic";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 20500;

  public static final String VERSION_NAME = "2.0.5.2110302156";
}
