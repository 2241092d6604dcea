package com.velsazo.argon2kt;

public enum g_2 {
  ARGON2_D(0),
  ARGON2_I(1),
  ARGON2_ID(2);

  /**
   * Integer code per variant: 0, 1 and 2 in declaration order.
   */
  private final int j;

  g_2(int value) {
    this.j = value;
  }

  public final int a() {
    return this.j;
  }
}
