/*
 * Pairs each Argon2 version with its number: V10 gives 16, V13 gives 19.
 */
package com.lambdapioneer.argon2kt;

public enum Argon2Version {
  V10(16),
  V13(19);

  private final int version;

  Argon2Version(int value) {
    this.version = value;
  }

  public final int getVersion() {
    return this.version;
  }
}
