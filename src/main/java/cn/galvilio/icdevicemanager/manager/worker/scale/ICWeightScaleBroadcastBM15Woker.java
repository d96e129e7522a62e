/*
 * Turns BM15 broadcast-scale advertisements into weight upload events. Each scan result with
 * manufacturer data is fed to the protocol handler. Once a packet is complete, handlePacketData
 * decodes it and branches on package_type 1 with state 0 (weight changing), 1 (weight stable) or 2
 * (adc reading). One working _weightData record is shared across packets, with the _bStabilized
 * and _isCall flags. A 5 second timer started through delayCall posts a stabilized weight-only
 * result if no adc packet arrives first. onScanDevice relies on initWorker having created the
 * protocol handler.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.List;
import java.util.Map;

public class ICWeightScaleBroadcastBM15Woker extends ICBaseWorker
{
    /**
     * Set by the first stable (state 1) or zero-adc state 2 packet of a weighing; cleared when a
     * state 0 packet arrives.
     */
    private boolean _bStabilized;
    /**
     * True once the stabilized result of the current weighing has been posted; delayCall and
     * stopDelayAndCall then do nothing until a state 0 packet resets it.
     */
    private boolean _isCall;
    /**
     * Pending stabilized-result timer, or null when none is scheduled.
     */
    private ICTimer _delayTimer;
    /**
     * Working record reused across packets of one weighing; set to null after a final upload, so
     * the next packet that needs it builds a new one with the user's bfaType.
     */
    private ICWeightData _weightData;
    /**
     * Taken from the integer "temp" field of the most recently decoded packet and copied into each
     * stabilized result.
     */
    private double _temperature;
    private ICBleProtocol _protocolHandler;

    /**
     * Resets both flags and the temperature, and creates the BM15 broadcast protocol handler. It
     * reports Connected right away, before any advertisement is received, and then starts
     * scanning.
     */
    @Override
    public void initWorker() {
        _isCall = false;
        _bStabilized = false;
        _temperature = 0;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    /**
     * Stops any pending timer so it cannot post a result after the worker is torn down.
     */
    @Override
    public void dealloc() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }


// Uploads the stabilized result after a 5 second delay
    public boolean delayCall() {
        // Returns false without scheduling once the result has been posted for this weighing.
        if (_isCall) {
            return false;
        }
        // Replaces any pending timer, so each call restarts the 5 second wait; stable packets at 0
        // s, 1 s and 2 s give one upload at about 7 s.
        stopDelayCall();
        // The snapshot is built now, with BMI from the user's height and a time in epoch seconds.
        // A weight change after this call is not in the posted data.
        ICWeightData tempData = this._weightData.clone();

        tempData.isStabilized = true;
        tempData.temperature = this._temperature;
        Integer height = userInfo.height;
        tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
        tempData.time = System.currentTimeMillis()/1000;
        _delayTimer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // Drops the timer reference before setting _isCall, so later delayCall and
                // stopDelayAndCall calls return early.
                if (_delayTimer != null) {
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                _isCall = true;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
            }
        });
        _delayTimer.start();
        return true;
    }

    /**
     * Immediate form of delayCall: cancels the timer and posts the stabilized snapshot at once. It
     * then clears _weightData so the next weighing starts from a new record.
     */
    public void stopDelayAndCall() {
        if (_isCall) {
            return ;
        }
        stopDelayCall();
        ICWeightData tempData = this._weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = this._temperature;
        Integer height = userInfo.height;
        tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
        tempData.time = System.currentTimeMillis()/1000;
        _isCall = true;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
        _weightData = null;
    }

    public void stopDelayCall() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
    }

    /**
     * Error and VerifyError packets are only logged. Imperfect packets are ignored, leaving the
     * handler to gather more data. Only Perfect packets are decoded.
     */
    private void handlePacketData(ICBleProtocolPacketData data, String tag) {
        if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Decodes from offset 0; only the first map of the result is used.
            List<Map<String, Object>> dataList = _protocolHandler.decodeData(data.data, 0);
            if (dataList.size() > 0) {
                Map<String, Object> dataDic = dataList.get(0);
                Integer package_type = (Integer) dataDic.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(dataList));
                Integer state = (Integer) dataDic.get("state");
                double weight_kg = ((Double) dataDic.get("weight_kg"));
                double weight_lb = ((Double) dataDic.get("weight_lb"));
                Integer weight_st = (Integer) dataDic.get("weight_st");
                double weight_st_lb = (Double) dataDic.get("weight_st_lb");
                // The integer temperature is widened to double and kept for the later stabilized
                // uploads.
                this._temperature = (Integer) dataDic.get("temp");
                Integer adc = (Integer) dataDic.get("adc");
                Integer precision = (Integer) dataDic.get("precision");
                Integer weight_g = (Integer) dataDic.get("weight_g");
                Integer kg_scale_division = (Integer) dataDic.get("kg_scale_division");
                Integer lb_scale_division = (Integer) dataDic.get("lb_scale_division");
                // State 0 means the weight is still changing and begins or continues a weighing.
                if (package_type == 1 && state == 0) {
                    // A stable weighing whose result has not yet been posted is posted now as
                    // stabilized, instead of waiting for the timer, before the flags are reset.
                    if (_bStabilized) {
//交流实际稳定 结果没返回 立即返回
                        stopDelayCall();
                        if (!_isCall) {
                            _weightData.isStabilized = true;
                            _weightData.temperature = this._temperature;
                            _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, userInfo.height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.time = System.currentTimeMillis()/1000;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());

                        }
                    }
                    // Resets both flags so the next stable packet is treated as the first of a new
                    // weighing.
                    _isCall = false;
                    _bStabilized = false;
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    // Posts only when kg differs by more than 0.0001; 70.00 followed by 70.00
                    // posts nothing, while 70.00 followed by 70.05 posts an unstable reading.
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.weight_g = weight_g;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.temperature = this._temperature;
                        _weightData.time = System.currentTimeMillis()/1000;
                        _weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                } else if (package_type == 1 && state == 1) {
                    // Further stable packets only push the timer back, so the result is posted 5 s
                    // after the last one.
                    if (_bStabilized) {
                        delayCall();
                        return;
                    }
                    boolean isUpload = false;
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    // Reaching this point means this is the first stable packet of the weighing,
                    // because the branch above returned otherwise, so it is always uploaded.
                    if (!_bStabilized) {
                        isUpload = true;
                    }
                    _bStabilized = true;

                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        isUpload = true;
                    }
                    if (isUpload) {
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.weight_g = weight_g;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        // Posts the stable weight as not yet stabilized, then schedules the
                        // stabilized upload through delayCall.
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
//                        启动获取结果定时器
//5secs后返回
                        delayCall();
                    }
                } else if (package_type == 1 && state == 2) {
                    // A positive adc ends the weighing with a full body-composition result.
                    if (adc > 0) {
//更新结果啦

                        if (_weightData != null) {
                            // Cancels the weight-only timer, so this full result is the only
                            // stabilized upload for the weighing.
                            this.stopDelayCall();
//                            获取体脂
                            Integer sex = userInfo.sex.ordinal();
                            Integer height = userInfo.height;
                            Integer age = userInfo.age;
                            // Every metric below uses this stored stable weight rather than the
                            // weight fields of this packet.
                            double weight = _weightData.weight_kg;

                            _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.isStabilized = true;
                            _weightData.temperature = this._temperature;
                            _weightData.time = System.currentTimeMillis()/1000;

                            // Marks the weighing as posted, so delayCall does nothing until a
                            // state 0 packet resets the flag.
                            _isCall = true;
                            _weightData.imp = adc;

                            _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            // Each metric call gets the adc as impedance, 0 as the second
                            // argument, and the same sex, age, weight, height, bfaType and
                            // peopleType ordinals.
                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.bmr = ICAlgorithmManager.getBMR(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();

                            _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc, 0, sex, age, weight, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());

                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            // Clearing the record means a repeated adc packet reaches the log
                            // branch below instead of posting the result twice.
                            _weightData = null;
                        } else {
                            // An adc packet with no working record is only logged.
                            ICLoggerHandler.logInfo(device.getMacAddr(), "imp...");
                        }
                    } else {
                        // A zero adc before any stable packet is taken as the stable weight. If a
                        // stable packet was already seen, nothing happens and the pending timer
                        // keeps running.
                        if (!_bStabilized) {
//体脂处理
                            if (_weightData == null) {
                                _weightData = new ICWeightData();
                                _weightData.bfa_type = userInfo.bfaType;
                            }
                            _bStabilized = true;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.precision_kg = precision;
                            _weightData.precision_st_lb = precision;
                            _weightData.precision_lb = precision;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;

                            // Posts the weight as not yet stabilized; delayCall then posts the
                            // weight-only stabilized result after 5 s unless an adc packet comes
                            // first.
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());

//                        启动获取结果定时器
//5secs后返回
                            delayCall();
                        }
                    }
                }
            } else {
                // An empty decode result is logged with the raw packet bytes in hex.
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(data.data));
            }
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect) {
        } else if (data.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Sets bStop, stops scanning and reports the worker as finished.
     */
    @Override
    public void stop() {
        bStop = true;
        stopScan();
        postWorkerOver();
    }

    /**
     * Any Bluetooth state change ends the worker, whatever the new state is.
     */
    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        postWorkerOver();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel deviceModel) {
        // Only advertisements carrying manufacturer data reach the protocol handler. addData
        // gathers the bytes and returns a packet whose status decides what handlePacketData does.
        if (deviceModel.manfactureData != null) {
            ICBleProtocolPacketData data = _protocolHandler.addData(deviceModel.manfactureData);
            handlePacketData(data, "A");
        }
    }
}
