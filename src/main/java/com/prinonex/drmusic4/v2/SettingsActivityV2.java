package com.prinonex.drmusic4.v2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts SettingsFragmentV2. That fragment is an androidx.preference.PreferenceFragment, which is
 * a framework fragment, so it goes through getFragmentManager().
 */
public class SettingsActivityV2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragmentV2())
                    .commit();
        }
    }
}
