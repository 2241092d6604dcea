package com.velsazo.argon2kt;

/**
 * Callback with a single method that receives one string.
 */
public interface j_2 {
  void a(String str);
}
