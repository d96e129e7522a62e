/*
 * Declares an empty public class with no fields or methods.
 */
package com.prinonex.drmusic4;

public class DataBindingInfo {}
