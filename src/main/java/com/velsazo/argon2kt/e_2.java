package com.velsazo.argon2kt;

public final class e_2 {
  /**
   * The default h_2 value is V13, whose a() returns 19.
   */
  private static final h_2 a = h_2.V13;

  public static final h_2 a() {
    return a;
  }
}
