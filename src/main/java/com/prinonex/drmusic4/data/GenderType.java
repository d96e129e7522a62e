/*
 * Two fixed values, MAN and WOMAN, in that ordinal order.
 */
package com.prinonex.drmusic4.data;

public enum GenderType {
    MAN,WOMAN
}
