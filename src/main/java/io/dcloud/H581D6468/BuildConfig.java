package io.dcloud.H581D6468;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "io.dcloud.H581D6468";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 432;
  public static final String VERSION_NAME = "4.3.2";


    public static final Boolean DEBUG_MODE = false; 
    public static final boolean LOG_DEBUG = false;


}
