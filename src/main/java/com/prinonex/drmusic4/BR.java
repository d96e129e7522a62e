/*
 * Holds one constant, _all, fixed at zero, for code that reads it through this class.
 */
package com.prinonex.drmusic4;

public class BR {
  public static final int _all = 0;
}
