package it.obrotro.gtgseo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "it.obrotro.gtgseo.debug";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "0.14.4-debug";
}
