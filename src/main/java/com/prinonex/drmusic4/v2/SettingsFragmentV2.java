/*
 * Builds the settings screen from an XML preference resource and fills in the version and manual
 * summaries. The fragment registers itself for shared preference changes when its preferences are
 * created and unregisters in onDestroy. Any preference change resets the hidden counter that opens
 * the version info screen after seven taps on the version entry. Taps on the weight device and
 * workout record entries open one shared confirmation dialog, whose left button picks its action
 * from the dialog's message text.
 */
package com.prinonex.drmusic4.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;

import com.prinonex.drmusic4.Activity.VerInfoActivity;
import com.prinonex.drmusic4.CustomAlertDialog;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.database.WorkoutDBFunc;
import com.prinonex.drmusic4.etc.Debug;
import com.prinonex.drmusic4.etc.VersionManager;

public class SettingsFragmentV2 extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	/*일반*/
	public static String KEY_VER_INFO = "ver_info";

	/*기록*/
	public static String KEY_PRE_WEIGHT_DEVICE = "pre_weight_device";
	public static String KEY_WORKOUT_RECORD_DELETE = "workout_record_delete";

	/*도움*/
	public static String KEY_MANUAL = "manual";
	/**
	 * Read in manualUpdateDate as a display string; an absent or empty value means no update date
	 * is shown.
	 */
	public static String KEY_MANUAL_DATE = "manual_date";
	public static String KEY_MANUAL_FILENAME = "manual_filename";
	public static String KEY_MYRECORD = "myrecord";

	/**
	 * Gates the extra logging in the tap counter and dialog code; while false, only the
	 * unconditional logs run.
	 */
	boolean debug = false;
	/**
	 * Counts taps on the version entry; it returns to zero on the seventh tap and on every shared
	 * preference change.
	 */
	private int verInfoClickCount = 0;
	/**
	 * Holds the most recently created dialog, shared by alertDialogShow2 and both button
	 * listeners, which read its message and dismiss it.
	 */
	CustomAlertDialog customAlertDialog;

     /**
      * A public no-argument constructor lets the framework recreate the fragment after a
      * configuration change or process restore.
      */
     public SettingsFragmentV2(){
     } 

     @Override
     public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
     	Log.e("DEV","onCreatePreferences");
          Activity activity = getActivity();
          SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
          // Paired with the unregister call in onDestroy; without it a preference change would not
          // reset the version tap counter.
          sharedPreferences.registerOnSharedPreferenceChangeListener(this);

          VersionManager.getVersion(activity);
          // Must run before onCreateView, because the findPreference calls there return null for
          // keys not yet loaded; the androidx fragment calls onCreatePreferences from onCreate,
          // which keeps this order.
          addPreferencesFromResource(R.xml.factory_pref_preferences);
     }

     @Override 
     public void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
     	Log.e("DEV","onCreate");
     } 

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
           /*
            리스너등을 등록한다.
             */
           SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
           // Listeners are attached on every view creation, replacing any earlier ones on the same
           // Preference objects.
           initVerInfoPreferenceOnClick(sharedPreferences);

           /*
           정보값을 업데이트한다.
            */
           versionUpdate(sharedPreferences);
           manualUpdateDate(sharedPreferences);

           // Summaries and listeners are set before the superclass builds the list, so the first
           // display already shows them.
           return super.onCreateView(inflater, container, savedInstanceState);
      }

     public void initMyRecordPreferenceValue(SharedPreferences sharedPreferences){

     }

     public void initWeightDeviceDeletedPreferenceValue(SharedPreferences sharedPreferences){

     }

     private void versionUpdate(SharedPreferences sharedPreferences) {
          Preference verInfoPreference = findPreference(KEY_VER_INFO);
          // The summary is the localized version label followed by the fixed text 2.0.1.
          verInfoPreference.setSummary(getString(R.string.pref_ver) + "2.0.1");
     }

     private void manualUpdateDate(SharedPreferences sharedPreferences) {
          Preference manualPreference = findPreference(KEY_MANUAL);
          String updateDate = sharedPreferences.getString(KEY_MANUAL_DATE, "");

          //TODO text다국어처리
          if(!updateDate.equals("")) {
               // With a stored date the summary reads as the manual summary, a space, then the
               // date label and the date inside parentheses.
               manualPreference.setSummary(getString(R.string.pref_manual_summary)
                       + " (" + getString(R.string.pref_manual_summary_last_update_date) + updateDate + ")");
          } else {
               // Falls back to the plain summary resource when no date has been stored.
               manualPreference.setSummary(R.string.pref_manual_summary);
          }
     }

     /*
     버전 정보를 7번 누르면 버전 정보 화면을 띄우고,
     체중계/운동기록 항목은 삭제 확인 다이얼로그를 띄운다.
      */
     public void initVerInfoPreferenceOnClick(SharedPreferences sharedPreferences) {
          findPreference(KEY_VER_INFO).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                    verInfoClickCount++;
                    if (debug)
                         Log.e("SettingsFragment", "verInfoClickCount : " + verInfoClickCount);
                    // Example: taps one to six only count; the seventh opens VerInfoActivity and
                    // zeroes the counter, so the fourteenth opens it again unless a preference
                    // change reset the count in between.
                    if (verInfoClickCount >= 7) {
                         verInfoClickCount = 0;
                         startActivityVerInfo();
                    }
                    return true;
               }
          });

          findPreference(KEY_PRE_WEIGHT_DEVICE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                    // The message text doubles as the action key that dialogLeftListener compares
                    // against; no custom view is passed.
                    alertDialogShow2(getString(R.string.v2_pref_weight_device_delete_popup_msg), null);
                    return true;
               }
          });

          findPreference(KEY_WORKOUT_RECORD_DELETE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                    alertDialogShow2(getString(R.string.v2_pref_workout_record_popup_msg), null);
                    return true;
               }
          });
     }

     private void startActivityVerInfo() {
          Intent intent = new Intent(getActivity(), VerInfoActivity.class);
          startActivity(intent);
     }

     @Override
     public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          verInfoClickCount = 0;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          // Unregistering here stops further change callbacks into this destroyed fragment.
          PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
          Log.e("SettingsFragment", "ondestory");
     }

     private void alertDialogShow2(String msg, View view) {
          if (debug)
               Debug.loge(new Exception(), "alertDialogShow2");
          // A new dialog is built only when none exists or the previous one is no longer showing;
          // while one is visible, a further request is logged and dropped, so repeated taps never
          // stack dialogs.
          if (customAlertDialog != null) {
               if (debug)
                    Debug.loge(new Exception(), "alertDialogShow2 : " + customAlertDialog.isShowing());
               if (!customAlertDialog.isShowing()) {
                    customAlertDialog = new CustomAlertDialog(getActivity(), SettingsActivityV2.class.getSimpleName(),
                            msg, view, dialogLeftListener, dialogRightListener);
                    // Back or an outside touch closes the dialog without either button, so no
                    // action runs.
                    customAlertDialog.setCancelable(true);
                    customAlertDialog.getWindow().setGravity(Gravity.CENTER);
                    customAlertDialog.show();
               } else {
                    Debug.loge(new Exception(), "alertDialogShow2 isshowing true");
               }
          } else {
               customAlertDialog = new CustomAlertDialog(getActivity(), SettingsActivityV2.class.getSimpleName(),
                       msg, view, dialogLeftListener, dialogRightListener);
               customAlertDialog.setCancelable(true);
               customAlertDialog.getWindow().setGravity(Gravity.CENTER);
               customAlertDialog.show();
          }
     }

     /**
      * Dismisses the dialog, then chooses the action by comparing its message with the two prompt
      * strings, so the two strings must differ for the choice to be distinct.
      */
     private android.view.View.OnClickListener dialogLeftListener = new android.view.View.OnClickListener() {

          @Override
          public void onClick(View v) {

               if(customAlertDialog != null) {
                    customAlertDialog.dismiss();

                    String msg = customAlertDialog.getMsg();
                    if (msg.equals(getString(R.string.v2_pref_weight_device_delete_popup_msg))) {
                         Log.e("DEV", "체중계 삭제해주세요.");
                    } else if (msg.equals(getString(R.string.v2_pref_workout_record_popup_msg))) {
                         Log.e("DEV", "운동기록 삭제해주세요.");
                         //운동기록 삭제.
                         WorkoutDBFunc workoutDBFunc = new WorkoutDBFunc(getActivity());
                         // Calls deleteAllWorkoutItem on a fresh WorkoutDBFunc bound to the
                         // hosting activity.
                         workoutDBFunc.deleteAllWorkoutItem();
                    }
               }
          }
     };

     /**
      * Only dismisses, so declining runs no database call.
      */
     private android.view.View.OnClickListener dialogRightListener = new android.view.View.OnClickListener() {

          @Override
          public void onClick(View v) {
               if(customAlertDialog != null) {
                    customAlertDialog.dismiss();
               }
          }
     };

}
