/*
 * Reads a body scale's readings from the manufacturer data in BLE advertisements, with no
 * connection, and turns them into weight, body composition and left/right balance events.
 * onScanDevice feeds each advertisement to the broadcast protocol handler, and handlePacketData
 * switches on the package_type of the first decoded map. Changing-weight packets start a new
 * measurement and post live readings. Stable packets post the stable weight and arm a delayed
 * final result through delayCall, which impedance or center-of-gravity packets can replace or post
 * early. The flags _isCall and _bStabilized, the working record _weightData, its alias
 * _weightDataCopy and _weightCenterData are shared by all these paths and carry one measurement
 * from its first reading to its final result.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initWorker must run before any advertisement is handled, because it creates the protocol handler
 * that onScanDevice feeds; the flags and records below are only valid between initWorker and
 * dealloc.
 */
public class ICWeightScaleBroadcastWoker extends ICBaseWorker {

    /**
     * _isCall is true once the final stabilized result of the current measurement has been posted;
     * it makes delayCall and stopDelayAndCall return early and makes 0xCB, 0xAB, 0xA6 and 0xA9
     * weight packets bail out. _bStabilized is true after the first stable packet of a
     * measurement. A changing-weight packet (0xCE, 0xAE, or 0xAD with state 0) is the only path
     * that clears both.
     */
    private boolean _isCall, _bStabilized;
    /**
     * Pending timer created by delayCall; null when no final result is scheduled. stopDelayCall,
     * the timer callback and dealloc each stop it and set it to null.
     */
    private ICTimer _delayTimer;
    /**
     * _weightData is the working record of the current measurement; the first weight packet
     * creates it, and stopDelayAndCall or a completed impedance packet sets it to null.
     * _weightDataCopy is assigned the same object, not a clone, when a stable weight is posted, so
     * it still holds that stable total after _weightData is dropped and the center-of-gravity
     * branches can split it.
     */
    private ICWeightData _weightData, _weightDataCopy;
    /**
     * Non-null only from a final weight result until the next changing-weight packet or the next
     * posted stable center packet; center-of-gravity packets are ignored while it is null.
     */
    private ICWeightCenterData _weightCenterData;
    private ICBleProtocol _protocolHandler;
    /**
     * Last temperature taken from a packet; every final result copies it in, including the
     * snapshots built by delayCall and stopDelayAndCall.
     */
    private  double _temperature;

    @Override
    public void initWorker() {
        // No measurement is in progress at start, so the first changing or stable packet begins a
        // fresh one.
        _isCall = false;
        _bStabilized = false;
        this._temperature = 0;
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScale);
        // Connected is posted before any advertisement has been seen, since readings arrive
        // through scanning alone and there is no link to open.
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    @Override
    public void dealloc() {
        // A pending delayed result is cancelled first, so its callback cannot post after the
        // worker has been released.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Splits pounds into whole stones and remaining pounds at 14 lb per stone, returned as
     * [Integer stones, Double pounds]. For 150 lb: st = (int)(150 / 14) = 10 and 150 - 140 = 10.0,
     * giving [10, 10.0]. The int cast truncates toward zero, so -3 lb gives [0, -3.0].
     */
    private List toStLb(double lb) {
        int st = (int)(lb / 14);
        List lbs = new ArrayList();
        lbs.add(st);
        lbs.add(lb - st * 14);
        return  lbs;
    }

    /**
     * Schedules the final stabilized result and returns true, or returns false when a final was
     * already posted for this measurement. The result is a clone taken now, with BMI from the
     * user's height, bfaType and peopleType and a time in seconds, so weight changes after this
     * call do not reach it. Each call stops the previous timer first, so repeated stable packets
     * keep pushing the post back by the full 5*1000 delay.
     */
    public boolean delayCall() {
        if (_isCall) {
            return  false;
        }
        stopDelayCall();
        final ICWeightData tempData = _weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = _temperature;
        Integer height = this.userInfo.height;
        tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
        tempData.time = System.currentTimeMillis() / 1000;
        // When the timer fires, the snapshot captured above is posted, not the current contents of
        // _weightData.
        this._delayTimer = ICTimer.create(5*1000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // The field is cleared before posting, so stopDelayCall and dealloc see no pending
                // timer once it has fired.
                if (_delayTimer != null) {
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                // Marks the measurement finished; later stable packets then return early from
                // delayCall, and 0xCB, 0xAB and 0xA6 packets are skipped.
                _isCall = true;
                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
                // A fresh center record opens the window in which center-of-gravity packets report
                // the left/right split of this weight. Unlike stopDelayAndCall, this path keeps
                // _weightData.
                _weightCenterData = new ICWeightCenterData();
            }
        });
        _delayTimer.start();
        return  true;
    }

    /**
     * Posts the final stabilized result at once instead of waiting: it cancels any pending timer,
     * builds the same snapshot as delayCall and posts it. Setting _weightData to null makes the
     * next weight packet start a new record, while _weightDataCopy still refers to the old object
     * for the center split. Nothing happens if a final result was already posted.
     */
    public void stopDelayAndCall() {
        if (_isCall) {
            return;
        }
        stopDelayCall();
        ICWeightData tempData = _weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = this._temperature;
        Integer height = this.userInfo.height;
        tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
        tempData.time = System.currentTimeMillis() / 1000;
        _isCall = true;
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
        _weightCenterData = new ICWeightCenterData();
        _weightData = null;
    }

    /**
     * Cancels the pending final result without posting it; does nothing when no timer is pending.
     */
    public void stopDelayCall() {
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
    }

    /**
     * Only Perfect packets are decoded; Error and VerifyError packets are logged, and any other
     * status is dropped without a log. Every branch that reads a unit first compares it with
     * userInfo.weightUnit and, when they differ, updates userInfo and posts a map of unit and type
     * 1, so one unit event goes out per change rather than per packet.
     */
    private  void handlePacketData(ICBleProtocolPacketData packet, String from) {
        if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Only the first decoded map is acted on; an empty list is logged with the raw bytes
            // in hex.
            List<Map<String, Object>> arr = _protocolHandler.decodeData(packet.data, 0);
            if (arr.size() > 0) {
                Map<String, Object> dict = arr.get(0);
                Integer packageType = (Integer)dict.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(arr));
                if (packageType == 0xCE || packageType == 0xAE) {
                    // weight still changing: finish any pending stable result and restart measuring
                    if (_bStabilized) {
                        // This block must run before _isCall and _bStabilized are cleared below.
                        // The pending timer is cancelled and the stored weight is posted directly,
                        // with its BMI.
                        stopDelayCall();
                        // If the timer has already fired, the final was posted and nothing more is
                        // sent for the old measurement.
                        if (!_isCall) {
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, userInfo.height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.time = System.currentTimeMillis() / 1000;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    }
                    // A new measurement begins: clearing the flags makes the next stable packet
                    // count as the first one, and clearing the center and copy records stops
                    // balance reporting until a new stable weight and final result exist.
                    _isCall = false;
                    _bStabilized = false;
                    // The record was dropped after the last final result, so a new one is made
                    // carrying the user's body fat algorithm type.
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    _weightCenterData = null;
                    _weightDataCopy = null;
                    double weight_kg = ((Double) dict.get("weight_kg")).doubleValue();
                    double weight_lb = ((Double) dict.get("weight_lb")).doubleValue();
                    Integer weight_st = (Integer) dict.get("weight_st");
                    double weight_st_lb = ((Double) dict.get("weight_st_lb")).doubleValue();
                    Integer weight_g = (Integer) dict.get("weight_g");
                    Integer kg_scale_division = (Integer) dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dict.get("lb_scale_division");
                    Integer precision = (Integer) dict.get("precision");
                    Integer hasTemperature = (Integer) dict.get("has_temperature");
                    Integer unitValue = (Integer) dict.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue.intValue());
                    // userInfo.weightUnit follows the unit the packet reports, and the map with
                    // type 1 tells listeners about the change.
                    if (unit != self.userInfo.weightUnit) {
                        self.userInfo.weightUnit = unit;
                        Map<String, Object> map = new HashMap();
                        map.put("unit", unitValue);
                        map.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }
                    // Of the two types, only 0xCE is checked for a temperature, and only when
                    // has_temperature is 1; 0xAE is compared on weight alone. A reading posts when
                    // weight moves by more than 0.0001 kg or temperature by more than 0.001: 70.00
                    // to 70.05 kg posts, while an exact repeat does not.
                    boolean isChange = false;
                    if (packageType == 0xCE) {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            isChange = true;
                        }
                        if (hasTemperature == 1) {
                            double temperature = (Double) dict.get("temperature");
                            if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                // Kept in _temperature so that final results built later carry it.
                                _temperature = temperature;
                                _weightData.temperature = _temperature;
                                isChange = true;
                            }
                        }
                    } else {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            isChange = true;
                        }
                    }
                    if (isChange) {
                        // One precision value from the packet fills the kg, lb and st:lb
                        // precisions alike.
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        // Live readings go out unstabilized; isStabilized becomes true only on the
                        // paths that post a final result.
                        _weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                } else if (packageType == 0xA9) {
                    Integer unitValue = (Integer) dict.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue.intValue());
                    if (unit != self.userInfo.weightUnit) {
                        self.userInfo.weightUnit = unit;
                        Map<String, Object> map = new HashMap();
                        map.put("unit", unitValue);
                        map.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }
                    // After a final result the unit is still synced, but weight and temperature
                    // are ignored until a changing-weight packet clears _isCall.
                    if (_isCall) {
                        return;
                    }
                    double temperature = ((Double) dict.get("temperature")).doubleValue();
                    double weight_kg = ((Double) dict.get("weight_kg")).doubleValue();
                    double weight_lb = ((Double) dict.get("weight_lb")).doubleValue();
                    Integer weight_st = (Integer) dict.get("weight_st");
                    double weight_st_lb = ((Double) dict.get("weight_st_lb")).doubleValue();
                    Integer weight_g = (Integer) dict.get("weight_g");
                    Integer kg_scale_division = (Integer) dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dict.get("lb_scale_division");
                    Integer precision = (Integer) dict.get("precision");
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    _temperature = temperature;
                    _weightData.temperature = _temperature;
                    // The temperature was already stored above, so only a weight change of more
                    // than 0.0001 kg triggers a live post here.
                    if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.isStabilized = false;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                } else if (packageType == 0xCA || packageType == 0xAA) {
                    // stable weight: report it and start the delayed final result
                    Integer unitValue = (Integer) dict.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue.intValue());
                    if (unit != self.userInfo.weightUnit) {
                        self.userInfo.weightUnit = unit;
                        Map<String, Object> map = new HashMap();
                        map.put("unit", unitValue);
                        map.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }
                    // Repeated stable packets only restart the delay timer; the first stable
                    // packet of the measurement already posted the weight.
                    if (_bStabilized) {
                        delayCall();
                        return;
                    }
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = userInfo.bfaType;
                    }
                    double weight_kg = ((Double) dict.get("weight_kg")).doubleValue();
                    double weight_lb = ((Double) dict.get("weight_lb")).doubleValue();
                    Integer weight_st = (Integer) dict.get("weight_st");
                    double weight_st_lb = ((Double) dict.get("weight_st_lb")).doubleValue();
                    Integer weight_g = (Integer) dict.get("weight_g");
                    Integer kg_scale_division = (Integer) dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dict.get("lb_scale_division");
                    Integer precision = (Integer) dict.get("precision");
                    Integer hasTemperature = (Integer) dict.get("has_temperature");
                    // The branch above returned whenever _bStabilized was set, so isChange starts
                    // true here and the first stable packet of a measurement always posts; the
                    // comparisons below matter only for storing a new temperature.
                    boolean isChange = _bStabilized == false;
                    _bStabilized = true;
                    if (packageType == 0xCA) {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            isChange = true;
                        }
                        if (hasTemperature == 1) {
                            double temperature = (Double) dict.get("temperature");
                            if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                _temperature = temperature;
                                _weightData.temperature = _temperature;
                                isChange = true;
                            }
                        }
                    } else {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            isChange = true;
                        }
                    }
                    if (isChange) {
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        // Keeps this stable record for the 0xA0 and 0xA4 branches, which take its
                        // kg, lb and precisions as the total to split.
                        _weightDataCopy = _weightData;
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        // Arms the delayed final; an impedance or center-of-gravity packet
                        // arriving before it fires can replace or post it sooner.
                        delayCall();
                    }
                } else if (packageType == 0xAD) {
                    // One packet type covers both phases: state 0 follows the changing-weight path
                    // and any other state follows the stable path, with separate kg and lb
                    // precisions and the dianji and supportHr values carried into the record.
                    int state = (Integer) dict.get("state");
                    int unitValue = (Integer) dict.get("unit");
                    double weight_kg = ((Double) dict.get("weight_kg")).doubleValue();
                    double weight_lb = ((Double) dict.get("weight_lb")).doubleValue();
                    int weight_st = ((Integer) dict.get("weight_st")).intValue();
                    double weight_st_lb = ((Double) dict.get("weight_st_lb")).doubleValue();
                    int weight_g = ((Integer) dict.get("weight_g")).intValue();
                    Integer kg_scale_division = (Integer) dict.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dict.get("lb_scale_division");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue);
                    int precision_kg = ((Integer) dict.get("precision_kg")).intValue();
                    int precision_lb = ((Integer) dict.get("precision_lb")).intValue();
                    int dianji = ((Integer) dict.get("dianji")).intValue();
                    int supportZx = ((Integer) dict.get("supportZx")).intValue();
                    int supportPh = ((Integer) dict.get("supportPh")).intValue();
                    int supportHr = ((Integer) dict.get("supportHr")).intValue();
                    if (state == 0) {
                        if (_bStabilized) {
                            stopDelayCall();
                            if (!_isCall) {
                                _weightData.isSupportHR = supportHr == 1;
                                // A dianji value of 1 stores electrode 1 << 3 = 8; any other value
                                // stores 1 << 2 = 4.
                                _weightData.electrode = dianji == 1 ? 1 << 3 : 1 << 2;
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, userInfo.height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                        }
                        // Same reset as for 0xCE and 0xAE: the flags clear and balance reporting
                        // stops until a new final result.
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = userInfo.bfaType;
                        }
                        if (unit != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unit;
                            Map<String, Object> map = new HashMap();
                            map.put("unit", unitValue);
                            map.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                        }
                        boolean isChange = false;
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            isChange = true;
                        }
                        // isSupportHR is refreshed on every state-0 packet even when the weight is
                        // unchanged, while electrode and precisions are written only with a weight
                        // change.
                        _weightData.isSupportHR = supportHr == 1;
                        if (isChange) {
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.electrode = dianji == 1 ? 1 << 3 : 1 << 2;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized =  false;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else {
                        // In the stable path the unit is synced before the early return, so
                        // repeated stable packets can still report a unit change.
                        if (unit != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = unit;
                            Map<String, Object> unitMap = new HashMap();
                            unitMap.put("unit",  unitValue);
                            unitMap.put("type", 1);
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,  unitMap);
                        }
                        // As with 0xCA, later stable packets only restart the delay timer.
                        if (_bStabilized) {
                            delayCall();
                            return;
                        }
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = userInfo.bfaType;
                        }
                        // isChange starts true for the same reason as in the 0xCA branch, so the
                        // first stable 0xAD packet always posts.
                        boolean isChange = _bStabilized == false;
                        _bStabilized = true;
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            isChange = true;
                        }
                        if (isChange) {
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.electrode = dianji == 1 ? 1 << 3 : 1 << 2;
                            _weightData.precision_kg = precision_kg;
                            _weightData.precision_st_lb = precision_lb;
                            _weightData.precision_lb = precision_lb;
                            _weightData.weight_kg = weight_kg;
                            _weightData.weight_g = weight_g;
                            _weightData.weight_lb = weight_lb;
                            _weightData.weight_st = weight_st;
                            _weightData.weight_st_lb = weight_st_lb;
                            _weightDataCopy = _weightData;
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            // Arms the delayed final result for this stable weight.
                            delayCall();
                        }
                    }
                } else if (packageType == 0xCB || packageType == 0xAB) {
                    // Skipped once a final result exists, so a late impedance reading cannot post
                    // a second one.
                    if (_isCall) {
                        return;
                    }
                    // This packet keeps its fields in a nested map under the data key.
                    Map data = (Map) dict.get("data");
                    Integer unitValue = (Integer) data.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue.intValue());
                    if (unit != self.userInfo.weightUnit) {
                        self.userInfo.weightUnit = unit;
                        Map<String, Object> map = new HashMap();
                        map.put("unit", unitValue);
                        map.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }
                    Integer adc = ((Integer) data.get("adc")).intValue();
                    // Needs a positive impedance and a stored weight; otherwise only the unit is
                    // synced and a pending timer still posts the plain weight later.
                    if (adc > 0 && _weightData != null) {
                        // The pending plain-weight result is cancelled because this packet
                        // replaces it with a full body composition result.
                        stopDelayCall();
                        Integer sex = userInfo.sex.ordinal();
                        Integer height = userInfo.height;
                        Integer age = userInfo.age;
                        double weight_kg = _weightData.weight_kg;
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        _isCall = true;
                        _weightData.imp = adc;
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        // Each metric call takes the impedance adc, a second argument of 0, the
                        // sex ordinal, age, stored weight in kg, height, and the bfaType and
                        // peopleType ordinals, all from userInfo except the adc and weight.
                        _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0,  sex,  age,  weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.subcutaneousFatPercent =  ICAlgorithmManager.getSubcutaneousFatPercent(adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.visceralFat =  ICAlgorithmManager.getVisceralFat( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.musclePercent = ICAlgorithmManager.getMusclePercent( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.bmr =  ICAlgorithmManager.getBMR( adc,   0,   sex,  age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.boneMass =  ICAlgorithmManager.getBoneMass( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.moisturePercent =  ICAlgorithmManager.getMoisturePercent( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.physicalAge =  ICAlgorithmManager.getPhysicalAge( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();
                        _weightData.proteinPercent = ICAlgorithmManager.getProtein( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        // Dropping the record makes the next weight packet start a new one; the
                        // new center record opens the balance window, and _weightDataCopy still
                        // holds the stable total for it.
                        _weightData = null;
                        _weightCenterData = new ICWeightCenterData();
                    }
                } else if (packageType == 0xA0) {
                    // center of gravity, still changing
                    if (_weightDataCopy != null && !_isCall) {
                        // A delayed result still pending is posted at once, and because
                        // stopDelayAndCall creates _weightCenterData, the block below then runs
                        // for this same packet.
                        if (_bStabilized) {
                            stopDelayAndCall();
                        }
                    }
                    // Needs both an open balance window (the center record) and a stable total
                    // (the copy) to split.
                    if (_weightCenterData != null && _weightDataCopy != null) {
                        double weight_kg_l = ((Double) dict.get("weight_kg_l")).doubleValue();
                        double weight_lb_l = ((Double) dict.get("weight_lb_l")).doubleValue();
                        int weight_st_l = ((Integer) dict.get("weight_st_l")).intValue();
                        double weight_st_lb_l = ((Double) dict.get("weight_st_lb_l")).doubleValue();


                        double weight_kg_r = ((Double) dict.get("weight_kg_r")).doubleValue();
                        double weight_lb_r = ((Double) dict.get("weight_lb_r")).doubleValue();
                        int weight_st_r = ((Integer) dict.get("weight_st_r")).intValue();
                        double weight_st_lb_r = ((Double) dict.get("weight_st_lb_r")).doubleValue();


                        int precision = ((Integer) dict.get("precision")).intValue();
                        Integer weight_percent_l = ((Integer) dict.get("weight_percent_l")).intValue();
                        Integer weight_percent_r = ((Integer) dict.get("weight_percent_r")).intValue();
                        Integer weight_g_l = (Integer) dict.get("weight_g_l");
                        Integer weight_g_r = (Integer) dict.get("weight_g_r");
                        Integer kg_scale_division = (Integer) dict.get("kg_scale_division");
                        Integer lb_scale_division = (Integer) dict.get("lb_scale_division");
                        // A left weight within 0.001 kg of the last reported one is dropped, so an
                        // unchanged split posts only once.
                        if (Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001) {
                            return;
                        }
                        // The right side is derived, not read from the packet: stable total minus
                        // left. With 70.0 kg stable and 33.5 kg on the left, the right is 36.5 kg.
                        double weight_kg_r_v = _weightDataCopy.weight_kg - weight_kg_l;
                        _weightCenterData.isStabilized = false;
                        _weightCenterData.left_weight_g =  weight_g_l;
                        _weightCenterData.right_weight_g =  weight_g_r;
                        _weightCenterData.kg_scale_division = 0;
                        _weightCenterData.lb_scale_division =  _weightDataCopy.lb_scale_division;
                        _weightCenterData.time = System.currentTimeMillis() / 1000;

                        _weightCenterData.leftPercent = weight_percent_l;
                        _weightCenterData.rightPercent = weight_percent_r;

                        _weightCenterData.left_weight_kg = weight_kg_l;
                        _weightCenterData.right_weight_kg = weight_kg_r_v;


                        // Left pounds come from converting the left kg at the stable record's lb
                        // precision, and right pounds are the stable total in lb minus that, so
                        // the two sides add up to the total.
                        double weight_lb_l_v = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                        double weight_lb_r_v = _weightDataCopy.weight_lb - weight_lb_l_v;

                        // Both sides are then split into stones; with 154.3 lb total and 73.9 lb
                        // on the left, the right is 80.4 lb, giving 5 st and 10.4 lb.
                        List  tmp = toStLb(weight_lb_r_v);
                        double weight_st_r_v = (double)tmp.get(1);
                        int weight_st_r_i = (int)tmp.get(0);


                        tmp = toStLb(weight_lb_l_v);
                        double weight_st_l_v = (double)tmp.get(1);
                        int weight_st_l_i = (int)tmp.get(0);

                        _weightCenterData.left_weight_lb = weight_lb_l_v;
                        _weightCenterData.right_weight_lb = weight_lb_r_v;

                        _weightCenterData.left_weight_st = weight_st_l_i;
                        _weightCenterData.right_weight_st = weight_st_r_i;


                        _weightCenterData.left_weight_st_lb = weight_st_l_v;
                        _weightCenterData.right_weight_st_lb = weight_st_r_v;


                        // precision_kg comes from this packet, while the lb and st:lb precisions
                        // come from the stable record.
                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;

                        // Posted unstabilized; the record stays open so a later 0xA4 packet can
                        // finish it.
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightCenterData.clone());
                    }
                } else if (packageType == 0xA4) {
                    // center of gravity, stable
                    if (_weightDataCopy != null && !_isCall) {
                        if (_bStabilized) {
                            stopDelayAndCall();
                        }
                    }
                    // No comparison with the last left weight is needed here, because the record
                    // is set to null after posting, so only the first stable center packet after a
                    // final result is reported.
                    if (_weightCenterData != null && _weightDataCopy != null) {
                        double weight_kg_l = ((Double) dict.get("weight_kg_l")).doubleValue();
                        double weight_lb_l = ((Double) dict.get("weight_lb_l")).doubleValue();
                        int weight_st_l = ((Integer) dict.get("weight_st_l")).intValue();
                        double weight_st_lb_l = ((Double) dict.get("weight_st_lb_l")).doubleValue();


                        double weight_kg_r = ((Double) dict.get("weight_kg_r")).doubleValue();
                        double weight_lb_r = ((Double) dict.get("weight_lb_r")).doubleValue();
                        int weight_st_r = ((Integer) dict.get("weight_st_r")).intValue();
                        double weight_st_lb_r = ((Double) dict.get("weight_st_lb_r")).doubleValue();


                        int precision = ((Integer) dict.get("precision")).intValue();
                        Integer weight_percent_l = ((Integer) dict.get("weight_percent_l")).intValue();
                        Integer weight_percent_r = ((Integer) dict.get("weight_percent_r")).intValue();
                        Integer weight_g_l = (Integer) dict.get("weight_g_l");
                        Integer weight_g_r = (Integer) dict.get("weight_g_r");
                        Integer kg_scale_division = (Integer) dict.get("kg_scale_division");
                        Integer lb_scale_division = (Integer) dict.get("lb_scale_division");

                        // The right side and its lb and stone values are derived exactly as in the
                        // 0xA0 branch.
                        double weight_kg_r_v = _weightDataCopy.weight_kg - weight_kg_l;
                        _weightCenterData.isStabilized = true;
                        _weightCenterData.left_weight_g =  weight_g_l;
                        _weightCenterData.right_weight_g =  weight_g_r;
                        _weightCenterData.kg_scale_division = 0;
                        _weightCenterData.lb_scale_division =  _weightDataCopy.lb_scale_division;
                        _weightCenterData.time = System.currentTimeMillis() / 1000;

                        _weightCenterData.leftPercent = weight_percent_l;
                        _weightCenterData.rightPercent = weight_percent_r;

                        _weightCenterData.left_weight_kg = weight_kg_l;
                        _weightCenterData.right_weight_kg = weight_kg_r_v;


                        double weight_lb_l_v = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                        double weight_lb_r_v = _weightDataCopy.weight_lb - weight_lb_l_v;

                        List  tmp = toStLb(weight_lb_r_v);
                        double weight_st_r_v = (double)tmp.get(1);
                        int weight_st_r_i = (int)tmp.get(0);


                        tmp = toStLb(weight_lb_l_v);
                        double weight_st_l_v = (double)tmp.get(1);
                        int weight_st_l_i = (int)tmp.get(0);

                        _weightCenterData.left_weight_lb = weight_lb_l_v;
                        _weightCenterData.right_weight_lb = weight_lb_r_v;

                        _weightCenterData.left_weight_st = weight_st_l_i;
                        _weightCenterData.right_weight_st = weight_st_r_i;


                        _weightCenterData.left_weight_st_lb = weight_st_l_v;
                        _weightCenterData.right_weight_st_lb = weight_st_r_v;


                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;

                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightCenterData.clone());
                        // Closes the balance window; later center packets are ignored until
                        // another final result creates a new record.
                        _weightCenterData = null;
                    }
                } else if (packageType == 0xAF) {
                    // impedance and heart rate
                    int unitValue = (Integer) dict.get("unit");
                    // hrv is stored on the result as hr whether or not body composition is
                    // computed.
                    int adc = (Integer) dict.get("adc");
                    int hrv = (Integer) dict.get("hr");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue);
                    if (unit != self.userInfo.weightUnit) {
                        self.userInfo.weightUnit = unit;
                        Map<String, Object> unitMap = new HashMap();
                        unitMap.put("unit",  unitValue);
                        unitMap.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData,  unitMap);
                    }
                    // Only a stored weight is required here; _isCall is set below but is not
                    // checked first.
                    if (_weightData != null) {
                        Integer sex = userInfo.sex.ordinal();
                        Integer height = userInfo.height;
                        Integer age = userInfo.age;
                        double weight_kg = _weightData.weight_kg;
                        _weightData.hr = hrv;
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        _isCall = true;
                        _weightData.imp = adc;
                        // With an adc of 0 or less the result still posts as final, with heart
                        // rate and BMI but without body composition.
                        if (adc > 0) {
                            stopDelayCall();
                            _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0,  sex,  age,  weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.subcutaneousFatPercent =  ICAlgorithmManager.getSubcutaneousFatPercent(adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.visceralFat =  ICAlgorithmManager.getVisceralFat( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.musclePercent = ICAlgorithmManager.getMusclePercent( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.bmr =  ICAlgorithmManager.getBMR( adc,   0,   sex,  age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.boneMass =  ICAlgorithmManager.getBoneMass( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.moisturePercent =  ICAlgorithmManager.getMoisturePercent( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.physicalAge =  ICAlgorithmManager.getPhysicalAge( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();
                            _weightData.proteinPercent = ICAlgorithmManager.getProtein( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle( adc,   0,   sex,   age,   weight_kg,  height,  userInfo.bfaType.ordinal(), userInfo.peopleType.ordinal());
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            _weightData = null;
                            _weightCenterData = new ICWeightCenterData();
                        } else {
                            // The pending timer is cancelled because this post already marks the
                            // weight as final.
                            stopDelayCall();
                            postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            _weightData = null;
                            _weightCenterData = new ICWeightCenterData();
                        }
                    }
                } else if (packageType == 0xA6) {
                    // impedance with the body fat algorithm type chosen by the scale
                    if (_isCall) {
                        return;
                    }
                    Integer unitValue = (Integer)dict.get("unit");
                    ICConstant.ICWeightUnit unit = ICConstant.ICWeightUnit.valueOf(unitValue.intValue());
                    if (unit != self.userInfo.weightUnit) {
                        self.userInfo.weightUnit = unit;
                        Map<String, Object> map = new HashMap();
                        map.put("unit", unitValue);
                        map.put("type", 1);
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, map);
                    }
                    Integer adc = (Integer)dict.get("adc");
                    Integer bfaTypeValue = (Integer)dict.get("bfaType");
                    // Needs a positive impedance and a stored weight, as for 0xCB.
                    if (adc > 0 && _weightData != null) {
                        stopDelayCall();
                        Integer sex = userInfo.sex.ordinal();
                        Integer height = userInfo.height;
                        Integer age = userInfo.age;
                        double weight_kg = _weightData.weight_kg;
                        // A bfaType of 1 selects ICBFATypeContainWater, 2 selects
                        // ICBFATypeNoContainWater, and any other value keeps the user's setting;
                        // the choice is used for this result's metrics and stored on it, while
                        // userInfo keeps its own value.
                        ICConstant.ICBFAType bfaType = self.userInfo.bfaType;
                        if (bfaTypeValue == 1) {
                            bfaType = ICConstant.ICBFAType.ICBFATypeContainWater;
                        } else if (bfaTypeValue == 2) {
                            bfaType = ICConstant.ICBFAType.ICBFATypeNoContainWater;
                        }
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.isStabilized = true;
                        _weightData.temperature = _temperature;
                        _weightData.time = System.currentTimeMillis() / 1000;
                        _isCall = true;
                        _weightData.imp = adc;
                        _weightData.bfa_type = bfaType;
                        _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, height, bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0,  sex,  age,  weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.subcutaneousFatPercent =  ICAlgorithmManager.getSubcutaneousFatPercent(adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.visceralFat =  ICAlgorithmManager.getVisceralFat( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.musclePercent = ICAlgorithmManager.getMusclePercent( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.bmr =  ICAlgorithmManager.getBMR( adc,   0,   sex,  age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.boneMass =  ICAlgorithmManager.getBoneMass( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.moisturePercent =  ICAlgorithmManager.getMoisturePercent( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.physicalAge =  ICAlgorithmManager.getPhysicalAge( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal()).intValue();
                        _weightData.proteinPercent = ICAlgorithmManager.getProtein( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle( adc,   0,   sex,   age,   weight_kg,  height,  bfaType.ordinal(), userInfo.peopleType.ordinal());
                        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                        _weightData = null;
                        _weightCenterData = new ICWeightCenterData();
                    }
                }

            } else {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packet.data));
            }
        } else if (packet.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    @Override
    public void stop() {
        // bStop is set before the scan is stopped, then the worker reports that it is finished.
        bStop = true;
        this.stopScan();
        this.postWorkerOver();
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any Bluetooth state change ends the worker, whatever the new state is.
        this.postWorkerOver();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel scanDeviceInfo) {
        // Advertisements without manufacturer data carry no reading and are skipped; the rest go
        // to the protocol handler, and the status of the packet it returns decides what
        // handlePacketData does.
        if (scanDeviceInfo.manfactureData != null) {
           ICBleProtocolPacketData packet = this._protocolHandler.addData(scanDeviceInfo.manfactureData);
           handlePacketData(packet, "A");
        }
    }
}
