package com.velsazo.argon2kt;

public enum h_2 {
  V10(16),
  V13(19);

  /**
   * Integer code per version: V10 returns 16 and V13 returns 19.
   */
  private final int i;

  h_2(int value) {
    this.i = value;
  }

  public final int a() {
    return this.i;
  }
}
