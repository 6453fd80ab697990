package org.ou.kosherproducts;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.ou.kosherproducts";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.8.5";
  public static final int VERSION_CODE = 89;
}
