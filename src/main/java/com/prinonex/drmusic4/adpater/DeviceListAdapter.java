/*
 * Backs a ListView of Bluetooth devices found by a scan: addDevice appends a btDeviceInfo only
 * when its device address is not already listed, and getView draws each entry's name and address
 * into a recycled listitem_device row. The backing list is mBleArray, which getBleArray hands out
 * directly, so callers must call notifyDataSetChanged after addDevice, clear or any edit through
 * that list for the view to refresh.
 */
package com.prinonex.drmusic4.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonex.drmusic4.Drmusic4Application;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.btDeviceInfo;
import com.prinonex.drmusic4.etc.Debug;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private boolean D = false;
	private List<btDeviceInfo> mBleArray;
	LayoutInflater inflater;
	Context context;

	public DeviceListAdapter(Context context) {
		super();
		
		mBleArray = new ArrayList<btDeviceInfo>(); 
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * Returns true when the entry was appended and false when an entry with the same address
	 * string is already present. A duplicate's newer rssi is dropped, so the first report of each
	 * device is the one kept. Example: with one entry for address X, adding X again returns false
	 * and the count stays 1.
	 */
	public boolean addDevice(btDeviceInfo state) {

		if (mBleArray.isEmpty()) {
			mBleArray.add(state);
			if(D) Debug.loge(new Exception(), "Device : " + state.getDevice().getAddress() + ", rssi : " +  state.getRssi());
			return true;
		} else {
			boolean check = false;

			for (btDeviceInfo st : mBleArray) {
				if (st.getDevice().getAddress()
						.equals(state.getDevice().getAddress())) {
					check = true;
					break;
				}
			}

			if (!check) {
				mBleArray.add(state);
				if(D) Debug.loge(new Exception(), "Device : " + state.getDevice().getAddress() + ", rssi : " +  state.getRssi());
				return true;
			}
		}
		return false;
	}

	public void clear() {
		mBleArray.clear();
	}

	@Override
	public int getCount() {
		return mBleArray.size();
	}

	@Override
	public btDeviceInfo getItem(int index) {
		return mBleArray.get(index);
	}



	public List<btDeviceInfo> getBleArray() {
		return mBleArray;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	private ViewHolder viewHolder;
	private class ViewHolder {

		TextView tv_devName;
		TextView tv_devAddress;
	}
	
	@Override
	public View getView(int i, View itemView, ViewGroup viewGroup) {
		// Views and a holder are built only for newly inflated rows, so the font setup runs once
		// per row; a recycled row gets its holder back from the tag.
		if(itemView == null){
			itemView = inflater.inflate(R.layout.listitem_device, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_devName = (TextView) itemView.findViewById(R.id.device_name);
			viewHolder.tv_devAddress = (TextView) itemView.findViewById(R.id.device_address);
			Drmusic4Application.getDrmusic4Application(context).setFallingSkyFontToView(viewHolder.tv_devName, viewHolder.tv_devAddress);

			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)itemView.getTag();
		}
		
		btDeviceInfo state = mBleArray.get(i);

        String devName = state.getDevice().getName(); 
        // A null or empty device name falls back to the literal label, so unnamed devices still
        // get a visible row.
        if(devName != null && devName.length()>0) {
        	viewHolder.tv_devName.setText(devName);
        	
        } else {
        	viewHolder.tv_devName.setText("unknow-device");
        }
       
        viewHolder.tv_devAddress.setText(state.getDevice().getAddress());
        
        if(D) Log.e("getView", "address  " + state.getDevice().getAddress() + ", position : " + i );
		
		return itemView;
	}

}
