/*
 * Lists two modes, MODE_NORMAL and MODE_CAN_SELECT, with no extra data.
 */
package com.dordeza.lomorage;

public enum SelectMode {
  MODE_NORMAL,
  MODE_CAN_SELECT;
}
