/*
 * Keeps one shared table of three BluetoothDeviceInfo slots and answers queries about it: how many
 * slots are connected, how many connected slots carry a BuwiType, and which slot matches a given
 * index, BuwiType or BuwiTypeV2. Callers normally reach the table through getInstance, which
 * builds it on first use. Every query walks the slots in index order and treats a slot as live
 * only when it is enabled and STATE_CONNECTED, so where several slots match, the lowest index
 * wins. It also holds a gender value and a Context set from outside.
 */
package com.prinonex.drmusic4;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiType;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.data.GenderType;

import lombok.Getter;
import lombok.Setter;

public class BluetoothDataSingleton {
    private static final String TAG = BluetoothDataSingleton.class.getSimpleName();

    private static BluetoothDataSingleton mInstance;
    private Context mContext = null;

    /**
     * Lombok generates the getter and setter. The getter returns the live array, so a caller
     * writing into it changes what every query here sees. The setter replaces the table whose
     * length the loops use.
     */
    @Getter @Setter private BluetoothDeviceInfo[] bluetoothDeviceInfos;
    /**
     * Fixed slot count: the constructor sizes the array with it, and getBluetoothDeviceInfo(int)
     * uses it as its upper bound.
     */
    private final int maxBluetoothDeviceCount = 3;

    /// 찾은 휴대폰의 성별
    private GenderType mGender;

    /**
     * 블루투스 연결되어 있는 장치 갯수
      */
    public int getConnectionDeviceCount() {
        // Example: slots that are enabled and connected, enabled but disconnected, and disabled
        // but connected give a count of 1.
        int count = 0;
        for (int i = 0 ; i<bluetoothDeviceInfos.length ; i++) {
            // A slot counts as connected only when it is enabled and its connection state is
            // STATE_CONNECTED; every lookup below uses this same pair of tests.
            if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED)
                count ++;
        }
        return count;
    }

    /**
     * Buwi용 기기 중에 블루투스 연결되어 있는 갯수
     */
    public int getBuwiConnectionDeviceCount() {
        int count = 0;
        for (int i = 0 ; i<bluetoothDeviceInfos.length ; i++) {
            // Uses the same live test as the plain count, plus a BuwiType other than NONE, so a
            // connected slot with no type set is left out.
            if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                && bluetoothDeviceInfos[i].getBuwiType() != BuwiType.NONE)
                count ++;
        }
        return count;
    }

    /**
     * 블루투스 연결되어 있는 부위 정보를 알고 싶으면 이걸 사용
     */
    public int getConnectionBuwiCount(){
        int count = 0;
        for(int i=0 ; i<bluetoothDeviceInfos.length ; i++){
            // Filters on the BuwiType ordinal being above zero rather than on a comparison with
            // NONE. The result equals getBuwiConnectionDeviceCount only when NONE is the enum's
            // first constant.
            if(bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                && bluetoothDeviceInfos[i].getBuwiType().ordinal() > 0){
                count++;
            }
        }
        return count;
    }


    public BluetoothDataSingleton() {
        // Creates all three slots up front so every loop can call methods on each element without
        // a null check.
        bluetoothDeviceInfos = new BluetoothDeviceInfo[maxBluetoothDeviceCount];

        for (int i=0 ; i<bluetoothDeviceInfos.length ; i++) {
            bluetoothDeviceInfos[i] = new BluetoothDeviceInfo();
        }
    }

    public static BluetoothDataSingleton getInstance() {
        // Creates the instance lazily on the first call and returns that same object afterwards.
        // Because the constructor is public, an instance built with new gets its own separate
        // table.
        if(mInstance == null)
            mInstance = new BluetoothDataSingleton();
        return mInstance;
    }

    public void setContext(Context mContext) {
        // Stored only; no query in this class reads it.
        this.mContext = mContext;
    }

    public BluetoothDeviceInfo getBluetoothDeviceInfo(int nBluetoothDeviceInfoIndex) {
        // Indexes of 3 or more return null instead of reaching the array. For 0 to 2 the slot is
        // returned whatever its connection state, unlike the type lookups.
        if (nBluetoothDeviceInfoIndex >= maxBluetoothDeviceCount) {
            return null;
        }

        return bluetoothDeviceInfos[nBluetoothDeviceInfoIndex];
    }

    public int getBluetoothDeviceInfoIndex(BluetoothDeviceInfo bluetoothDeviceInfo) {
        // The match is on BuwiTypeV2, not on the object itself, so any live slot of the same type
        // answers. -1 means the argument was null or no live slot has that type.
        if (bluetoothDeviceInfo == null) {
            return -1;
        }

        for (int i=0 ; i<bluetoothDeviceInfos.length ; i++) {
            if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                    && bluetoothDeviceInfos[i].getBuwiTypeV2() == bluetoothDeviceInfo.getBuwiTypeV2()) {
                return i;
            }
        }

        return -1;
    }

    public BluetoothDeviceInfo getBluetoothDeviceInfo(BuwiType buwiType) {
        // NONE is rejected up front, so a live slot with no type can never be returned from here.
        if (buwiType == BuwiType.NONE) {
            return null;
        }

        // Returns the lowest-index match, so if two live slots share a type, the later one is
        // never found.
        for (int i=0 ; i<bluetoothDeviceInfos.length ; i++) {
            if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                && bluetoothDeviceInfos[i].getBuwiType() == buwiType) {
                return (bluetoothDeviceInfos[i]);
            }
        }

        return null;
    }

    public BluetoothDeviceInfo getBluetoothDeviceInfo(BuwiTypeV2 buwiTypeV2) {
        // Mirrors the BuwiType lookup for the V2 type, with the same NONE rejection and
        // lowest-index rule.
        if (buwiTypeV2 == BuwiTypeV2.NONE) {
            return null;
        }

        for (int i=0 ; i<bluetoothDeviceInfos.length ; i++) {
            if (bluetoothDeviceInfos[i].isBBluetoothEnable() && bluetoothDeviceInfos[i].getMConnected() == BluetoothProfile.STATE_CONNECTED
                    && bluetoothDeviceInfos[i].getBuwiTypeV2() == buwiTypeV2) {
                return (bluetoothDeviceInfos[i]);
            }
        }

        return null;
    }

    public GenderType getmGender() {
        return mGender;
    }

    public void setmGender(GenderType mGender) {
        this.mGender = mGender;
    }

    public int getMaxBluetoothDeviceCount() {
        return maxBluetoothDeviceCount;
    }
}
