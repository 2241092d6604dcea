/*
 * Declares one callback that receives a yes-or-no answer and returns a boolean.
 */
package com.dordeza.lomorage;

public interface Confirmable {
  boolean onConfirm(boolean confirmed);
}
