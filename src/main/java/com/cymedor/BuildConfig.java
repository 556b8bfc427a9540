package com.cymedor;

/**
 * Automatic BuildConfig - provides access to build information
 */
public final class BuildConfig {
  /**
   * Represents the package name of the project that this build comprises.
   */
  public static final java.lang.String APPLICATION_ID = "com.cymedor";
  /**
   * Represents the build type currently active.  This will tell you
   * what type of build is active, based on the buildType closure within your build.gradle.
   * The most common use of this is to determine if your build is a debug or release build.
   */
  public static final java.lang.String BUILD_TYPE = "release";
  /**
   * Represents the version code for this build, as found within your build.gradle closure.
   */
  public static final int VERSION_CODE = 30;
  /**
   * Represents the version name for this build, as defined in your build.gradle.
   */
  public static final java.lang.String VERSION_NAME = "1.8.17";
  // Field from build type: release
  /**
   * Will be 'true' for debug android builds, and 'false' for release android builds.  This allows you
   * to change functionality at build type in order to help with debugging.
   */
  public static final boolean DEBUG = false;
}
