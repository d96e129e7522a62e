/*
 * Receives callbacks posted by AudioPlayer's handler: times in whole seconds, a hex level, and a
 * State.
 */
package com.prinonex.drmusic4.Audio;

public interface OnAudioPlayerEventListener {

    void onAudioPlayerCurrentTime(int current);

    void onAudioPlayerDuration(int duration);

    void onAudioPlayerMusicSyncLevel(String syncValue);

    void onAudioPlayerChangeState(Object status);

}
