/*
 * A screen that takes the user's date of birth and height, links a Bluetooth body scale through
 * the device SDK, shows the live weight on a circular progress view and saves the final reading to
 * the weight database. onStart checks the Bluetooth permission, then initSDK registers this
 * fragment as the SDK delegate, sends the stored profile, and either scans for the saved scale
 * address or opens DeviceScanActivityV2 once. A matching scan result is posted as a "SCAN" event,
 * which onViewCreated subscribed to, and onCallBack adds that device and stores its address.
 * Weight readings feed the screen only while the main button shows its modify title. The button's
 * text also chooses what each click does. onStop removes the device and ends the scan.
 */
package com.prinonex.drmusic4.v2

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.preference.PreferenceManager

import cn.galvilio.icdevicemanager.ICDeviceManager
import cn.galvilio.icdevicemanager.ICDeviceManagerDelegate
import cn.galvilio.icdevicemanager.ICDeviceManagerSettingManager
import cn.galvilio.icdevicemanager.callback.ICScanDeviceDelegate
import cn.galvilio.icdevicemanager.model.data.ICCoordData
import cn.galvilio.icdevicemanager.model.data.ICKitchenScaleData
import cn.galvilio.icdevicemanager.model.data.ICRulerData
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData
import cn.galvilio.icdevicemanager.model.data.ICWeightData
import cn.galvilio.icdevicemanager.model.data.ICWeightHistoryData
import cn.galvilio.icdevicemanager.model.device.ICDevice
import cn.galvilio.icdevicemanager.model.device.ICScanDeviceInfo
import cn.galvilio.icdevicemanager.model.device.ICUserInfo
import cn.galvilio.icdevicemanager.model.other.ICConstant
import cn.galvilio.icdevicemanager.model.other.ICDeviceManagerConfig

import com.github.guilhe.views.CircularProgressView
import com.prinonex.drmusic4.BluetoothDataSingleton
import com.prinonex.drmusic4.Drmusic4Application
import com.prinonex.drmusic4.R
import com.prinonex.drmusic4.data.GenderType
import com.prinonex.drmusic4.database.Weight
import com.prinonex.drmusic4.database.WeightDBFunc
import com.prinonex.drmusic4.etc.AgeCalculator
import com.prinonex.drmusic4.etc.KeyboardVisibilityUtils
import com.prinonex.drmusic4.etc.SettingVariables

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_weight.*

import org.threeten.bp.LocalDateTime

/**
 * Serves as a fragment, a back-press handler for its host, a scan delegate and SDK delegate for
 * the device SDK, and an EventMgr listener, so SDK callbacks and events arrive on this same
 * instance.
 */
class MyListWeightFragment: BaseFragment(), HasToolbar,
    MyListActivityV2Kotlin.IOnBackPressed,
    ICScanDeviceDelegate, ICDeviceManagerDelegate,
    EventMgr.Event {
    override val titleRes: Int = R.string.example_5_title

    /**
     * Returns true while the back stack holds fewer than two entries, and false otherwise or when
     * there is no fragmentManager. For example, a count of 1 gives true and a count of 3 gives
     * false.
     */
    override fun onBackPressed(): Boolean {
        val backStackCount = fragmentManager?.backStackEntryCount

        Log.e("ABC", "MyListMainFragment onBackPressed() : $backStackCount")
        return if (backStackCount != null) {
            Log.e("ABC", "MyListMainFragment onBackPressed() 111 : ")
            if (backStackCount < 2) {
                Log.e("ABC", "MyListMainFragment onBackPressed() 222 : ")
                true
            } else {
                Log.e("ABC", "MyListMainFragment onBackPressed() 333 : ")
                false
            }
        } else {
            Log.e("ABC", "MyListMainFragment onBackPressed() 4444 : ")
            Log.e("ABC", "MyListMainFragment onBackPressed() 5555: ")
            false
        }
    }

    override val toolbar: Toolbar?
        get() = null

    /**
     * Acts only on a result whose macAddr equals the stored btAddress, compared case-sensitively.
     * The scan is stopped before the event is posted, so later results do not post it again.
     */
    override fun onScanResult(deviceInfo: ICScanDeviceInfo?) {
        Log.e("ABC", "onScanResult : deviceInfo in !!" )

        if (deviceInfo != null) {
            if (btAddress.equals(deviceInfo.macAddr, false)) {
                Log.e("ABC", "onScanResult : deviceInfo in equals !!" + deviceInfo.macAddr + ", btAddress : " + btAddress )
                ICDeviceManager.shared().stopScan()
                EventMgr.post("SCAN", deviceInfo)
            }
        }
    }

    /**
     * History records from the scale are logged only; nothing is stored or shown.
     */
    override fun onReceiveWeightHistoryData(
        device: ICDevice?,
        historyData: ICWeightHistoryData?
    ) {
        Log.e("ABC", "${device?.macAddr}: history weight_kg=${historyData?.weight_kg}, imp=${historyData?.imp}")
    }

    override fun onReceiveRulerMeasureModeChanged(
        device: ICDevice?,
        mode: ICConstant.ICRulerMeasureMode?
    ) {
        Log.e("ABC", "${device?.macAddr}: ruler measure mode changed :${mode}")
    }

    /**
     * Only logs the Bluetooth state; no state triggers further work here.
     */
    override fun onBleState(state: ICConstant.ICBleState?) {
        Log.e("ABC", "ble state:${state}")

        if (state === ICConstant.ICBleState.ICBleStatePoweredOn) {

        }
    }

    /**
     * Sends center and weight data to their own handlers by casting data to the step's type. These
     * casts expect non-null data of that type and throw otherwise.
     */
    override fun onReceiveMeasureStepData(
        device: ICDevice?,
        step: ICConstant.ICMeasureStep?,
        data: Any?
    ) {
        Log.e("ABC", "onReceiveMeasureStepData")
        // Steps not listed here pass through without any action.
        when (step){
            ICConstant.ICMeasureStep.ICMeasureStepMeasureCenterData -> {
                onReceiveWeightCenterData(device, data as ICWeightCenterData)
            }
            ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData -> {
                onReceiveWeightData(device, data as ICWeightData)
            }
            ICConstant.ICMeasureStep.ICMeasureStepAdcStart -> {
                Log.e("ABC", "${device?.macAddr}: start imp... ")
            }
            ICConstant.ICMeasureStep.ICMeasureStepAdcResult->{
                Log.e("ABC", "${device?.macAddr}: imp over")
            }
            ICConstant.ICMeasureStep.ICMeasureStepHrStart->{
                Log.e("ABC", "${device?.macAddr}: start hr")
            }
            ICConstant.ICMeasureStep.ICMeasureStepHrResult->{
                // The heart-rate result arrives as full weight data, and only its hr field is
                // read.
                val weightData = data as ICWeightData
                Log.e("ABC", "${device?.macAddr}: over hr: ${weightData.hr}")
            }
            ICConstant.ICMeasureStep.ICMeasureStepMeasureOver ->{
                Log.e("ABC", "${device?.macAddr}: over measure")
            }
        }


    }

    /**
     * Updates the screen only while the button shows the modify title, which it does once the
     * profile is saved. Each reading writes the weight text and progress. A stabilized reading
     * also switches the button to the ok title, so later readings no longer change the screen and
     * the next click saves.
     */
    override fun onReceiveWeightData(device: ICDevice?, data: ICWeightData?) {
        Log.e("ABC", "${device?.macAddr}: weight data :${data?.weight_kg}      ${data?.temperature}   ${data?.imp}   ${data?.isStabilized} bmi : ${data?.bmi}, ${data?.musclePercent}, ${data?.bodyFatPercent}")


        val weightButton: Button = requireView().findViewById<Button>(R.id.btn_mylist_weight)

        if( weightButton.text.equals(getString(R.string.v2_mylist_userinfo_modify_button_title)) ) {
            if (data != null) {

                val tv_weight_adjust_value = requireView().findViewById<TextView>(R.id.tv_weight_adjust_value)

                tv_weight_adjust_value.setText(data.weight_kg.round(1).toString())

                val sample_CircularProgressView = requireView().findViewById(R.id.sample_CircularProgressView) as CircularProgressView
                // The progress callback set in onViewCreated also writes into
                // tv_weight_adjust_value, so the text shows whichever of the two writes came last.
                sample_CircularProgressView.setProgress(data.weight_kg.toFloat())

                // The values are written again, then the body results are filled in. Fat and
                // muscle get a trailing "%", which the save branch strips off before parsing.
                if(data.isStabilized){

                    tv_weight_adjust_value.setText(data.weight_kg.round(1).toString())
                    sample_CircularProgressView.setProgress(data.weight_kg.toFloat())


                    weightButton.setText(getString(R.string.v2_mylist_ok_button_title))


                    val tv_result_bmi_value = requireView().findViewById<TextView>(R.id.tv_result_bmi_value)
                    tv_result_bmi_value.setText(data.bmi.format(1))
                    val tv_result_muscle_mass_value = requireView().findViewById<TextView>(R.id.tv_result_muscle_mass_value)
                    tv_result_muscle_mass_value.setText(data.musclePercent.format(1) + "%")
                    val tv_result_bodyfat_value = requireView().findViewById<TextView>(R.id.tv_result_bodyfat_value)
                    tv_result_bodyfat_value.setText(data.bodyFatPercent.format(1) + "%")


                    // The results block appears only after a stabilized reading.
                    val ll_mylist_weight_result: LinearLayout = requireView().findViewById<LinearLayout>(R.id.ll_mylist_weight_result)
                    ll_mylist_weight_result.makeVisible()
                }
            }
        }
    }

    override fun onReceiveWeightUnitChanged(device: ICDevice?, unit: ICConstant.ICWeightUnit?) {
        Log.e("ABC", "${device?.macAddr}: weigth unit changed :${unit}")
    }

    override fun onReceiveRulerUnitChanged(device: ICDevice?, unit: ICConstant.ICRulerUnit?) {
        Log.e("ABC", "${device?.macAddr}: ruler unit changed :${unit}")
    }

    /**
     * After each stable ruler reading that is not for the calf, the ruler is moved to the body
     * part whose value is one higher. The setting callback ignores its result code.
     */
    override fun onReceiveRulerData(device: ICDevice?, data: ICRulerData?) {
        Log.e("ABC", "${device?.macAddr}: ruler data :${data?.distance_cm}\t${data?.partsType}\t${data?.time}\t${data?.isStabilized}")
        if (data != null && data.isStabilized) {
            if (data.partsType === ICConstant.ICRulerBodyPartsType.ICRulerPartsTypeCalf) {
            }
            else {
                ICDeviceManager.shared().settingManager.setRulerBodyPartsType(device, ICConstant.ICRulerBodyPartsType.valueOf(data.partsType.value + 1), object:
                    ICDeviceManagerSettingManager.ICSettingCallback {
                    override fun onCallBack(code: ICConstant.ICSettingCallBackCode?) {

                    }
                })
            }
        }

    }

    /**
     * Only logs whether the SDK started.
     */
    override fun onInitFinish(success: Boolean) {
        Log.e("ABC", "SDK init result:" + success )
    }

    override fun onReceiveKitchenScaleUnitChanged(
        device: ICDevice?,
        unit: ICConstant.ICKitchenScaleUnit?
    ) {
        Log.e("ABC", "${device?.macAddr}: kitchen unit changed :${unit}")
    }

    /**
     * Logs the left/right balance; it is also reached from onReceiveMeasureStepData for the
     * center-data step.
     */
    override fun onReceiveWeightCenterData(device: ICDevice?, data: ICWeightCenterData?) {
        Log.e("ABC", "${device?.macAddr}: center data :L=${data?.leftPercent}   R=${data?.rightPercent}\t${data?.time}\t${data?.isStabilized}")
    }

    /**
     * Connection changes are logged only; no state alters the screen.
     */
    override fun onDeviceConnectionChanged(device: ICDevice?, state: ICConstant.ICDeviceConnectState?) {
        Log.e("ABC", "${device?.macAddr}: connect state :${state}")
        if(state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected){
            Log.e("ABC", "ICDeviceConnectState.ICDeviceConnectStateConnected")

        } else if(state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected) {
            Log.e("ABC", "ICDeviceConnectState.ICDeviceConnectStateDisconnected")
        }
    }

    override fun onReceiveCoordData(device: ICDevice?, data: ICCoordData?) {
        Log.e("ABC", "${device?.macAddr}: coord data:${data?.x}\t${data?.y}\t${data?.time}")
    }

    override fun onReceiveKitchenScaleData(device: ICDevice?, data: ICKitchenScaleData?) {
        Log.e("ABC", "${device?.macAddr}: kitchen data:${data?.value_g}\t${data?.value_lb}\t${data?.value_lb_oz}\t${data?.isStabilized}")
    }

    /**
     * Receives the scan info posted from onScanResult and casts it, so any other object type
     * throws. The device type sets _unitIndex: ruler 2, kitchen scale 1, either fat scale 0,
     * anything else -1. It then reuses or creates the ICDevice, gives it the found address and
     * adds it to the SDK.
     */
    override fun onCallBack(`object`: Any?) {
        Log.e("ABC", "onCallBack")
        _deviceInfo = `object` as ICScanDeviceInfo
        if (_deviceInfo?.type === ICConstant.ICDeviceType.ICDeviceTypeRuler) {
            _unitIndex = 2
        } else if (_deviceInfo?.type === ICConstant.ICDeviceType.ICDeviceTypeKitchenScale) {
            _unitIndex = 1
        } else if (_deviceInfo?.type === ICConstant.ICDeviceType.ICDeviceTypeFatScale) {
            _unitIndex = 0
        } else if (_deviceInfo?.type === ICConstant.ICDeviceType.ICDeviceTypeFatScaleWithTemperature) {
            _unitIndex = 0
        } else {
            _unitIndex = -1
        }

        if (device == null) {
            device = ICDevice()
        }
        device?.macAddr = _deviceInfo?.macAddr
        ICDeviceManager.shared().addDevice(
            device,
            ICConstant.ICAddDeviceCallBack { _, code ->
                Log.e("ABC", "add device state : ${code}")
            })

        // apply writes the in-memory preferences at once, so the getString just below already
        // returns the new address.
        val editor = sharedPref?.edit()
        editor?.putString(SettingVariables.KEY_WEIGHT_BT_ADDRESS, device?.macAddr)
        editor?.apply()

        btAddress  =  sharedPref?.getString(SettingVariables.KEY_WEIGHT_BT_ADDRESS, null)
        Toast.makeText(
            requireContext(),
            R.string.v2_toast_weight_device_connected,
            Toast.LENGTH_SHORT).show()

    }

    var _device: ICDevice? = null
    /**
     * The latest scan info handed to onCallBack.
     */
    var _deviceInfo: ICScanDeviceInfo? = null
    /**
     * Set only by onCallBack from the device type; stays null until then.
     */
    var _unitIndex: Int? = null
    /**
     * Assigned only when an activity is attached during onViewCreated.
     */
    private lateinit var keyboardVisibilityUtils: KeyboardVisibilityUtils
    /**
     * The device added in onCallBack and removed in onStop. The field is not cleared on removal,
     * so a later onCallBack reuses the same object.
     */
    var device: ICDevice? = null
    /**
     * Default preferences, assigned in onViewCreated, which runs before onStart and so before
     * initSDK reads them.
     */
    var sharedPref: SharedPreferences? = null
    /**
     * Height in cm from preferences; 0 means none was entered.
     */
    var sharedWeightHeight: Int? = null
    /**
     * Date of birth in the form userInfoUpdate parses; an empty string means none was entered.
     */
    var sharedDateOfBirth: String? = null
    /**
     * Saved scale address. When it is null, initSDK opens the scan screen instead of scanning.
     */
    var btAddress: String? = null
    /**
     * Keeps the scan screen from opening more than once for this fragment instance.
     */
    var scanScreenOpened = false
    /**
     * One profile object shared by initSDK, userInfoUpdate and userInfoUpdateWeight. Each of them
     * changes some fields and sends the whole object to the SDK again.
     */
    var gUserInfo: ICUserInfo = ICUserInfo()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_weight, container, false)
    }

    /**
     * Order matters here: the event subscription and preference values must be in place before
     * onStart runs initSDK. The styling, the choice between the input and summary views, and the
     * click handler all depend on the values read here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onStart's initSDK starts the scan whose match posts "SCAN", so the subscription has to
        // exist first.
        EventMgr.addEvent("SCAN", this)

        // The defaults "", 0 and null read here are the "not entered" markers that the later
        // checks test.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val isShowGuide = sharedPref?.getBoolean(SettingVariables.KEY_SHOW_GUIDE_SSELECT_V2, true)
        sharedDateOfBirth = sharedPref?.getString(SettingVariables.KEY_DATE_OF_BIRTH, "")
        sharedWeightHeight = sharedPref?.getInt(SettingVariables.KEY_WEIGHT_HEIGHT,  0)
        btAddress  =  sharedPref?.getString(SettingVariables.KEY_WEIGHT_BT_ADDRESS, null)

        Log.e("ABC", "scrollview scrolly heyboardheight :1111 ")
        // Keyboard scrolling is set up only with an attached activity, because it needs the
        // activity window.
        if (activity != null) {
            Log.e("ABC", "scrollview scrolly heyboardheight :1111 ")
            val activityWindow = activity?.window
            val mylist_weight_sv_root = requireView().findViewById<NestedScrollView>(R.id.weight_info_sv_root)
            mylist_weight_sv_root.isSmoothScrollingEnabled = true
            // Scroll the content up by the keyboard height when the keyboard appears
            keyboardVisibilityUtils = KeyboardVisibilityUtils(activityWindow,
                { keyboardHeight ->
                    val mylist_weight_sv_root = requireView().findViewById<NestedScrollView>(R.id.weight_info_sv_root)
                    Log.e("ABC", "scrollview scrolly heyboardheight : $keyboardHeight")
                    mylist_weight_sv_root.smoothScrollTo(mylist_weight_sv_root.scrollX, mylist_weight_sv_root.scrollY + keyboardHeight)
             }
            )
        }

        // The application's font helper applies the same typeface to every result label and to the
        // button.
        val drmusic4Application = Drmusic4Application.getDrmusic4Application(requireContext())
        drmusic4Application.setFontNanumSquareEBToView(
            tv_result_bmi_title,
            tv_result_bmi_value,
            tv_result_bodyfat_title,
            tv_result_bodyfat_value,
            tv_result_muscle_mass_title,
            tv_result_muscle_mass_value,
            textView799,
            textView79,
            textView719,
            textView7,
            textView78,
            tv_weight_adjust_value,
            textView3,
            textView,
            textView33
        )

        drmusic4Application.setFontNanumSquareEBToView(
            btn_mylist_weight,
        )


        Log.e("ABC", "isShowGuide : ${isShowGuide}")

        // Colors the hosting activity's fullView, which lies outside this fragment's own layout.
        requireActivity().findViewById<LinearLayout>(R.id.fullView).setBackgroundColor(requireContext().getColorCompat(R.color.v2_main_default_background))

        sample_CircularProgressView.setBackgroundColor(requireContext().getColorCompat(R.color.v2_deactivate_gray))
        sample_CircularProgressView.setProgressColor(requireContext().getColorCompat(R.color.v2_default_purple))
        sample_CircularProgressView.setShadowEnabled(false)
        sample_CircularProgressView.setProgressThumbEnabled(true)

        // The arc starts at 270 degrees and begins empty. Progress values are the weight in kg as
        // given.
        sample_CircularProgressView.setStartingAngle(270)
        sample_CircularProgressView.setProgressRounded(true)
        sample_CircularProgressView.setBackgroundAlphaEnabled(false)

        sample_CircularProgressView.setProgress(0F)

        sample_CircularProgressView.setProgressAnimationCallback(object:
            CircularProgressView.OnProgressChangeAnimationCallback {

            // Each animated progress value is written as Float text, for example 72.5 becomes
            // "72.5". The save branch later parses this same text.
            override fun onProgressChanged(progress: Float) {
                 Log.e("ABC", "onProgressChanged : $progress")
                 tv_weight_adjust_value.setText(progress.toString())
            }

            override fun onAnimationFinished(progress: Float) {
                 Log.e("ABC", "onAnimationFinished : $progress")
            }
        })

        // The input form shows only when both values are missing. With a date of birth of
        // "1990.01.02" and height 0, the summary shows instead, with "0cm".
        if(sharedDateOfBirth == "" && sharedWeightHeight == 0) {
            ll_mylist_weight_userinfo_input.makeVisible()
            ll_mylist_weight_userinfo.makeGone()
            textView8.text = ""
            textView988.text = ""
            btn_mylist_weight.text = getString(R.string.v2_mylist_weight_button_title)

            view_scroll_margin_weight.makeVisible()
            // The scroll is posted so it runs after the newly visible input section is laid out,
            // and fullScroll can reach its bottom.
            weight_info_sv_root.post(object : Runnable {
                override fun run() {
                    weight_info_sv_root.fullScroll(View.FOCUS_DOWN)
                }
            })

        } else {
            ll_mylist_weight_userinfo_input.makeGone()
            ll_mylist_weight_userinfo.makeVisible()
            textView8.text = sharedDateOfBirth
            textView988.text = sharedWeightHeight.toString() + "cm"
            // The gender comes from BluetoothDataSingleton, not from anything entered on this
            // screen.
            textView118.text = getGender()
            btn_mylist_weight.text = getString(R.string.v2_mylist_userinfo_modify_button_title)

            view_scroll_margin_weight.makeGone()
        }

        // The button's text acts as the screen state, compared against string resources. The
        // weight title validates and saves the profile, the modify title returns to editing, and
        // the ok title saves the reading and closes the activity.
        btn_mylist_weight.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                v as Button

                if( v.text.equals(getString(R.string.v2_mylist_weight_button_title)) ) {
                    // A date of birth counts only with all eight digits; userInfoUpdate parses it.
                    if ((editTextDateOfBirth.getUnmaskedText().toString().length == 8) &&
                        ( editTextHeight.getUnmaskedText().toString().isBlank() == false)) {

                        // Switching to the modify title also allows onReceiveWeightData to update
                        // the screen.
                        v.setText(getString(R.string.v2_mylist_userinfo_modify_button_title))

                        // The masked text is shown and stored, while the unmasked text is only
                        // used for validation. userInfoUpdate parses textView8 with the yyyy.MM.dd
                        // pattern, so the masked text has to be in that form.
                        textView8.setText(editTextDateOfBirth.getText().toString())
                        // Height is shown here without "cm", unlike in onViewCreated. The modify
                        // branch's replace leaves it unchanged either way.
                        textView988.setText(editTextHeight.getText().toString())
                        textView118.setText(getGender())

                        ll_mylist_weight_userinfo_input.makeGone()
                        ll_mylist_weight_userinfo.makeVisible()

                        val editor = sharedPref?.edit()
                        editor?.putString(SettingVariables.KEY_DATE_OF_BIRTH, textView8.text.toString())
                        editor?.putInt(SettingVariables.KEY_WEIGHT_HEIGHT, editTextHeight.getUnmaskedText().toString().toInt())
                        editor?.apply()

                        // Runs after apply, so the height it reads from preferences is the one
                        // just entered.
                        userInfoUpdate()

                        view_scroll_margin_weight.makeGone()

                    } else {

                        // Height is checked first. When both inputs are wrong, only the height
                        // message shows and the height field gets focus.
                        if (editTextHeight.getUnmaskedText().toString().isBlank()) {
                            Toast.makeText(
                                requireContext(),
                                R.string.v2_mylist_height_input_error_msg,
                                Toast.LENGTH_SHORT
                            ).show()
                            editTextHeight.requestFocus()
                        }
                        else if (editTextDateOfBirth.getUnmaskedText().toString().length != 8) {
                            Toast.makeText(
                                requireContext(),
                                R.string.v2_mylist_dateofbirth_input_error_msg,
                                Toast.LENGTH_SHORT
                            ).show()
                            editTextDateOfBirth.requestFocus()
                        }
                    }

                }else if( v.text.equals(getString(R.string.v2_mylist_userinfo_modify_button_title)) ) {
                    ll_mylist_weight_userinfo_input.visibility = View.VISIBLE
                    ll_mylist_weight_userinfo.visibility = View.GONE

                    editTextDateOfBirth.setText(textView8.text)
                    // Strips the unit added in onViewCreated before the value goes back into the
                    // edit field.
                    var height_str = textView988.text.toString().replace("cm", "")
                    editTextHeight.setText(height_str)

                    // Returning to the weight title stops onReceiveWeightData from updating the
                    // screen.
                    v.setText(getString(R.string.v2_mylist_weight_button_title))


                    view_scroll_margin_weight.makeVisible()
                    weight_info_sv_root.post(object : Runnable {
                        override fun run() {
                            weight_info_sv_root.fullScroll(View.FOCUS_DOWN)
                        }
                    })

                }else if( v.text.equals(getString(R.string.v2_mylist_ok_button_title)) ) {

                    Log.e("ABC", "tv_weight_adjust_value.text.toString() : " + tv_weight_adjust_value.text.toString())
                    
                    // Expects tv_weight_adjust_value to hold a plain number; this parse is not
                    // inside a try.
                    userInfoUpdateWeight(tv_weight_adjust_value.text.toString().toFloat())
                    
                    // bmi, bodyFat and muscleMass are each set only if their text parses. A
                    // failure is logged, and that field keeps whatever value Weight() gave it.
                    val weightEntry = Weight()

                    try {
                        weightEntry.bmi =
                            tv_result_bmi_value.text.toString().toFloat()
                    } catch (e: Exception) {
                        Log.e("ABC", "e exception : " + e.toString())

                    }

                    // Drop the trailing "%" before parsing
                    try {
                        // For example, "18.2%" has length 5, so substring(0, 4) gives "18.2".
                        // Empty text asks for substring(0, -1), which throws and is caught.
                        weightEntry.bodyFat =
                            tv_result_bodyfat_value.text.toString().substring(0, tv_result_bodyfat_value.text.toString().length - 1).toFloat()
                    } catch (e: Exception) {
                        Log.e("ABC", "e exception : " + e.toString())
                    }

                    try {
                        // Parsed the same way as body fat, for example "41.0%" becomes 41.0.
                        weightEntry.muscleMass =
                            tv_result_muscle_mass_value.text.toString().substring(0, tv_result_muscle_mass_value.text.toString().length - 1).toFloat()
                    } catch (e: Exception) {
                        Log.e("ABC", "e exception : " + e.toString())
                    }

                    weightEntry.weight =
                        tv_weight_adjust_value.text.toString().toFloat()

                    // The entry's start_time is the local date and time when the user pressed ok.
                    val today = LocalDateTime.now()
                    weightEntry.start_time= today

                    // Inserts the entry, then finishes the whole host activity, not just this
                    // fragment.
                    WeightDBFunc(context).insertItemWeight(weightEntry)

                    activity?.finish()
                }
            }
        })
    }

    /**
     * Any gender other than MAN, null included, gives "Woman". userInfoUpdate compares against the
     * returned "Man" to pick the SDK sex.
     */
    fun getGender() : String {
        var genderStr: String = "Man"
        if (BluetoothDataSingleton.getInstance().getmGender() != GenderType.MAN) {
            genderStr = "Woman"
        }

        return genderStr
    }

    /**
     * Handles request code 1 and looks only at the first permission and result. A granted
     * coarse-location permission starts the SDK the same way onStart does.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                if (permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSDK()
                } else {
                    var showRationale: Boolean = false;
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

                    } else {
                        showRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                    if (!showRationale) {
                    }
                }
                return
            }
            else -> {}
        }
    }

    /**
     * Runs on every start, so after each onStop the delegate, profile and scan are set up again
     * once the permission is held.
     */
    override fun onStart() {
        super.onStart()
        Log.e("ABC", "onStart")
        if (ICDeviceManager.checkBlePermission(requireContext()) == false) {
            ICDeviceManager.requestBlePermission(getActivity())
        } else {
            initSDK()
        }
    }

    /**
     * Undoes onStart: the device added by onCallBack is removed from the SDK.
     */
    override fun onStop() {
        super.onStop()
        Log.e("ABC", "onStop")

        if(device != null) {
            ICDeviceManager.shared().removeDevice(
                device,
                ICConstant.ICRemoveDeviceCallBack { _, code ->
                    Log.e("ABC", "delete device state : ${code}")
                })
        }
        // Ends the scan that initSDK starts for a stored address; onStart starts it again.
        if (btAddress != null) {
            ICDeviceManager.shared().stopScan()
        }

    }

    /**
     * Changes only the weight; every other profile field keeps its last value before the profile
     * is sent.
     */
    fun userInfoUpdateWeight(weight: Float ) {
        gUserInfo.weight = weight.toDouble()
        ICDeviceManager.shared().updateUserInfo(gUserInfo)
    }

    /**
     * Builds the profile from the screen and preferences. The age comes from textView8 parsed as
     * yyyy.MM.dd, which throws ParseException on any other text. The height comes from
     * preferences, or 170 if none is stored. The weight is reset to 70.0 until
     * userInfoUpdateWeight sends a measured one.
     */
    fun userInfoUpdate() {

        gUserInfo.kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG
        gUserInfo.rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM

        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val age = AgeCalculator.calculateAge(sdf.parse(textView8.text.toString()))

        gUserInfo.age = age.years
        Log.e("ABC", "age.years : ${age.years}")

        gUserInfo.weight = 70.0

        gUserInfo.height = sharedPref?.getInt(SettingVariables.KEY_WEIGHT_HEIGHT,  170)

        // The SDK sex follows the string from getGender, so only the exact text "Man" gives male.
        if (getGender().equals("Man")) {
            gUserInfo.sex = ICConstant.ICSexType.ICSexTypeMale
        } else {
            gUserInfo.sex = ICConstant.ICSexType.ICSexTypeFemal
        }

        gUserInfo.userIndex = 1
        gUserInfo.bfaType = ICConstant.ICBFAType.ICBFATypeContainWater
        gUserInfo.peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal

        ICDeviceManager.shared().updateUserInfo(gUserInfo)
    }

    /**
     * Sets default profile values, registers the delegate and sends the profile before
     * initMgrWithConfig. If either a date of birth or a height is stored, userInfoUpdate replaces
     * the defaults. For example, a stored height of 180 with no date still calls it.
     */
    private fun initSDK() {
        var config: ICDeviceManagerConfig = ICDeviceManagerConfig()
        config.context = requireContext()

        gUserInfo.kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG
        gUserInfo.rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM
        // These values stay in effect only when neither a date of birth nor a height is stored.
        gUserInfo.age = 28
        gUserInfo.weight = 70.0
        gUserInfo.height = 171
        gUserInfo.sex = ICConstant.ICSexType.ICSexTypeMale
        gUserInfo.userIndex = 1


        ICDeviceManager.shared().setDelegate(this)
        ICDeviceManager.shared().updateUserInfo(gUserInfo)
        if (sharedPref?.getString(SettingVariables.KEY_DATE_OF_BIRTH, "") != "" || sharedPref?.getInt(SettingVariables.KEY_WEIGHT_HEIGHT, 0) != 0) {
            userInfoUpdate()
        }
        // The SDK is started only after the delegate and profile are set.
        ICDeviceManager.shared().initMgrWithConfig(config)

        Log.e("ABC", "btAddress value : ${btAddress}")
        // With a stored address the SDK scans for it. Otherwise the scan screen opens once, given
        // this class name so it knows which screen asked; after a cancel it is not reopened.
        if (btAddress != null) {
            ICDeviceManager.shared().scanDevice(this)
        } else if (!scanScreenOpened) {
            scanScreenOpened = true
            activity?.apply {
                val intent = Intent(this, DeviceScanActivityV2::class.java)
                intent.putExtra("INTENT_PARENT_ACTIVITY", MyListWeightFragment::class.java.name)
                startActivity(intent)
            }
        }
    }

    /**
     * A text watcher that shows the date field as YYYY.MM.DD, filling missing digits with the
     * letters of the "YYYYMMDD" pattern. current holds the last text it wrote, so the nested
     * onTextChanged caused by its own setText sees equal text and returns.
     */
    private fun setBirthdayEditText() {

        editTextDateOfBirth.addTextChangedListener(object: TextWatcher {
            private var current = ""
            private val yyyymmdd = "YYYYMMDD"
            private val cal = Calendar.getInstance()

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

                if (s.toString() != current) {
                    // The pattern removes every non-digit character and every dot, leaving only
                    // digits.
                    var clean = s.toString().replace("[^\\d.]|\\.".toRegex(), "")
                    val cleanC = current.replace("[^\\d.]|\\.", "")

                    // The cursor position starts at the digit count and gains one for each of the
                    // thresholds 2 and 4 that the count reaches. For example, 5 digits gives sel
                    // 7.
                    var cl = clean.length
                    var sel = cl
                    var i = 2
                    while (i <= cl && i < 6) {
                        sel++
                        i += 2
                    }
                    //Fix for pressing delete next to a separator
                    if (clean == cleanC) sel--

                    if (clean.length < 8){
                        // Missing digits take the remaining pattern letters. "1990" becomes
                        // "1990MMDD", which shows as "1990.MM.DD".
                        clean = clean + yyyymmdd.substring(clean.length)
                    }else{
                        //This part makes sure that when we finish entering numbers
                        //the date is correct, fixing it otherwise
                        var day  = Integer.parseInt(clean.substring(6,8))
                        var mon  = Integer.parseInt(clean.substring(4,6))
                        var year = Integer.parseInt(clean.substring(0,4))

                        // Month is limited to 1–12 and year to 1900–2100. The day is then capped
                        // at the month's actual length, so "20230231" becomes "20230228".
                        mon = if(mon < 1) 1 else if(mon > 12) 12 else mon
                        cal.set(Calendar.MONTH, mon-1)
                        year = if(year<1900) 1900 else if(year>2100) 2100 else year
                        cal.set(Calendar.YEAR, year)
                        // ^ first set year for the line below to work correctly
                        //with leap years - otherwise, date e.g. 29/02/2012
                        //would be automatically corrected to 28/02/2012

                        day = if(day > cal.getActualMaximum(Calendar.DATE)) cal.getActualMaximum(Calendar.DATE) else day
                        // The year keeps all four digits; %02d only pads month and day.
                        clean = String.format("%02d%02d%02d", year, mon, day)
                    }

                    // Dots go after the year and the month.
                    clean = String.format("%s.%s.%s", clean.substring(0, 4),
                        clean.substring(4, 6),
                        clean.substring(6, 8))

                    // current is set before setText so the nested call triggered by setText is
                    // ignored. The cursor is kept between 0 and the text length.
                    sel = if (sel < 0) 0 else sel
                    current = clean
                    editTextDateOfBirth.setText(current)
                    editTextDateOfBirth.setSelection(if (sel < current.length) sel else current.length)

                }

            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }
}
