package com.lambdapioneer.argon2kt;

public final class Argon2KtKt {
  /**
   * The default Argon2Version value is V13, whose getVersion() returns 19.
   */
  private static final Argon2Version ARGON2KT_DEFAULT_VERSION = Argon2Version.V13;

  public static final Argon2Version getARGON2KT_DEFAULT_VERSION() {
    return ARGON2KT_DEFAULT_VERSION;
  }
}
