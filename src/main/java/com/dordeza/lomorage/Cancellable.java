/*
 * Declares one query, isCancelled, that implementers answer to report cancellation.
 */
package com.dordeza.lomorage;

public interface Cancellable {
  boolean isCancelled();
}
