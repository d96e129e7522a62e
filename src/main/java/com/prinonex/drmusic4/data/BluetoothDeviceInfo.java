/*
 * Keeps the state of one Bluetooth LE device (GATT handle, write characteristics, encryption
 * helper and key, body-part type, UI tag data) and sends commands to it one at a time.
 * writeValueQueueing passes each command to a single-thread executor. Each runnable must take the
 * one permit of a fair semaphore before it executes. Within this class that permit is given back
 * only by dequeueCommand or commandLockRelease, so one of them must be called after each command
 * finishes or the next command stays blocked. Lombok's @Data generates the accessors.
 */
package com.prinonex.drmusic4.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.prinonex.drmusic4.etc.EncryptCustom;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import lombok.Data;

@Data
public class BluetoothDeviceInfo {

    /**
     * Only gates the queue-size log in writeValueQueueing.
     */
    private boolean D = false;
    private String TAG = "BluetoothDeviceInfo";
    private boolean bBluetoothEnable;
    private int mConnected;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCmdWriteCharacteristic = null;
    private BluetoothGattCharacteristic mDataWriteCharacteristic = null;
    private BluetoothGattCharacteristic mDateWriteCharacteristic = null;
    private BuwiType buwiType;
    private BuwiTypeV2 buwiTypeV2;
    private DeviceInfo deviceInfo;
    private LinkedList<BleCommand> writeDataQueue;
    private Patterns mPatterns;
    private EncryptCustom mEncrypt;
    private String privateKey;
    private boolean isWriting;
    private String strTag;
    private Drawable backgroundColor;
    private int uiId;
    private BleCommand LastBleCommand;

    private Executor mCommandExecutor;
    private Semaphore mCommandLock;

    private String[] arrPatternCommand;
    private int PatternRetryIndex;

    public BluetoothDeviceInfo() {
        this.bBluetoothEnable = false;
        this.mConnected = BluetoothGatt.STATE_DISCONNECTED;

        this.deviceInfo = new DeviceInfo();
        this.writeDataQueue = new LinkedList<>();
        this.mEncrypt = new EncryptCustom();
        this.privateKey = "SMD";
        this.isWriting = false;
        this.strTag = "";
        this.uiId = 0;
        this.backgroundColor = null;
        this.buwiType = BuwiType.NONE;
        this.buwiTypeV2 = BuwiTypeV2.NONE;
        this.LastBleCommand = null;
        // The single worker thread runs command runnables in the order they are submitted, and the
        // semaphore with one permit lets only one command run at a time.
        this.mCommandExecutor = Executors.newSingleThreadExecutor();
        this.mCommandLock = new Semaphore(1, true);

        this.arrPatternCommand = new String[] {"H,0", "H,1", "H,2"};

        this.PatternRetryIndex = 99;


    }

    /**
     * Closes the GATT before dropping it and restores the constructor defaults, but keeps the
     * executor, semaphore, isWriting, arrPatternCommand and the mPatterns instance, whose own
     * parameters are reset instead.
     */
    public void initialBluetoothDeviceInfo() {
        // Read before deviceInfo is replaced below, so the log names the device being reset.
        String strAddress = deviceInfo.getAddress();

        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        this.bBluetoothEnable = false;
        this.mConnected = BluetoothGatt.STATE_DISCONNECTED;

        this.deviceInfo = new DeviceInfo();
        this.writeDataQueue = new LinkedList<>();
        this.mCmdWriteCharacteristic = null;
        this.mDataWriteCharacteristic = null;
        this.mDateWriteCharacteristic = null;
        this.mEncrypt = new EncryptCustom();
        this.privateKey = "SMD";
        this.backgroundColor = null;
        this.strTag = "";
        this.uiId = 0;
        this.buwiType = BuwiType.NONE;
        this.buwiTypeV2 = BuwiTypeV2.NONE;
        this.LastBleCommand = null;
        this.PatternRetryIndex = 99;

        if (this.mPatterns != null) this.mPatterns.initialParametersPatterns();
        Log.e(TAG, "블루투스 완전 초기화 !!!!! 함~!!! initialBluetoothDeviceInfo() address : " + strAddress);
    }

    public void resetPrivateKey() {
        this.privateKey = "SMD";
    }

    public void resetWriteValueQueue() {
        this.writeDataQueue.clear();
    }

    /**
     * Offers the command and then polls the head under the queue's lock. Every call adds one item
     * and removes one, so from an empty queue the polled command is the one just offered, and it
     * is recorded as LastBleCommand.
     */
    public void writeValueQueueing(BleCommand mCommand) {
        synchronized (writeDataQueue) {
            this.writeDataQueue.offer(mCommand);

            if (this.D) Log.i(TAG, "writeValueQueueing queue size : " + writeDataQueue.size());

            this.LastBleCommand = this.writeDataQueue.poll();

            ExecuteCommandRunnable mExecuteCommandRunnable = new ExecuteCommandRunnable(this, LastBleCommand);
            mCommandExecutor.execute(mExecuteCommandRunnable);
        }
    }

    /**
     * Returns the command permit, which unblocks the next waiting runnable.
     */
    public void dequeueCommand() {
        this.mCommandLock.release();

    }

    /**
     * Does the same as dequeueCommand: releases one permit.
     */
    public void commandLockRelease() {
        this.mCommandLock.release();
    }

    class ExecuteCommandRunnable implements Runnable {
        /**
         * Built when the runnable is constructed, so it is tied to the Looper of the thread that
         * called writeValueQueueing, and the retries below run there rather than on the executor
         * thread.
         */
        Handler _handler = new Handler();
        BleCommand mCommand;
        BluetoothDeviceInfo bdi;

        public ExecuteCommandRunnable(BluetoothDeviceInfo bdi, BleCommand mCommand) {
            this.mCommand = mCommand;
            this.bdi = bdi;
        }

        @Override
        public void run() {
            // Blocks the executor thread until the previous command's permit is released; run
            // never releases it itself.
            mCommandLock.acquireUninterruptibly(); // 현재 쓰레드가 동작 완료될때까지 다음 쓰레드를 접근하지 못하도록 한다...

            // Tries a command up to four times in total, 30 ms apart. For example, failures at
            // about 0, 30 and 60 ms lead to a last attempt at about 90 ms, whose result is
            // ignored.
            if (!this.mCommand.execute(this.bdi)) {
                _handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (!mCommand.execute(bdi)) {
                                    _handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!mCommand.execute(bdi)) {
                                                        _handler.postDelayed(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mCommand.execute(bdi);
                                                                    }
                                                                }, 30);
                                                    }
                                                }
                                            }, 30);
                                }
                            }
                        }, 30);
            }
        }

    }

}
