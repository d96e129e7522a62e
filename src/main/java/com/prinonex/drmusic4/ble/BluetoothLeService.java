/*
 * Runs a bound Android service that opens and drives Bluetooth LE GATT connections for several
 * devices, each held as a slot in the device-info array from BluetoothDataSingleton. Callers bind
 * through LocalBinder, call initialize() once, then connect(), register the write and notify
 * characteristics, and send commands with writeCharacteristic(), which encrypts or hex-decodes the
 * text and queues it on the slot. One BluetoothGattCallback handles every connection, matching the
 * reporting gatt to a slot by device address. It reports results as app-local broadcasts carrying
 * the slot index, address, type ordinal and, for data, the raw characteristic bytes. Writes are
 * paced by a per-slot command lock that the write callback releases.
 */
package com.prinonex.drmusic4.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.data.BleCommand;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.BuwiType;
import com.prinonex.drmusic4.data.BuwiTypeV2;
import com.prinonex.drmusic4.etc.ByteXORer;
import com.prinonex.drmusic4.etc.EncryptCustom;
import com.prinonex.drmusic4.etc.Util;

import java.util.UUID;

/**
 * Connection state is kept per slot in the shared device-info array, not in this service, so any
 * number of devices can be handled by one instance.
 */
public class BluetoothLeService extends Service {
    /**
     * Broadcast actions sent by this service; each one is restricted to this app's package before
     * it is sent.
     */
    public final static String ACTION_GATT_CONNECTED           = "com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED        = "com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.prinonex.drmusic4.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE           = "com.prinonex.drmusic4.bluetooth.le.ACTION_DATA_AVAILABLE";


    //------------------------------------------
    public static final String EXTRA_BUWI           = "com.prinonex.drmusic4.bluetooth.le.EXTRA_BUWI";
    /**
     * EXTRA_ARRAY_ORDINAL carries the slot index in the device-info array, EXTRA_ADDRESS the
     * device address, EXTRA_BUWI an enum ordinal, and EXTRA_NOTIFY one of the int codes declared
     * below.
     */
    public static final String EXTRA_ARRAY_ORDINAL  = "com.prinonex.drmusic4.bluetooth.le.EXTRA_ARRAY_ORDINAL";
    public static final String EXTRA_ADDRESS        = "com.prinonex.drmusic4.bluetooth.le.EXTRA_ADDRESS";
    public static final String EXTRA_NOTIFY         = "com.prinonex.drmusic4.bluetooth.le.EXTRA_NOTIFY";
    //------------------------------------------

    public static final String            EXTRA_DATA = "com.prinonex.drmusic4.bluetooth.le.EXTRA_DATA";
    /**
     * Parsed once from ACGattAttributes; broadcastUpdate compares a characteristic's UUID against
     * these to pick the EXTRA_NOTIFY code.
     */
    public final static UUID UUID_DEVICE_STATUS_NOTIFY = UUID.fromString(ACGattAttributes.DEVICE_STATUS_NOTIFY);
    public final static UUID UUID_DEVICE_DATA_NOTIFY = UUID.fromString(ACGattAttributes.DEVICE_DATA_NOTIFY);

    public final static UUID UUID_MODEL_NUMBER_STRING = UUID.fromString(ACGattAttributes.MODEL_NUMBER_STRING);
    public final static UUID UUID_SERIAL_NUMBER_STRING = UUID.fromString(ACGattAttributes.SERIAL_NUMBER_STRING);
    public final static UUID UUID_HARDWARE_REVISION_STRING = UUID.fromString(ACGattAttributes.HARDWARE_REVISION_STRING);
    public final static UUID UUID_FIRMWARE_REVISION_STRING = UUID.fromString(ACGattAttributes.FIRMWARE_REVISION_STRING);
    public final static UUID UUID_SOFTWARE_REVISION_STRING = UUID.fromString(ACGattAttributes.SOFTWARE_REVISION_STRING);
    public final static UUID UUID_MANUFACTURER_NAME_STRING = UUID.fromString(ACGattAttributes.MANUFACTURER_NAME_STRING);

    /**
     * Values written into EXTRA_NOTIFY so receivers can tell which characteristic produced the
     * bytes in EXTRA_DATA.
     */
    public static final int STATUS_NOTIFY = 0x00;
    public static final int ASK_NOTIFY = 0x01;
    public static final int MODEL_NUMBER = 0x02;
    public static final int SERIAL_NUMBER = 0x03;
    public static final int HARDWARE_REVISION = 0x04;
    public static final int FIRMWARE_REVISION = 0x05;
    public static final int SOFTWARE_REVISION = 0x06;
    public static final int MANUFACTURER_NAME = 0x07;
    public static final int BODY_NOTIFY     = 0x08;
    public static final int DATA_NOTIFY     = 0x09;

    /**
     * The writeType argument of writeCharacteristic: DATA_WRITE text is hex-decoded, and every
     * other type is encrypted with the slot's private key.
     */
    public static final int CMD_WRITE     = 0x00;
    public static final int DATA_WRITE     = 0x01;
    public static final int DATE_WRITE    = 0x02;

    public final static String CMD_BATT_LEVEL = "BL";
    public final static String CMD_BATTERY = "B";
    public final static String CMD_LEVEL = "L";
    public final static String CMD_EMS = "E";
    public final static String CMD_LED = "C";
    public final static String CMD_DATE = "D";
    public final static String CMD_SERIAL = "N";

    /**
     * Values stored in a slot through setMConnected; connect() sets STATE_CONNECTING when it
     * starts or restarts a connection.
     */
    public final static int STATE_DISCONNECTED = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECTED = 2;

    /**
     * Key handed to the ByteXORer when initialize() runs and restored by resetXORKey(); changing
     * it afterwards only takes effect at the next initialize() or resetXORKey().
     */
    private String defaultKey = "SMD";
    /**
     * Gates most of the debug logging in this class; some error logs are written regardless.
     */
    private boolean D = true;
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    private BluetoothManager   mBluetoothManager;
    private BluetoothAdapter   mBluetoothAdapter;

    private boolean useXORer = false;
    /**
     * Both helpers are created in initialize(); before that call they are null, so changXORKey,
     * resetXORKey and the encrypt branch of writeCharacteristic need initialize() to have
     * succeeded first.
     */
    private ByteXORer mXORer;
    private EncryptCustom mEncrypt;

    /**
     * Call before initialize() for the new key to reach the ByteXORer, since initialize() builds
     * it from this value.
     */
    public void setDefaultKey(String defaultKey) {this.defaultKey = defaultKey;}
    public String getDefaultKey() {return this.defaultKey;}

    @Override
    public void onCreate() {super.onCreate();}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {return super.onStartCommand(intent, flags, startId);}

    @Override
    public void onDestroy() {super.onDestroy();}



    /**
     * Sends a state-only broadcast with no characteristic data; a null type is sent as the ordinal
     * of BuwiType.NONE so EXTRA_BUWI is always present.
     */
    private void broadcastUpdate(int i, String address, BuwiType buwi, final String action) {
        final Intent intent = new Intent(action);
        if (buwi == null) buwi = BuwiType.NONE;

        intent.putExtra(EXTRA_ARRAY_ORDINAL, i);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_BUWI, buwi.ordinal());
        // Limiting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Same as the BuwiType overload but writes a BuwiTypeV2 ordinal under the same EXTRA_BUWI key,
     * so receivers must know which enum to decode it with.
     */
    private void broadcastUpdate(int i, String address, BuwiTypeV2 buwi, String action)
    {
        final Intent intent = new Intent(action);
        if ( buwi == null ) buwi = BuwiTypeV2.NONE;

        intent.putExtra( EXTRA_ARRAY_ORDINAL, i );
        intent.putExtra( EXTRA_ADDRESS, address );
        intent.putExtra( EXTRA_BUWI, buwi.ordinal());
        intent.setPackage( getPackageName() );
        sendBroadcast( intent );
    }

    /**
     * Carries only the type ordinal, without slot index or address.
     */
    private void broadcastUpdate(final BuwiType buwi, final String action) {
        final Intent intent = new Intent(action);
        BuwiType type = buwi;
        if (type == null) type = BuwiType.NONE;
        intent.putExtra(EXTRA_BUWI, type.ordinal());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // BuwiType.java의 상태 정보와 데이터를 broadcast 한다 .
    private void broadcastUpdate(int i, String address, BuwiType buwi, final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);


        // These checks are independent, so a later match would overwrite an earlier EXTRA_NOTIFY;
        // when no UUID matches, EXTRA_NOTIFY is left out and receivers see their own default.
        if (UUID_DEVICE_STATUS_NOTIFY.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, STATUS_NOTIFY);
        }
        if (UUID_DEVICE_DATA_NOTIFY.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, DATA_NOTIFY);
        }

        if (UUID_MODEL_NUMBER_STRING.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, MODEL_NUMBER);
        }
        if (UUID_SERIAL_NUMBER_STRING.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, SERIAL_NUMBER);
        }
        if (UUID_FIRMWARE_REVISION_STRING.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, FIRMWARE_REVISION);
        }
        if (UUID_HARDWARE_REVISION_STRING.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, HARDWARE_REVISION);
        }
        if (UUID_SOFTWARE_REVISION_STRING.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, SOFTWARE_REVISION);
        }

        if (UUID_MANUFACTURER_NAME_STRING.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_NOTIFY, MANUFACTURER_NAME);
        }
        // Empty or null values are not attached, so a missing EXTRA_DATA means the read or
        // notification carried no bytes.
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            intent.putExtra(EXTRA_DATA, data);
        }

        // Null falls back to NONE so the ordinal lookup below cannot fail on a null type.
        if (buwi == null) buwi = BuwiType.NONE;
        intent.putExtra(EXTRA_BUWI, buwi.ordinal());

        intent.putExtra(EXTRA_ARRAY_ORDINAL, i);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // BuwiTypeV2.java의 상태 정보와 데이터를 broadcast 한다.
    private void broadcastUpdate(int i, String address, BuwiTypeV2 buwi, String action, BluetoothGattCharacteristic characteristic)
    {
        final Intent intent = new Intent(action);

        // Example: a serial-number read on slot 2 yields EXTRA_NOTIFY 3, EXTRA_ARRAY_ORDINAL 2,
        // the device address, the slot's BuwiTypeV2 ordinal and the raw bytes.
        if (UUID_DEVICE_STATUS_NOTIFY.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, STATUS_NOTIFY);
        }
        if (UUID_DEVICE_DATA_NOTIFY.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, DATA_NOTIFY);
        }

        if (UUID_MODEL_NUMBER_STRING.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, MODEL_NUMBER);
        }
        if (UUID_SERIAL_NUMBER_STRING.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, SERIAL_NUMBER);
        }
        if (UUID_FIRMWARE_REVISION_STRING.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, FIRMWARE_REVISION);
        }
        if (UUID_HARDWARE_REVISION_STRING.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, HARDWARE_REVISION);
        }
        if (UUID_SOFTWARE_REVISION_STRING.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, SOFTWARE_REVISION);
        }

        if (UUID_MANUFACTURER_NAME_STRING.equals(characteristic.getUuid()))
        {
            intent.putExtra(EXTRA_NOTIFY, MANUFACTURER_NAME);
        }
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0)
        {
            intent.putExtra(EXTRA_DATA, data);
        }

        if ( buwi == null) buwi = BuwiTypeV2.NONE;
        intent.putExtra( EXTRA_BUWI, buwi.ordinal());

        intent.putExtra(EXTRA_ARRAY_ORDINAL, i);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // 자신의 binder 클래스
    public class LocalBinder extends Binder {
        /**
         * Returns this running instance, so a client in the same process calls the service's
         * methods directly without any IPC marshalling.
         */
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    // bind 방식으로 동작하는 것. bind의 대상이 되는 binder 객체를 반환
    private final IBinder mBinder = new LocalBinder();
    /**
     * Every bind returns the same LocalBinder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (D) Log.i(TAG, "onBind");
        return mBinder;
    }

    /**
     * Unbinding runs close() and removes any foreground notification before the default unbind
     * handling.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (D) Log.i(TAG, "onUnbind");
        close();
        // 현재 서비스가 foreground인 경우, notification을 지운다.
        stopForeground(true);
        return super.onUnbind(intent);
    }

    /**
     * Returns false when the BluetoothManager or adapter is unavailable; in that case
     * mBluetoothAdapter stays null and connect, disconnect, read and write all return early.
     */
    public boolean initialize() {
        Log.i(TAG, "initialize service");

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // The manager is cached across calls, but the adapter is fetched again on each call.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        // Recreated on every call, so any key set through changXORKey is replaced by defaultKey
        // whenever initialize() runs again.
        mXORer = new ByteXORer(defaultKey);
        mEncrypt = new EncryptCustom();
        // Gives the shared singleton a context, which it has no other way of receiving from this
        // class.
        BluetoothDataSingleton.getInstance().setContext ( getBaseContext ());


        return true;
    }

    /**
     * Replaces the key of the current ByteXORer only; a later initialize() or resetXORKey()
     * restores defaultKey.
     */
    public void changXORKey(String key) { mXORer.setKey(key); }
    public void setUseXORer(boolean flag) {useXORer = flag;}
    public void resetXORKey(){
        Log.i(TAG, "resetXORKey");
        mXORer.setKey(defaultKey);
    }

    /** 
    * bluetooth gatt callback  ---------------------------------------  start !!!
    */ 
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Read once when the callback object is built, while the public methods read the array on
        // each call; the callbacks therefore see only slots reachable through this reference.
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        // connection status를 수신하면 호출 (간혹 status값이 133이 발생하기도 함)
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Slots are matched by comparing the stored gatt's device address with the reporting
            // gatt's, and the first match stops the loop.
            String intentAction;
            if( D ) Log.i(TAG, "status:" + status + ",newState:" + newState +  "address : " + gatt.getDevice().getAddress());

            // 데이터 송수신 준비가 되면 ACTION_GATT_CONNECTED 이벤트 발생
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                for ( int i = 0; i < bdi.length; i++ )
                {
                    // On connect, only enabled slots that already hold a gatt are considered; an
                    // event with no such match sends no broadcast.
                    if ( bdi[i].isBBluetoothEnable() && bdi[i].getMBluetoothGatt() != null )
                    {
                        if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals (gatt.getDevice().getAddress()) )
                        {
                            if (D) Log.e(TAG, "STATE_CONNECTED gatt found!!! address : " + gatt.getDevice().getAddress());
                            intentAction = ACTION_GATT_CONNECTED;
                            // The connected broadcast is sent before discovery starts, and
                            // discovery runs on the slot's stored gatt; its result arrives in
                            // onServicesDiscovered.
                            broadcastUpdate(i, gatt.getDevice().getAddress(), BuwiTypeV2.NONE , intentAction);
                            // Attempts to discover services after successful connection.
                            Log.i(TAG, "STATE_CONNECTED Attempting to start service discovery:" +
                                    bdi[i].getMBluetoothGatt().discoverServices());
                            break;
                        }
                        else if (bdi[i].getMBluetoothGatt() != null)
                        {
                            Log.e(TAG, "STATE_CONNECTED gatt not found !!!! , address : " + bdi[i].getMBluetoothGatt().getDevice().getAddress() + ", gatt address : " + gatt.getDevice().getAddress());
                        }
                    }
                }
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnect events check every slot that holds a gatt, whether or not the slot is
                // enabled.
                for ( int i = 0; i < bdi.length; i++ )
                {
                    if (bdi[i].getMBluetoothGatt() != null){
                        if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(gatt.getDevice().getAddress()) )
                        {
                            if (D) Log.e(TAG, "STATE_DISCONNECTED gatt found!!! address : " + gatt.getDevice().getAddress());
                            intentAction = ACTION_GATT_DISCONNECTED;
                            final String address = bdi[i].getMBluetoothGatt().getDevice().getAddress();
                            // 연결 오류(133) 발생시, 연결을 끊고 1초 뒤에 다시 연결한다.
                            if (status == 133)	{
                                // For status 133 the connection is dropped and a fresh
                                // connect(address) is posted to the main thread 1000 ms later; the
                                // disconnected broadcast below is still sent, so receivers see the
                                // drop before the retry.
                                String model = Build.MODEL;
                                if(D) Log.i(TAG, "model:" + model);
                                if (D) Log.i(TAG, "ReConnected to GATT server.");
                                disconnect(address);
                                // Posting to the main looper runs connect() off the binder
                                // callback thread after the delay, with the address captured in a
                                // final local.
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                connect(address);
                                            }
                                        }, 1000);

                            }
                            // The broadcast uses BuwiTypeV2.NONE, not the slot's own type.
                            broadcastUpdate(i, gatt.getDevice().getAddress(), BuwiTypeV2.NONE , intentAction);
                            // disconnect() finds the slot by its device-info address and acts only
                            // if that slot is enabled and still holds a gatt.
                            disconnect(gatt.getDevice().getAddress());
                            break;
                        }
                        else
                        {
                            Log.e(TAG, "STATE_DISCONNECTED gatt not found !!!! , address : " + bdi[i].getMBluetoothGatt().getDevice().getAddress() + ", gatt address : " + gatt.getDevice().getAddress());
                        }
                    }

                }

            }
        }

        // Only a successful discovery is broadcast; any other status is just logged, so receivers
        // waiting for ACTION_GATT_SERVICES_DISCOVERED get nothing on failure.
        @Override
        public void onServicesDiscovered( BluetoothGatt gatt, int status ) {
            if( D ) Log.e(TAG, "onServicesDiscovered status : " + status );

            if( status == BluetoothGatt.GATT_SUCCESS ) {

                for ( int i = 0; i < bdi.length; i ++ ) {
                    if ( bdi[i].getMBluetoothGatt() != null )
                    {
                        if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals( gatt.getDevice().getAddress() ) )
                        {
                            if (D) Log.e(TAG, "onServicesDiscovered gatt found!!! address : " + gatt.getDevice().getAddress());
                            String intentAction = ACTION_GATT_SERVICES_DISCOVERED;
                            // Receivers use the slot index and address in this broadcast to look
                            // up characteristics and register them through the
                            // set*WriteCharacteristic and setCharacteristicNotification methods.
                            broadcastUpdate( i, gatt.getDevice().getAddress(), BuwiTypeV2.NONE, intentAction);
                            break;
                        }
                        else
                        {
                            Log.e(TAG, "onServicesDiscovered gatt not found !!!! , address : " + bdi[i].getMBluetoothGatt().getDevice().getAddress() + ", gatt address : " + gatt.getDevice().getAddress());
                        }
                    }
                }
            }
            else {
                Log.w( TAG, "onServicesDiscovered received: " + status );
            }
        }

        // Failed reads are dropped after logging the status; a successful one is forwarded with
        // the slot's BuwiTypeV2 and the characteristic bytes.
        @Override
        public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status ) {

            Log.e( TAG, "onCharacteristicRead status : " + status );
            if( status == BluetoothGatt.GATT_SUCCESS ) {
                for ( int i = 0; i < bdi.length; i ++ ) {
                    if ( bdi[i].getMBluetoothGatt() != null )
                    {
                        if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals( gatt.getDevice().getAddress() ) )
                        {
                            if (D) Log.e(TAG, "onCharacteristicRead gatt found!!! address : " + gatt.getDevice().getAddress());
                            // The type attached is whatever the slot currently holds, so a slot
                            // with a null type is sent as NONE.
                            BuwiTypeV2 type = bdi[i].getBuwiTypeV2();
                            String intentAction = ACTION_DATA_AVAILABLE;
                            broadcastUpdate( i, gatt.getDevice().getAddress(), type, intentAction, characteristic );
                            break;
                        }
                        else
                        {
                            Log.e(TAG, "onCharacteristicRead g, address : " + bdi[i].getMBluetoothGatt().getDevice().getAddress() + ", gatt address : " + gatt.getDevice().getAddress());
                        }
                    }
                }

            }
        }

        // Notifications carry no status, so every change from a matched slot is broadcast as
        // ACTION_DATA_AVAILABLE with the characteristic's current value.
        @Override
        public void onCharacteristicChanged( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic ) {
            if( D ) Log.e(TAG, "onCharacteristicChanged" );

            for ( int i = 0; i < bdi.length; i ++ ) {
                if ( bdi[i].getMBluetoothGatt() != null )
                {

                    if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals( gatt.getDevice().getAddress() ) )
                    {
                        Log.e(TAG, "onCharacteristicChanged gatt found!!! address : " + gatt.getDevice().getAddress());
                        BuwiTypeV2 type = bdi[i].getBuwiTypeV2();
                        String intentAction = ACTION_DATA_AVAILABLE;
                        broadcastUpdate( i, gatt.getDevice().getAddress(), type, intentAction, characteristic );
                        break;
                    }
                    else
                    {
                        Log.e(TAG, "onCharacteristicChanged g, address : " + bdi[i].getMBluetoothGatt().getDevice().getAddress() + ", gatt address : " + gatt.getDevice().getAddress());
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status )
        {
            // The write status is not checked, so the slot's lock is released after failed writes
            // as well as successful ones.
            super.onCharacteristicWrite( gatt, characteristic, status );

            /**
             * 20ms 딜레이 후 커맨드 lock을 풀어 다음 커맨드를 보낼 수 있게 한다.
             */
            try{Thread.sleep(20);}catch(Exception e){Log.e(TAG, "onCharacteristicWrite sleep exception");}

            // The 20 ms sleep blocks the thread that called this callback before the lock is
            // released; the loop then frees the lock of the first slot whose gatt address matches.
            int i;
            for ( i= 0; i < bdi.length; i ++ )
            {
                if ( bdi[i].getMBluetoothGatt() != null)
                {
                    if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(gatt.getDevice().getAddress()) )
                    {
                        // Releasing here is the only place in this class that frees the lock,
                        // which lets the slot send its next queued command.
                        bdi[i].commandLockRelease();
                        break;
                    }
                    else
                    {
                        Log.i(TAG, "onCharacteristicWrite gatt not found !!!! , address : " + bdi[i].getMBluetoothGatt().getDevice().getAddress() + ", gatt address : " + gatt.getDevice().getAddress());
                    }
                }
            }
        }

    };
    /**=======================================================end !!!=============**/



    public void close() {}

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect(String address) {
        // Returns false at once if initialize() has not produced an adapter or no address was
        // given.
        if ( mBluetoothAdapter == null || address == null ) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.(Adapter:"+mBluetoothAdapter+"),(address:"+address+")");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if ( D ) Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection. address : " + address);
        // First pass: a slot marked STATE_CONNECTED whose gatt has this address is reconnected
        // through its existing gatt instead of opening a new one.
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for ( int i = 0; i <  bdi.length; i ++ )
        {
            if ( D ) Log.d( TAG, "connnect i : " + i + ", isBluetoothEnable : " + bdi[i].isBBluetoothEnable());
            if ( bdi[i].getMConnected() == BluetoothLeService.STATE_CONNECTED )
            {
                if ( bdi[i].getMBluetoothGatt() != null )
                {
                    if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(address) )
                    {
                        if ( D ) Log.e( TAG, "testtesttestBJH");
                        // BluetoothGatt.connect() only starts the reconnect; true here means the
                        // request was accepted, and the result comes back through
                        // onConnectionStateChange.
                        if ( bdi[i].getMBluetoothGatt().connect() ) {
                            if ( D ) Log.e( TAG, "testtesttestBJH 11111111111");
                            bdi[i].setMConnected(STATE_CONNECTING);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }


        }

        // The second pass below matches slots by their stored device-info address rather than by a
        // gatt, so it also works for slots that have never connected.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }


        // A new connection is opened only for an enabled slot whose stored device info has this
        // address; with no such slot false is returned. The slot's previous gatt is closed and the
        // new one stored before the state is set, so later callbacks can match it by address.
        for ( int i = 0; i < bdi.length; i ++ ) {
            // Disabled slots are skipped, so connect() returns false for a device whose only slot
            // is disabled.
            if ( !bdi[i].isBBluetoothEnable() ) continue;
            if ( bdi[i].getDeviceInfo().getAddress().equals(address) )
            {
                // Closing the old gatt before replacing it stops the slot from holding two live
                // connections to the same device.
                if ( bdi[i].getMBluetoothGatt() != null ) bdi[i].getMBluetoothGatt().close();
                // We want to directly connect to the device, so we are setting the autoConnect
                // parameter to false.
                bdi[i].setMBluetoothGatt ( device.connectGatt( getBaseContext(), false, mGattCallback ));
                if ( D ) Log.d( TAG, "Trying to create a new connection." );
                // Only the first enabled slot with this address gets the new connection, after
                // which the method returns.
                bdi[i].setMConnected(STATE_CONNECTING);
                return true;
            }


        }
        // Reached when no enabled slot holds device info for this address.
        return false;
    }

    /**
     * Matches enabled slots by their stored device-info address; a slot with no gatt yet has
     * nothing to disconnect. The state change comes back through onConnectionStateChange.
     */
    public void disconnect(String address) {
        // Returns without effect before initialize() succeeds or when no address is given.
        if ( mBluetoothAdapter == null || address == null ) {
            Log.w(TAG, "disconnect BluetoothAdapter not initialized or unspecified address.(Adapter:"+mBluetoothAdapter+"),(address:"+address+")");
            return;
        }

        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        for ( int i = 0; i <  bdi.length; i ++ )
        {
            if ( bdi[i].isBBluetoothEnable() )
            {
                // Example: if slots 0 and 3 both hold this address, only slot 0 is disconnected,
                // since the loop stops at the first enabled match.
                if ( bdi[i].getDeviceInfo().getAddress().equals(address) )
                {
                    if ( bdi[i].getMBluetoothGatt() != null ) bdi[i].getMBluetoothGatt().disconnect();
                    break;
                }

            }
        }
    }

    /**
     * Read service characteristic on the associated remote device.  The read result is reported
     * asynchronously
     * through the {@code BluetoothGattCallback#onCharacteristicRead
     * (android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     * mBluetoothGatt가 초기화되지 않았거나 device가 없으면 아무런 일도 하지 않는다.
     */
    public void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The passed gatt only supplies the address; the read is issued on the matching slot's
        // stored gatt.
        if (mBluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        for ( int i = 0; i < bdi.length; i ++ )
        {
            if ( bdi[i].isBBluetoothEnable() )
            {
                if ( bdi[i].getMBluetoothGatt() != null )
                {
                    if ( bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(gatt.getDevice().getAddress()) )
                    {
                        // The read is asynchronous; its result arrives in onCharacteristicRead,
                        // which broadcasts it with the slot index.
                        bdi[i].getMBluetoothGatt().readCharacteristic(characteristic);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike the command and data setters, this loop has no break, so every enabled slot whose
     * gatt has this address receives the characteristic.
     */
    public void setDateWriteCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for ( int i  = 0; i < bdi.length; i ++ )
        {
            if ( bdi[i].isBBluetoothEnable() )
            {
                if ( bdi[i].getMBluetoothGatt() != null )
                {
                    if (bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                        bdi[i].setMDateWriteCharacteristic(characteristic);
                    }
                }
            }
        }
    }
    // write characteristic 수신 일 경우 시나리오
    public void setCmdWriteCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Stores the command characteristic for the matching slot, then runs the write callback
        // directly so that slot's command lock is released before any command is sent.
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();

        if( D ) Log.e( TAG, "setCmdWriteCharacteristic START " );

        for (int i = 0; i < bdi.length; i++) {
            if (bdi[i].isBBluetoothEnable()) {
                if (bdi[i].getMBluetoothGatt() != null) {


                    if (D)Log.e(TAG, "setCmdWriteCharacteristic bdi["+i+"].getMBluetoothGatt().getDevice().getAddress() :  " + bdi[i].getMBluetoothGatt().getDevice().getAddress());
                    if (bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                        bdi[i].setMCmdWriteCharacteristic(characteristic);
                        // Calling the callback directly also sleeps 20 ms on the caller's thread
                        // before the lock is released.
                        mGattCallback.onCharacteristicWrite( bdi[i].getMBluetoothGatt() ,characteristic , BluetoothGatt.GATT_SUCCESS );
                        break;
                    }
                }
            }
        }
        if( D ) Log.e(TAG, "setCmdWriteCharacteristic END ");
    }


    // data write characteristic 수신 일 경우 시나리오
    public void setDataWriteCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Stores the data-write characteristic on the first enabled slot whose gatt has this
        // address; writeCharacteristic refuses to send until both this and the command
        // characteristic are set.
        BluetoothDeviceInfo[] bdi = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for ( int i  = 0; i < bdi.length; i ++ )
        {
            if ( bdi[i].isBBluetoothEnable() )
            {
                if ( bdi[i].getMBluetoothGatt() != null )
                {
                    if (bdi[i].getMBluetoothGatt().getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                        Log.e(TAG, "setCmdWriteCharacteristic == ");
                        bdi[i].setMDataWriteCharacteristic(characteristic);
                        break;
                    } else {
                        Log.e(TAG, "setCmdWriteCharacteristic != ");
                    }
                }
            }
        }
    }

    /**
     * Returns without sending before initialize() succeeds; since mEncrypt is created only after
     * the adapter check in initialize(), a non-null adapter means the encrypt helper exists.
     */
    public void writeCharacteristic(BluetoothDeviceInfo bdi, int writeType, String data) {
        if (mBluetoothAdapter == null || bdi.getMBluetoothGatt() == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Both characteristics must be registered even when only one kind of write is used.
        if (bdi.getMCmdWriteCharacteristic() == null || bdi.getMDataWriteCharacteristic() == null) {
            Log.w(TAG, "address : " + bdi.getDeviceInfo().getAddress()+ ", writeCharacteristic is null");
            return;
        }

        // Example: writeType DATA_WRITE with "0A1B" is hex-decoded through Util.hexToByteArray,
        // while CMD_WRITE or DATE_WRITE text is encrypted with the slot's private key.
        byte[] value = null;
        if(writeType == DATA_WRITE)
            value = Util.hexToByteArray(data);
        else
            value = mEncrypt.encryptData(data, bdi.getPrivateKey());

        // The bytes are queued on the slot with their write type instead of being written here;
        // the slot sends them under its command lock, which onCharacteristicWrite releases.
        bdi.writeValueQueueing(new BleCommand(writeType, value));
    }


    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        // Only the device status and device data characteristics are acted on; any other
        // characteristic is ignored without a log.
        if (mBluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if(UUID_DEVICE_STATUS_NOTIFY.equals(characteristic.getUuid()))
        {

            // Enables local delivery first. The descriptor write then asks the device to start
            // or stop sending notifications.
            gatt.setCharacteristicNotification(characteristic, enabled);
            // The client characteristic configuration descriptor is looked up by its standard UUID
            // from ACGattAttributes and is then given the enable or disable value.
            BluetoothGattDescriptor uuid = characteristic.getDescriptor(UUID.fromString(ACGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            if(D)Log.i(TAG, "device status descriptor:" + uuid.getUuid());
            uuid.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(uuid);
        }
        // Same two steps for the data characteristic, so notifications from both can arrive
        // through onCharacteristicChanged.
        if(UUID_DEVICE_DATA_NOTIFY.equals(characteristic.getUuid())) {
            gatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor uuid = characteristic.getDescriptor(UUID.fromString(ACGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            if(D)Log.i(TAG, "device data descriptor:" + uuid.getUuid());
            uuid.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(uuid);
        }
    }

}
