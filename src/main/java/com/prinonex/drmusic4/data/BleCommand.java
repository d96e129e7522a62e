/*
 * Wraps one outgoing BLE write: a target selector and a payload, which execute sends through the
 * characteristics and GATT handle held in a BluetoothDeviceInfo. Both targets use
 * write-without-response, so a true result only means the write was handed to the stack, not that
 * the device acknowledged it.
 */
package com.prinonex.drmusic4.data;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.prinonex.drmusic4.ble.BluetoothLeService;

public class BleCommand {

    private boolean D= false;

    // 0: write to the command characteristic
    // 1: write to the data characteristic
    int writeChar;
    byte[] data;

    public BleCommand(int writeChar,byte[] data) {
        this.writeChar = writeChar;
        this.data = data;
    }

    /**
     * Returns false if writeChar matches neither CMD_WRITE nor DATA_WRITE, or if the target
     * characteristic is missing.
     */
    public boolean execute(BluetoothDeviceInfo bdi) {
        boolean ret = false;
        if(writeChar==BluetoothLeService.CMD_WRITE){
            try {
                // Pauses 100/5 = 20 ms before every command write. Calling wait requires holding
                // the thread object's monitor, hence the synchronized block, and an interrupt
                // silently cuts the pause short.
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(100/5L);
                }
            } catch (InterruptedException e) { }
            if (bdi.getMCmdWriteCharacteristic() != null) {
                bdi.getMCmdWriteCharacteristic().setValue(data);
                bdi.getMCmdWriteCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                // With no GATT handle the command is skipped and false is returned, with no log
                // entry.
                if (bdi.getMBluetoothGatt() != null) {
                    ret = bdi.getMBluetoothGatt().writeCharacteristic(bdi.getMCmdWriteCharacteristic());
                    if (D & !ret) {
                        Log.e("BleCommand ", "" + ret);
                    }
                }
            }else{
                Log.e("BleCommand ","bdi.getMCmdWriteCharacteristic() == null, gatt null !!!");
            }
        }
        if(writeChar==BluetoothLeService.DATA_WRITE){
            if (bdi.getMDataWriteCharacteristic() != null) {
                bdi.getMDataWriteCharacteristic().setValue(data);
                bdi.getMDataWriteCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                ret = bdi.getMBluetoothGatt().writeCharacteristic(bdi.getMDataWriteCharacteristic());
                if (!ret) {
                    Log.e("BleCommand ", "" + ret);
                }
            }else{
                Log.e("BleCommand ","bdi.getMDataWriteCharacteristic() == null, gatt null !!!");
            }
        }
        return ret;
    }
}
