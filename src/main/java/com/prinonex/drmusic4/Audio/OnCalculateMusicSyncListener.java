/*
 * Receives each four-value average level as a lowercase hex string.
 */
package com.prinonex.drmusic4.Audio;

public interface OnCalculateMusicSyncListener {
	void onCalculateMusicSyncValue(String syncValue);
}
