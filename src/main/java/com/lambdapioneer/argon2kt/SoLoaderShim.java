/*
 * Declares one hook that loads a native library by its name.
 */
package com.lambdapioneer.argon2kt;

public interface SoLoaderShim {
  void loadLibrary(String libraryName);
}
