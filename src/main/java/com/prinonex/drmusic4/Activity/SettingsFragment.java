/*
 * Shows the app's preference screen from an XML resource and fills in summaries and a click
 * listener. onCreate registers the fragment as a listener on the default SharedPreferences and
 * loads the preference XML. onCreateView then looks those preferences up by key, so it relies on
 * onCreate having added them first. Tapping the version entry seven times opens VerInfoActivity,
 * and any change to a shared preference resets that tap count.
 */
package com.prinonex.drmusic4.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.database.DBHelper;
import com.prinonex.drmusic4.etc.VersionManager;

public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * These keys are used both for findPreference lookups and for reading values from
     * SharedPreferences, so each must match a key in the preference XML.
     */
    public static String KEY_SHOW_GUIDE = "show_guide";
    public static String KEY_VER_INFO = "ver_info";
    public static String KEY_MYRECORD = "myrecord";
    public static String KEY_MANUAL = "manual"; //서비스 가이드
    public static String KEY_MANUAL_DATE = "manual_date"; //서비스 가이드 마지막 업데이트 날짜
    public static String KEY_MANUAL_FILENAME = "manual_filename"; //서비스 가이드 파일이름


    boolean D = false;
    DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // From here on, onSharedPreferenceChanged is called for changes to the default preferences
        // file.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        VersionManager.getVersion(activity);

        addPreferencesFromResource(R.xml.factory_pref_preferences);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        initVerInfoPreferenceOnClick(sharedPref);
        versionUpdate(sharedPref);
        manualUpdateDate(sharedPref);

        // Summaries are set before the superclass builds the view; this works because the
        // Preference objects already exist from onCreate.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void versionUpdate(SharedPreferences pref){

        // The summary is the pref_ver label followed by a fixed version string written in this
        // line, not a value read from pref.
        findPreference(KEY_VER_INFO).setSummary(getString(R.string.pref_ver) +  "2.0.1");

    }

    private void manualUpdateDate(SharedPreferences pref){
        Preference manualUpdate = findPreference(KEY_MANUAL);
        String manualUpdateDate = pref.getString(KEY_MANUAL_DATE, "");

        // An empty or absent stored date shows only the plain summary; a stored value X gives
        // summary + " (" + label + X + ")".
        if(!manualUpdateDate.equals("")){
            manualUpdate.setSummary(getString(R.string.pref_manual_summary) + " (" + getString(R.string.pref_manual_summary_last_update_date) + manualUpdateDate + ")");
        }else {
            manualUpdate.setSummary(R.string.pref_manual_summary);
        }


    }

    /** Show guide */
    public void initShowGuidePreferenceValue(SharedPreferences sharedPref) {
        // An absent key reads as false, so the box starts unchecked; the cast fails if the XML
        // entry under this key is not a CheckBoxPreference.
        CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(KEY_SHOW_GUIDE);
        checkBoxPref.setChecked(sharedPref.getBoolean(KEY_SHOW_GUIDE, false));
    }

    public void initMyRecordPreferenceValue(SharedPreferences sharedPref) {
        CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(KEY_MYRECORD);
        checkBoxPref.setChecked(sharedPref.getBoolean(KEY_MYRECORD, false));
        if(D)  Log.e("SettingsFragment", "MyRecord Flag : "
                        + sharedPref.getBoolean(KEY_MYRECORD, false));
    }



    /**
     * Counts taps on the version entry; it goes back to 0 when VerInfoActivity is opened and on
     * any shared preference change.
     */
    private int verInfoClickCount = 0;

    /** 버전정보 Click **/
    public void initVerInfoPreferenceOnClick(SharedPreferences sharedPref) {
        Preference pref_verInfo = findPreference(KEY_VER_INFO);
        pref_verInfo
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        verInfoClickCount++;
                        if (D) Log.e("SettingsFragment", "verInfoClickCount : "
                                + verInfoClickCount);
                        // More than six taps are needed: taps 1 to 6 only count, and tap 7 resets
                        // the count and opens VerInfoActivity.
                        if (verInfoClickCount > 6) {
                            verInfoClickCount = 0;
                            startActivityVerInfo();
                        }
                        // Returning true reports the click as handled.
                        return true;
                    }
                });
    }

    private void startActivityVerInfo() {
        Intent intent = new Intent(getActivity(), VerInfoActivity.class);
        startActivity(intent);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        if (key.equals(KEY_SHOW_GUIDE)) {
            Log.e("SettingsFragment",  KEY_SHOW_GUIDE+ " !!!!!! setting " + sharedPref.getBoolean(KEY_SHOW_GUIDE, false));
        }
        // The reset runs for every key, so changing any setting between taps starts the seven-tap
        // count again.
        verInfoClickCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SettingsFragment", "ondestory");
    }

}
