/*
 * Holds one public mutable field, the Android Context to pass along.
 */
package cn.galvilio.icdevicemanager.model.other;

import android.content.Context;

/**
 * What ICDeviceManager.initMgrWithConfig needs.
 */
public class ICDeviceManagerConfig {
    public Context context;
}
