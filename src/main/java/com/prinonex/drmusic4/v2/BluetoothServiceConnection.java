/*
 * Binds the dashboard activity to the BLE service. When the service connects, the service instance
 * from the binder is stored in the activity's mBluetoothLeService field, and each enabled,
 * connected device whose type is not NONE is sent its program pattern. When it disconnects, the
 * field is set back to null, so code reading it afterwards sees null.
 */
package com.prinonex.drmusic4.v2;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.ble.BluetoothLeService;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiTypeV2;

class BluetoothServiceConnection implements ServiceConnection {

    final DashBoardActivityV2 activity;

    BluetoothServiceConnection(DashBoardActivityV2 activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName componentName, IBinder service) {
        if (activity.D) Log.i(activity.TAG, "onServiceConnected");
        // The cast assumes the binder is the BLE service's own LocalBinder; any other binder type
        // throws ClassCastException here.
        activity.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

        if (activity.D) Log.i(activity.TAG, "onServiceConnected defaultkey : " + activity.mBluetoothLeService.getDefaultKey());

        BluetoothDeviceInfo[] btDevInfos = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for (int i = 0; i < btDevInfos.length; i++) {
            // Only devices that are enabled, in STATE_CONNECTED and of a type other than NONE get
            // a pattern; all others are skipped silently.
            if (btDevInfos[i].isBBluetoothEnable() && btDevInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED && btDevInfos[i].getBuwiTypeV2() != BuwiTypeV2.NONE) {
                if (activity.D) Log.i(activity.TAG, "onServiceConnected sendBleProgramPattern()");
                activity.sendBleProgramPattern(btDevInfos[i]);
            }
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        if (activity.D) Log.i(activity.TAG, "onServiceDisconnected");
        activity.mBluetoothLeService = null;
    }
}
