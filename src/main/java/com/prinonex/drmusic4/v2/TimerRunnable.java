/*
 * One tick of a 30-minute program, and it does nothing unless the activity's isTimerRunning flag
 * is set. Each run computes the whole seconds elapsed since G.startTimePlay and updates the
 * activity's countdown and progress display. For each enabled, connected, typed device, it checks
 * whether the summed durations of its patterns through the current one have elapsed. If so, it
 * moves to the next pattern and resends the pattern and the stored power level. When the countdown
 * reaches zero, it saves the record, zeroes every device's power and slider, and stops operation
 * and the song.
 */
package com.prinonex.drmusic4.v2;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.etc.G;

class TimerRunnable implements Runnable {

    final DashBoardActivityV2$32 parent;

    TimerRunnable(DashBoardActivityV2$32 parent) {
        this.parent = parent;
    }

    public void run() {

        if (parent.activity.isTimerRunning) {
            long curTime = System.currentTimeMillis();
            // Both times are cut to whole seconds before subtracting. For example, a start of
            // 10,900 ms and a now of 12,100 ms give 12 - 10 = 2 seconds, not 1.2.
            int runningTime = (int) ((curTime / 1000) - (G.startTimePlay / 1000));
            // 1800 seconds is 30 minutes. curTimer drops below zero once that time has passed, and
            // the end check below sets it back to 0.
            parent.activity.curTimer = 1800 - runningTime;
            parent.activity.changeTimeValue(parent.activity.curTimer);
            parent.activity.progressProgramDisplay(parent.activity.curTimer);

            BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
            for (int i = 0; i < bdi.length; i++) {
                if (bdi[i].isBBluetoothEnable()
                        && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                        && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                    if (bdi[i].getMPatterns().isStarted()) {
                        // Sum of the durations of all patterns up to and including the current one
                        int mSum = 0;
                        for (int j = 0; j <= bdi[i].getMPatterns().getCurrentPatternIndex(); j++) {
                            // Stops the sum at the end of the duration array, so an index past the
                            // last pattern adds nothing more instead of reading out of bounds.
                            if (j == bdi[i].getMPatterns().getPatternSequenceTimerValue().length)
                                break;
                            mSum += bdi[i].getMPatterns().getPatternSequenceTimerValue()[j];
                        }
                        Log.e(parent.activity.TAG, "patternRemaining  : " + mSum);
                        // For example, durations {300, 600, 900} with current index 1 give mSum
                        // 900, so the switch to index 2 happens on the first tick at or after 900
                        // s. Only one step is taken per tick, so several missed boundaries are
                        // caught up over the following ticks.
                        if (mSum <= runningTime) {
                            // Program id 2 skips the per-unit display updates but still advances
                            // and resends patterns.
                            if (parent.activity.mProgramId != 2) {
                                parent.activity.completeProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());
                            }
                            bdi[i].getMPatterns().setCurrentPatternIndex(bdi[i].getMPatterns().getCurrentPatternIndex() + 1);
                            if (parent.activity.mProgramId != 2) {
                                parent.activity.nowPlayingProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());
                            }
                            Log.i(parent.activity.TAG, "bdi[i].getMPatterns().getCurrentPatternIndex() : " + bdi[i].getMPatterns().getCurrentPatternIndex());
                            parent.activity.sendBleProgramPattern(bdi[i]);
                            // G.currentPowerLevel is indexed by the device's position in the same
                            // device array.
                            parent.activity.sendPowerLevel(bdi[i], G.currentPowerLevel[i]);
                        }
                    }
                }
            }

            if (parent.activity.curTimer <= 0) {
                parent.activity.curTimer = 0;
                parent.activity.saveMyRecord();

                // The loop runs over the seekbar array but also indexes bdi with i, so bdi needs
                // at least as many entries as arrSeekBar.
                for (int i = 0; i < DashBoardActivityV2.arrSeekBar.length; i++) {
                    if (bdi[i].isBBluetoothEnable()
                            && bdi[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                            && bdi[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                        if (parent.activity.mProgramId != 2) {
                            parent.activity.completeProgramUnit(bdi[i].getMPatterns().getCurrentPatternIndex());
                        }

                        if (parent.activity.D) Log.e("BJHDB", "bdi[i].getBuwiTypeV2() : " + bdi[i].getBuwiTypeV2());

                        parent.activity.sendPowerLevel(bdi[i], 0);
                    }
                    // The slider and the stored level are reset for every slot, including devices
                    // that are not connected.
                    DashBoardActivityV2.arrSeekBar[i].setProgress(0);
                    parent.activity.setCurrentPowerLevel(i, 0);
                }

                parent.activity.sendPowerLevelZero();

                parent.activity.stopOperation();
                parent.activity.stopSong();
            }
        }
    }
}
