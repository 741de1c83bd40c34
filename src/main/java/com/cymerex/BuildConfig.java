package com.cymerex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "co.dayamooz.teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dayamooz";
  public static final int VERSION_CODE = 547;
  public static final String VERSION_NAME = "5.47";
  public static final String API_HTTPS_URL = "https://api.examplecorp.example/";
  public static final String API_URL = "http://api.examplecorp.example/";
  public static final String ENGLISH_SCHOOL_FOR_IOS = "http://api.otherapp.example/";
  public static final String UPLOAD_URL = "https://edu.examplecorp.example/";
  public static final String DAYAMOOZ_PHONEUMBER = "02155501234";
  public static final String DAYAMOOZ_PHONEUMBER_SHOW = "021-55501234";
  public static final String DEFAULT_LOCALE = "fa";
  public static final String DISPLAY_WEBAPP_TEST_BUTTON = "1";
  public static final String HAS_REGISTER = "0";
  public static final String ICON_PRESENTATION1 = "presentation1";
  public static final String IS_DAYMOOZ_APP = "1";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final String IS_LIMITED_EDITION = "1";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = Boolean.parseBoolean("false");
  public static final String LOGIN_BY_CELLPHONE = "1";
  public static final String PEYK_BUTTON = "Examplecorp";
  public static final String SPLASH_IMAGE_HEIGHT = "150";
  public static final String USER_USES_COUNT_TO_SHOW_SURVEY = "10";
}
