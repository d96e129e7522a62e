/*
 * A marker interface with no members, so implementers are recognised only by type.
 */
package com.prinonex.drmusic4.v2

interface HasBackButton
