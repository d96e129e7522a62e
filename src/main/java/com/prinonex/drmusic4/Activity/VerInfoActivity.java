/*
 * Shows hardware, firmware and a date for each connected device, grouped by colour. onCreate binds
 * three views of each kind per colour and files them into arrays indexed by DeviceColorType
 * ordinal. It then walks the device info array from BluetoothDataSingleton. For each device that
 * is enabled and in STATE_CONNECTED, its tag picks the colour slot, its button image is cleared
 * and its three text views get formatted values. Slots with no connected device keep their layout
 * content, and the Up arrow finishes the activity.
 */
package com.prinonex.drmusic4.Activity;

import android.bluetooth.BluetoothProfile;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonex.drmusic4.BluetoothDataSingleton;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.BluetoothDeviceInfo;
import com.prinonex.drmusic4.data.DeviceColorType;
import com.prinonex.drmusic4.etc.Util;

public class VerInfoActivity extends AppCompatActivity {
    static private final String TAG = "VerInfoActivity";
    @BindView(R.id.iv_develop_deviceBtn_blue) ImageView iv_develop_deviceBtn_blue;
    @BindView(R.id.iv_develop_deviceBtn_red) ImageView     iv_develop_deviceBtn_red;
    @BindView(R.id.iv_develop_deviceBtn_yellow) ImageView  iv_develop_deviceBtn_yellow;
    @BindView(R.id.tv_develop_hw_blue) TextView     tv_develop_hw_blue;
    @BindView(R.id.tv_develop_hw_red) TextView      tv_develop_hw_red;
    @BindView(R.id.tv_develop_hw_yellow) TextView   tv_develop_hw_yellow;
    @BindView(R.id.tv_develop_sw_blue) TextView     tv_develop_sw_blue;
    @BindView(R.id.tv_develop_sw_red) TextView      tv_develop_sw_red;
    @BindView(R.id.tv_develop_sw_yellow) TextView   tv_develop_sw_yellow;
    @BindView(R.id.tv_develop_date_blue) TextView   tv_develop_date_blue;
    @BindView(R.id.tv_develop_date_red) TextView    tv_develop_date_red;
    @BindView(R.id.tv_develop_date_yellow) TextView tv_develop_date_yellow;

    /**
     * Indexed by DeviceColorType ordinal, so these hold 3 slots for the 3 colors filled below with
     * this screen's views.
     */
    ImageView[]            arrIvDeviceBtn = new ImageView[3];
    TextView[]               arrTvHw = new TextView[3];
    TextView[]               arrTvSw = new TextView[3];
    TextView[]               arrTvDate = new TextView[3];

    private boolean D = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.basetoolbar);

        // Action bar setup uses only getSupportActionBar, not the bound views, so it can run
        // before bind.
        setupActionBar();
        ButterKnife.bind(this);

        // Each colour's views go to the slot at that colour's enum ordinal, so the loop reaches
        // all four views for a device through one index.
        arrIvDeviceBtn[DeviceColorType.YELLOW.ordinal()] = iv_develop_deviceBtn_yellow;
        arrIvDeviceBtn[DeviceColorType.BLUE.ordinal()] = iv_develop_deviceBtn_blue;
        arrIvDeviceBtn[DeviceColorType.RED.ordinal()] = iv_develop_deviceBtn_red;

        arrTvHw[DeviceColorType.YELLOW.ordinal()] = tv_develop_hw_yellow;
        arrTvHw[DeviceColorType.BLUE.ordinal()] = tv_develop_hw_blue;
        arrTvHw[DeviceColorType.RED.ordinal()] = tv_develop_hw_red;

        arrTvSw[DeviceColorType.YELLOW.ordinal()] = tv_develop_sw_yellow;
        arrTvSw[DeviceColorType.BLUE.ordinal()] = tv_develop_sw_blue;
        arrTvSw[DeviceColorType.RED.ordinal()] = tv_develop_sw_red;

        arrTvDate[DeviceColorType.YELLOW.ordinal()] = tv_develop_date_yellow;
        arrTvDate[DeviceColorType.BLUE.ordinal()] = tv_develop_date_blue;
        arrTvDate[DeviceColorType.RED.ordinal()] = tv_develop_date_red;

        // Every entry is visited; entries that are disabled or not connected are skipped and leave
        // their colour's views untouched.
        BluetoothDeviceInfo[] info = BluetoothDataSingleton.getInstance().getBluetoothDeviceInfos();
        for (int i = 0; i < info.length; ++i) {
            if (info[i].isBBluetoothEnable() && info[i].getMConnected() == BluetoothProfile.STATE_CONNECTED) {
                // getStrTag must equal a DeviceColorType constant name exactly, because valueOf
                // matches names case-sensitively and throws IllegalArgumentException otherwise; a
                // tag of "RED" selects RED's ordinal slot.
                int nId = DeviceColorType.valueOf(info[i].getStrTag()).ordinal();
                // On this screen, a connected device is marked by clearing its button image.
                arrIvDeviceBtn[nId].setImageDrawable(null);
                // Each develop_* string is used as a format pattern that receives one value, here
                // the hardware string from the device's info.
                arrTvHw[nId].setText(String.format(getString(R.string.develop_hw), info[i].getDeviceInfo().getHardware()));
                arrTvSw[nId].setText(String.format(getString(R.string.develop_sw), info[i].getDeviceInfo().getFirmware()));
                // The date text comes from passing the device's private key to
                // Util.privateKeyToDate.
                arrTvDate[nId].setText(String.format(getString(R.string.develop_date), Util.privateKeyToDate(info[i].getPrivateKey())));
            }

        }


    }

    /**
     * Maps the tags RED, BLUE and YELLOW, compared case-sensitively, to their intro circle
     * drawables, and returns null for any other tag.
     */
    private Drawable getDrawableFromTag(String tag) {
        if(D) Log.e(TAG, "getDrawableFromTag tag : " + tag);
        Drawable dr = null;
        if (tag.equals("RED")) {
            dr = getDrawable(R.drawable.intro_circle_red);
        } else if (tag.equals("BLUE")) {
            dr = getDrawable(R.drawable.intro_circle_blue);
        } else if (tag.equals("YELLOW")) {
            dr = getDrawable(R.drawable.intro_circle_yellow);
        }
        return dr;
    }

    /**
     * Set up the action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Show the Up button in the action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.pref_app));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes this activity, and the event is still passed on to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
