package com.prisaria.musicbox;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prisaria.musicbox";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.8.7";
  public static final String API_URL = "https://server.example";
  public static final String ENVIRONMENT = "RELEASE";
  public static final String SPOTIFY_AUTHORIZAZION_SERVER_URL = "https://server.example";
}
