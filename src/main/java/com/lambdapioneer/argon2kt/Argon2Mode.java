/*
 * Lists the three Argon2 variants, each carrying a fixed identifier from 0 to 2.
 */
package com.lambdapioneer.argon2kt;

public enum Argon2Mode {
  ARGON2_D(0),
  ARGON2_I(1),
  ARGON2_ID(2);

  private final int identifier;

  Argon2Mode(int value) {
    this.identifier = value;
  }

  public final int getIdentifier() {
    return this.identifier;
  }
}
