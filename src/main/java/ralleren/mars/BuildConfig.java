package ralleren.mars;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ralleren.mars.actiontaxi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "actiontaxi";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.1.67";
  public static final String SERVER_URL = "http://server.example";
  public static final Boolean SIGNATURE_REQUIRED = true;
}
