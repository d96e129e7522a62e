/*
 * A list adapter that shows scanned Bluetooth devices from one of two lists, chosen by the list
 * type string. "xpad" selects the btDeviceInfo list, and any other value, null included, selects
 * the ICScanDeviceInfo list. Scanning code fills the lists through the matching addDevice
 * overload, which drops duplicates by address. getCount, getItem, getView and clear each act on
 * whichever list the type selects at the time of the call. setListType therefore switches which
 * list is shown and cleared, and the other list keeps its contents.
 */
package com.prinonex.drmusic4.v2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo;

import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.btDeviceInfo;
import com.prinonex.drmusic4.etc.Debug;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapterV2 extends BaseAdapter {

    /**
     * When false, the per-device log lines in addDevice and getView are skipped.
     */
    private boolean D = false;

    /**
     * Devices for the "xpad" list type, in the order they were first seen; a device's index here
     * is its row position.
     */
    private List<btDeviceInfo> mBleArray = new ArrayList<btDeviceInfo>();
    /**
     * Devices for every list type other than "xpad".
     */
    private List<ICScanDeviceInfo> mBleArrayIC = new ArrayList<ICScanDeviceInfo>();
    LayoutInflater inflater;
    /**
     * Holds the views of whichever row getView bound last; it is reassigned on every call rather
     * than kept per row.
     */
    private ViewHolder viewHolder;
    private String listType;
    Context context;

    public DeviceListAdapterV2(Context context, String type) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        listType = type;
    }

    public void setListType(String type){
        listType = type;
    }

    public String getListType(){
        return listType;
    }

    /**
     * Adds the device unless one with the same address is already listed.
     * Returns true if it was added.
     */
    public boolean addDevice(btDeviceInfo device) {
        boolean foundname = false;
        if (mBleArray.isEmpty()) {
            mBleArray.add(device);
            if(D) Debug.loge(new Exception(), "Device : " + device.getDevice().getAddress() + ", rssi : " + device.getRssi());
            return true;
        } else {
            for (btDeviceInfo btDev : mBleArray) {
                // Matching is an exact string compare of addresses. A device already listed is not
                // replaced, so its stored rssi and name stay those of the first sighting.
                if (btDev.getDevice().getAddress().equals(device.getDevice().getAddress())) {
                    foundname = true;
                    break;
                }
            }
            if (!foundname) {
                mBleArray.add(device);
                if(D) Debug.loge(new Exception(), "Device : " + device.getDevice().getAddress() + ", rssi : " + device.getRssi());
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the device unless one with the same MAC address is already listed.
     * Returns true if it was added.
     */
    public boolean addDevice(ICScanDeviceInfo device) {
        boolean foundname = false;
        if (mBleArrayIC.isEmpty()) {
            mBleArrayIC.add(device);
            if(D) Debug.loge(new Exception(), "Device : " + device.getMacAddr() + ", rssi : " + device.getRssi());
            return true;
        } else {
            for (ICScanDeviceInfo btDev : mBleArrayIC) {
                // Same duplicate rule keyed by MAC address: the first entry for a MAC keeps its
                // rssi and name, and later scans of it return false.
                if (btDev.getMacAddr().equals(device.getMacAddr())) {
                    foundname = true;
                    break;
                }
            }
            if (!foundname) {
                mBleArrayIC.add(device);
                if(D) Debug.loge(new Exception(), "Device : " + device.getMacAddr() + ", rssi : " + device.getRssi());
                return true;
            }
        }
        return false;
    }

    /**
     * Empties only the list of the current type; the other list keeps its devices, and they show
     * again if the type is switched back.
     */
    public void clear() {
        if("xpad".equals(listType)) {
            mBleArray.clear();
        } else{
            mBleArrayIC.clear();
        }
    }

    @Override
    public int getCount() {
        // The constant comes first in the comparison, so a null listType selects the IC list
        // instead of throwing.
        if("xpad".equals(listType)) {
            return mBleArray.size();
        } else{
            return mBleArrayIC.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // i must be inside the current type's list; List.get throws IndexOutOfBoundsException
        // otherwise.
        if("xpad".equals(listType)) {
            return mBleArray.get(i);
        } else{
            return mBleArrayIC.get(i);
        }
    }

    /**
     * Returns the backing list itself, so changes made through it change what the adapter reports.
     */
    public List<btDeviceInfo> getBleArray() {
        return mBleArray;
    }

    public List<ICScanDeviceInfo> getBleArrayIC() {
        return mBleArrayIC;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a given device's id changes after a clear or a type
        // switch.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row already carries its holder in its tag. Only a newly inflated row pays for
        // the findViewById lookups and the font setup.
        if (view == null) {
            view = inflater.inflate(R.layout.v2_listitem_device, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.tv_devName = (TextView) view
                    .findViewById(R.id.device_name);
            viewHolder.iv_checked = (ImageView) view
                    .findViewById(R.id.iv_devicescan_checked);

            Drmusic4Application.getDrmusic4Application(context)
                    .setFallingSkyFontToView(viewHolder.tv_devName);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if("xpad".equals(listType)) {

            btDeviceInfo btDev = mBleArray.get(i);
            String devName = btDev.getDevice().getName();

            // A null or empty device name shows the unknown-device string instead.
            if (devName != null && devName.length() > 0) {
                viewHolder.tv_devName.setText(devName);
            } else {
                viewHolder.tv_devName.setText(
                        context.getString(R.string.v2_unknown_device));
            }

            if(D) Log.e("getView", "11 address  " + btDev.getDevice().getAddress() + ", position : " + i);

        }else {

            ICScanDeviceInfo btDeviceIC = mBleArrayIC.get(i);
            String devName = btDeviceIC.getName();

            // Same fallback for IC devices: a null or empty name shows the unknown-device string.
            if (devName != null && devName.length() > 0) {
                viewHolder.tv_devName.setText(devName);
            } else {
                viewHolder.tv_devName.setText(
                        context.getString(R.string.v2_unknown_device));
            }

            if(D) Log.e("getView", "22 address  " + btDeviceIC.getMacAddr() + ", position : " + i);

        }

        return view;
    }

    /**
     * Caches a row's name text and check image so that recycled rows skip the view lookups.
     */
    private class ViewHolder {
        TextView tv_devName;
        ImageView iv_checked;
    }
}
