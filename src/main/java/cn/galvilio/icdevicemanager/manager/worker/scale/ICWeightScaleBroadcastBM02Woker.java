/*
 * Turns advertisements from a broadcast body scale into uploads of live weight, stable weight,
 * temperature, body composition and left/right weight. onScanDevice cuts an 8-byte slice from each
 * advertisement's manufacturer data and passes it to an ICBleProtocol decoder, and
 * handlePacketData walks the decoded records and switches on package_type. State kept in fields
 * (_bStabilized, _isCall, _weightData, _weightDataCopy, _weightCenterData, _delayTimer) decides
 * whether a record is a changed live reading, the first stable reading, the final result or a
 * left/right split, and every data upload is posted through postWorkerEvent as a clone. A stable
 * reading arms a timer through delayCall that posts the final result, unless an impedance result,
 * a left/right record or a new unstable reading finalizes the weighing first. An unstable reading
 * after a stable one resets the state for the next weighing.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Overrides the ICBaseWorker hooks initWorker, dealloc, stop, onBleStateChange and onScanDevice;
 * self, device, scanInfo, bStop, startScan, stopScan, postWorkerEvent and postWorkerOver all come
 * from that base.
 */
public class ICWeightScaleBroadcastBM02Woker extends ICBaseWorker {




    private int _point_lb;
    private int _point_st;
    private int _point_kg;
    private Map<String, Object> _points;
    private boolean _is_get_point;
    /**
     * Set once the final, stabilized result of the current weighing has been posted; while true,
     * delayCall, stopDelayAndCall and the 169 and 203/171 handlers do nothing, and only an
     * unstable 206/174 record clears it again.
     */
    private boolean _isCall;
    private boolean _bWriteWithResp;
    /**
     * Pending timer that posts the final result; there is at most one because delayCall stops the
     * previous timer before creating another, and each path that finalizes a weighing stops it so
     * the timer cannot post a second final result.
     */
    private ICTimer _delayTimer;
    /**
     * Built in initWorker for the scale protocol version; onScanDevice feeds it slices with
     * addData and handlePacketData decodes completed packets with decodeData.
     */
    private ICBleProtocol _protocolHandler;
    private boolean _isWriting;
    private Integer _writeIndex;
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Record for the weighing in progress: created by the first weight record, updated in place by
     * later readings, and set to null after a final result is posted, except on the timer path in
     * delayCall, which leaves it in place.
     */
    private ICWeightData _weightData;
    // 最后一次稳定的体重数据
    private ICWeightData _weightDataCopy;
    /**
     * Latest temperature from a 169 record or a changed 206/202 reading; it is copied into every
     * final result, so a final record carries the last known temperature.
     */
    private double _temperature;
    // left right
    private ICWeightCenterData _weightCenterData;



    private static final String SERVICE_UUID ="0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID ="0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID ="0000FFB2-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_READ_UUID ="0000FFB3-0000-1000-8000-00805F9B34FB";

    private int _point_src;
    private boolean _bWriteUser;
    // 是否稳定
    private boolean _bStabilized;
    // 是否由App计算身体成分
    private boolean _is_app_calc;

    /**
     * Resets every per-weighing flag and buffer to its start value, then creates the decoder,
     * posts the Connected event and starts scanning.
     */
    @Override
    public void initWorker() {
        _is_get_point = false;
        _isCall = false;
        _bWriteWithResp = false;
        _isWriting = false;
        _temperature = 0;
        _writeDatas = new ArrayList<>();
        _writeIndex = 0;
        _bWriteUser = false;
        _bStabilized = false;
        // Starts true, so impedance results are turned into body composition here rather than
        // taken from the scale's own 0x0fe values.
        _is_app_calc = true;
        // Must exist before startScan below, because onScanDevice feeds every advertisement into
        // it.
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    @Override
    public void dealloc() {
        // Stopping the pending timer first keeps delayCall's callback from posting a result after
        // the worker is torn down.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Splits pounds into whole stone and leftover pounds at 14 lb per stone, returning a raw list
     * [Integer stone, Double pounds] that callers cast by position; for 150.5 lb, weight_st is 10
     * and the remainder is 150.5 − 140 = 10.5. The int cast truncates toward zero, so −3.0 lb
     * gives 0 stone and −3.0 lb.
     */
    private List toStLb(double lb) {
        int weight_st = (int) (lb / 14);

        List temp = new ArrayList();
        temp.add(weight_st);
        // weight_st * 14 is an int widened to double for the subtraction, so the remainder keeps
        // its fraction.
        temp.add(lb - weight_st * 14);
        return temp;
    }

    /**
     * Schedules the final, stabilized result to post after the timer's 5000 delay, and returns
     * false without doing anything once a final result is out. The snapshot is taken now, so edits
     * to _weightData after the call are not in what the timer posts; _weightData must be non-null
     * when it gets this far.
     */
    public boolean delayCall() {
        if(_isCall) {
            return false;
        }
        // Repeated stable records call this again, so each call replaces the pending snapshot and
        // restarts the full delay.
        stopDelayCall();
        final ICWeightData tempData = _weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = _temperature;
        // BMI comes from the stored kilogram weight and the user's height, with bfaType and
        // peopleType passed as their enum ordinals.
        tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
        long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
        // Long division of milliseconds by 1000 gives whole seconds, e.g. 12,999 ms becomes 12.
        tempData.time = timeStamp / 1000;

        _delayTimer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // The timer is stopped and cleared before posting, so stopDelayCall and dealloc
                // find no pending timer once this has run.
                if (_delayTimer != null) {
                    _delayTimer.stop();
                    _delayTimer = null;
                }
                // Marks the weighing finished, which blocks further uploads from the handlers
                // guarded by _isCall until an unstable reading starts a new weighing.
                _isCall = true;
                postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
                // A fresh center record lets the left/right records that follow attach to this
                // weighing; unlike stopDelayAndCall, this path leaves _weightData in place.
                _weightCenterData = new ICWeightCenterData();

            }
        });
        _delayTimer.start();
        return true;
    }

    /**
     * Posts the final result at once instead of waiting for the timer, building the same
     * stabilized snapshot as delayCall; the left/right handlers call it so the total is final
     * before a split is reported. Does nothing once a final result is out.
     */
    public void stopDelayAndCall() {
        if(_isCall) {
            return;
        }
        stopDelayCall();
        final ICWeightData tempData = _weightData.clone();
        tempData.isStabilized = true;
        tempData.temperature = _temperature;
        tempData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
        long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
        tempData.time = timeStamp / 1000;
        _isCall = true;
        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, tempData);
        _weightCenterData = new ICWeightCenterData();
        // Clearing _weightData makes the next weight record start a new record, while
        // _weightDataCopy still holds the totals the split is computed from.
        _weightData = null;
    }

    /**
     * Cancels a pending final upload without posting anything; does nothing when no timer exists.
     */
    public void stopDelayCall() {
        if(_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
    }

    /**
     * Decodes only complete packets and handles each decoded record by package_type, reading
     * values out of the map with casts, so each key used must hold the boxed type it is cast to or
     * the cast throws. A return inside the loop ends the whole packet and skips later records,
     * while continue moves on to the next record; error and verify-error packets are only logged,
     * and an imperfect one is neither decoded nor logged.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String characteristics) {
        if(packetData.status == ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr() , "packet data error");
        } else if(packetData.status == ICBlePacketStatus.ICBlePacketStatusPerfect) {
            // Decodes from offset 0 of the completed packet's bytes into a list of record maps.
            List dict_list = _protocolHandler.decodeData(packetData.data,0);
            for (Object dic : dict_list) {
                Map<String,Object> tempDic = (Map)dic;
                // The cast unboxes the value, so a record without package_type throws here.
                int package_type = (int)tempDic.get("package_type");
                // The whole decoded list is logged once per record, so a packet with three records
                // logs it three times.
                ICLoggerHandler.logInfo(this.device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(dict_list));
                Double temperature;
                Double weight_kg;
                Double weight_lb;
                Double weight_st_lb;
                Double weight_kg_l,weight_st_lb_l,weight_kg_r,weight_st_lb_r;
                int weight_st_l,weight_st_r;
                int precision;
                int weight_percent_l, weight_percent_r;
                int weight_st;
                Integer weight_g,weight_g_l,weight_g_r,kg_scale_division,lb_scale_division;
                Integer has_temperature = 0;
                // Live, not yet stable weight; 206 may also carry a temperature, while 174 is
                // checked on weight alone.
                if(package_type == 206 || package_type == 174) {
                    // 未稳定体重，重置测量状态
                    if(_bStabilized) {
                        // An unstable reading after a stable one means a new weighing: if the
                        // previous weighing never posted its final result, it is posted now with
                        // its last values, flagged stabilized, instead of being lost with the
                        // cancelled timer.
                        stopDelayCall();
                        if(!_isCall) {
                            if(_weightData != null) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                                _weightData.time = timeStamp / 1000;
                                postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                        }
                        // Dropped even when it was already posted, so the code below always builds
                        // a fresh record for the new weighing.
                        _weightData = null;

                    }
                    // Every per-weighing flag is reset here, so uploads for the new weighing are
                    // allowed again and left/right records are ignored until it is finalized.
                    _isCall = false;
                    _bStabilized = false;
                    _weightCenterData = null;
                    _weightDataCopy = null;
                    // Also reached on the very first reading, when no record exists yet; bfa_type
                    // is copied from the user when the record is created.
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = self.userInfo.bfaType;
                    }
                    weight_kg = (Double) tempDic.get("weight_kg");
                    weight_lb = (Double) tempDic.get("weight_lb");
                    weight_st = (Integer) tempDic.get("weight_st");
                    weight_st_lb = (Double) tempDic.get("weight_st_lb");
                    precision = (Integer) tempDic.get("precision");
                    weight_g =(Integer)tempDic.get("weight_g");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer)tempDic.get("lb_scale_division");
                    has_temperature = (Integer) tempDic.get("has_temperature");
                    // Posts only on change, so a run of identical live readings produces a single
                    // upload.
                    boolean callback = false;
                    if (package_type == 206) {
                        // A change is a difference above 0.0001 kg: 70.00 after 70.00 posts
                        // nothing, 70.10 after 70.00 posts; the float literal is widened to double
                        // for the comparison.
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            callback = true;
                        }
                        // has_temperature is unboxed here, so 206 records must carry it; the
                        // temperature itself is read only when it is 1.
                        if (has_temperature == 1) {
                            temperature = (Double) tempDic.get("temperature");
                            // Temperature counts as changed above 0.001; the new value goes into
                            // both the record and _temperature, so later final results carry it.
                            if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                _temperature = temperature;
                                _weightData.temperature = temperature;
                                callback = true;
                            }
                        }
                    } else {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            callback = true;
                        }
                    }

                    // One precision value is used for all three units, and isStabilized is forced
                    // false because this is a live reading; a clone is posted rather than the live
                    // record.
                    if (callback) {
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_g = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightData.isStabilized = false;
                        long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                        _weightData.time = timeStamp / 1000;
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                } else if (package_type == 169) {
                    // 体重和温度数据
                    if (_isCall) {
                        // Once the final result is out, weight-and-temperature records are
                        // dropped; return also skips any later records in this packet.
                        return;
                    }
                    // Temperature is stored on every such record, but only a weight change
                    // triggers an upload, so a temperature change alone posts nothing here.
                    temperature = (Double) tempDic.get("temperature");
                    weight_kg = (Double) tempDic.get("weight_kg");
                    weight_lb = (Double) tempDic.get("weight_lb");
                    weight_st = (Integer) tempDic.get("weight_st");
                    weight_st_lb = (Double) tempDic.get("weight_st_lb");
                    weight_g = (Integer) tempDic.get("weight_g");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer) tempDic.get("lb_scale_division");
                    precision = (Integer) tempDic.get("precision");
                    // Same creation on first use as the live-reading path, for when this record
                    // type arrives first.
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = self.userInfo.bfaType;
                    }
                    _temperature = temperature;
                    _weightData.temperature = _temperature;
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
                        long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                        _weightData.time = timeStamp / 1000;
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                }  else if (package_type == 202 || package_type == 170) {
                    // Stable weight. After the first stable record, repeats only re-arm delayCall,
                    // which restarts the wait with a fresh snapshot, so the final result posts
                    // once stable records stop for the full delay; return ends the packet here.
                    if (_bStabilized) {
                        // 回调数据
                        delayCall();
                        return;
                    }
                    // Creation here covers a stable record that arrives with no live reading
                    // before it.
                    if (_weightData == null) {
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = self.userInfo.bfaType;
                    }

                    weight_kg = (Double) tempDic.get("weight_kg");
                    weight_lb = (Double) tempDic.get("weight_lb");
                    weight_st = (Integer) tempDic.get("weight_st");
                    weight_st_lb = (Double)tempDic.get("weight_st_lb");
                    weight_g =(Integer)tempDic.get("weight_g");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer)tempDic.get("lb_scale_division");
                    precision = (Integer)tempDic.get("precision");
                    has_temperature = (Integer) tempDic.get("has_temperature");

                    // Only the first stable record reaches this point, so callback is always true
                    // and that first stable reading is always posted; the checks below still pick
                    // up a changed temperature.
                    boolean callback = !_bStabilized;
                    // Set before posting so the next stable record takes the re-arm path above.
                    _bStabilized = true;
                    if (package_type == 202) {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            callback = true;
                        }
                        if (has_temperature == 1) {
                            temperature = (Double) tempDic.get("temperature");
                            if (Math.abs(temperature - _weightData.temperature) > 0.001f) {
                                _temperature = temperature;
                                _weightData.temperature = temperature;
                                callback = true;
                            }
                        }
                    } else {
                        if (Math.abs(weight_kg - _weightData.weight_kg) > 0.0001f) {
                            callback = true;
                        }
                    }

                    if(callback) {
                        _weightData.weight_g  = weight_g;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;
                        _weightData.weight_kg = weight_kg;
                        _weightData.weight_lb = weight_lb;
                        _weightData.weight_st = weight_st;
                        _weightData.weight_st_lb = weight_st_lb;
                        _weightDataCopy = _weightData;
                        // The stable reading is posted at once without changing isStabilized, and
                        // delayCall then stamps the stabilized flag, temperature, BMI and time
                        // onto the snapshot the timer will post.
                        postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                        delayCall();
                    }
                } else if(package_type == 160) {
                    // 左右重量（未稳定）
                    if (_weightDataCopy != null && !_isCall && _bStabilized) {
                        // A left/right record while a stable weighing is not yet finalized
                        // finalizes the total at once instead of waiting for the timer; that also
                        // installs the center record the next check needs.
                        stopDelayAndCall();
                    }
                    // Skipped while there is no center record or no stable total, e.g. during live
                    // readings, before any stable reading, or after a stable split has been
                    // posted.
                    if (_weightCenterData == null || _weightDataCopy == null) {
                        continue;
                    }
                    weight_kg_l = (Double)tempDic.get("weight_kg_l");
                    weight_kg_r = (Double)tempDic.get("weight_kg_r");
                    precision = (Integer) tempDic.get("precision");
                    weight_percent_l = (Integer)tempDic.get("weight_percent_l");
                    weight_percent_r =(Integer) tempDic.get("weight_percent_r");
                    weight_g_l = (Integer)tempDic.get("weight_g_l");
                    weight_g_r = (Integer)tempDic.get("weight_g_r");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer)tempDic.get("lb_scale_division");
                    // A left weight within 0.001 kg of the last one stored is treated as a repeat;
                    // here return ends the whole packet, whereas the 192 handler skips only that
                    // record.
                    if (Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001) {
                        return;
                    }
                    // The right side is derived as total minus left, e.g. 70.0 kg total with 33.6
                    // kg on the left gives 36.4 kg on the right.
                    double weight_kg_rr = _weightDataCopy.weight_kg - weight_kg_l;
                    _weightCenterData.isStabilized = false;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    // kg_scale_division is fixed at 0 for 160 and 164 and at 3 for 196 and 192,
                    // while lb_scale_division and the lb and st:lb precisions are taken from the
                    // stable total.
                    _weightCenterData.kg_scale_division = 0;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                    _weightCenterData.time = timeStamp / 1000;
                    _weightCenterData.leftPercent = weight_percent_l;
                    _weightCenterData.rightPercent = weight_percent_r;
                    _weightCenterData.left_weight_kg = weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_rr;

                    // Left pounds are converted from left kilograms at the total's lb precision,
                    // and right pounds are the total's pounds minus that, so the two sides add up
                    // to the total in pounds; e.g. 154.4 lb total with 74.1 lb on the left gives
                    // 80.3 lb on the right.
                    weight_lb = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                    double weight_lb_rr = _weightDataCopy.weight_lb - weight_lb;
                    // Each side's pounds are split into stone and leftover pounds, e.g. 80.3 lb
                    // becomes 5 st and 10.3 lb; the casts follow toStLb's [Integer, Double] order.
                    List tempStLbList = toStLb(weight_lb_rr);
                    weight_st_lb_r = (Double)tempStLbList.get(1);
                    weight_st_r = (Integer)tempStLbList.get(0);
                    tempStLbList = toStLb(weight_lb);
                    weight_st_lb_l = (Double)tempStLbList.get(1);
                    weight_st_l = (Integer)tempStLbList.get(0);
                    _weightCenterData.left_weight_lb = weight_lb;
                    _weightCenterData.right_weight_lb = weight_lb_rr;
                    _weightCenterData.left_weight_st = weight_st_l;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_st_lb_l;
                    _weightCenterData.right_weight_st_lb = weight_st_lb_r;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    // The unstable split stays in _weightCenterData, so the next record is
                    // compared against its left weight.
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightCenterData.clone());
                } else if(package_type == 164) {
                    // 左右重量（稳定）
                    if (_weightDataCopy != null && !_isCall && _bStabilized) {
                        // Same finalize-then-check steps as the 160 handler; this stable split has
                        // no repeat check and is posted whenever it passes the null check.
                        stopDelayAndCall();
                    }
                    if (_weightCenterData == null || _weightDataCopy == null) {
                        continue;
                    }
                    weight_kg_l = (Double)tempDic.get("weight_kg_l");
                    weight_kg_r = (Double)tempDic.get("weight_kg_r");
                    precision = (Integer) tempDic.get("precision");
                    weight_percent_l = (Integer)tempDic.get("weight_percent_l");
                    weight_percent_r =(Integer) tempDic.get("weight_percent_r");
                    weight_g_l = (Integer)tempDic.get("weight_g_l");
                    weight_g_r = (Integer)tempDic.get("weight_g_r");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer)tempDic.get("lb_scale_division");

                    // Right kg, pounds and stone are derived as in the 160 handler, with
                    // isStabilized set true.
                    double weight_kg_rr = _weightDataCopy.weight_kg - weight_kg_l;
                    _weightCenterData.isStabilized = true;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    _weightCenterData.kg_scale_division = 0;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                    _weightCenterData.time = timeStamp / 1000;
                    _weightCenterData.leftPercent = weight_percent_l;
                    _weightCenterData.rightPercent = weight_percent_r;
                    _weightCenterData.left_weight_kg = weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_rr;

                    weight_lb = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                    double weight_lb_rr = _weightDataCopy.weight_lb - weight_lb;
                    List tempStLbList = toStLb(weight_lb_rr);
                    weight_st_lb_r = (Double)tempStLbList.get(1);
                    weight_st_r = (Integer)tempStLbList.get(0);
                    tempStLbList = toStLb(weight_lb);
                    weight_st_lb_l = (Double)tempStLbList.get(1);
                    weight_st_l = (Integer)tempStLbList.get(0);
                    _weightCenterData.left_weight_lb = weight_lb;
                    _weightCenterData.right_weight_lb = weight_lb_rr;
                    _weightCenterData.left_weight_st = weight_st_l;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_st_lb_l;
                    _weightCenterData.right_weight_st_lb = weight_st_lb_r;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightCenterData.clone());
                    // Clearing the center record ends splits for this weighing: later left/right
                    // records fail the null check until a new weighing is finalized.
                    _weightCenterData = null;
                } else if(package_type == 196) {
                    // Handled like 164 (stabilized, no repeat check, cleared after posting),
                    // except that kg_scale_division is 3.
                    if (_weightDataCopy != null && !_isCall && _bStabilized) {
                        stopDelayAndCall();
                    }
                    if (_weightCenterData == null || _weightDataCopy == null) {
                        continue;
                    }
                    weight_kg_l = (Double)tempDic.get("weight_kg_l");
                    weight_kg_r = (Double)tempDic.get("weight_kg_r");
                    precision = (Integer) tempDic.get("precision");
                    weight_percent_l = (Integer)tempDic.get("weight_percent_l");
                    weight_percent_r =(Integer) tempDic.get("weight_percent_r");
                    weight_g_l = (Integer)tempDic.get("weight_g_l");
                    weight_g_r = (Integer)tempDic.get("weight_g_r");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer)tempDic.get("lb_scale_division");
                    double weight_kg_rr = _weightDataCopy.weight_kg - weight_kg_l;
                    _weightCenterData.isStabilized = true;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    _weightCenterData.kg_scale_division = 3;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                    _weightCenterData.time = timeStamp / 1000;
                    _weightCenterData.leftPercent = weight_percent_l;
                    _weightCenterData.rightPercent = weight_percent_r;
                    _weightCenterData.left_weight_kg = weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_rr;

                    weight_lb = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                    double weight_lb_rr = _weightDataCopy.weight_lb - weight_lb;
                    List tempStLbList = toStLb(weight_lb_rr);
                    weight_st_lb_r = (Double)tempStLbList.get(1);
                    weight_st_r = (Integer)tempStLbList.get(0);
                    tempStLbList = toStLb(weight_lb);
                    weight_st_lb_l = (Double)tempStLbList.get(1);
                    weight_st_l = (Integer)tempStLbList.get(0);
                    _weightCenterData.left_weight_lb = weight_lb;
                    _weightCenterData.right_weight_lb = weight_lb_rr;
                    _weightCenterData.left_weight_st = weight_st_l;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_st_lb_l;
                    _weightCenterData.right_weight_st_lb = weight_st_lb_r;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightCenterData.clone());
                    _weightCenterData = null;
                } else if(package_type == 192) {
                    // Handled like 160 (unstable, with a repeat check on the left weight), except
                    // that kg_scale_division is 3.
                    if (_weightDataCopy != null && !_isCall && _bStabilized) {
                        stopDelayAndCall();
                    }
                    if (_weightCenterData == null || _weightDataCopy == null) {
                        continue;
                    }
                    weight_kg_l = (Double)tempDic.get("weight_kg_l");
                    weight_kg_r = (Double)tempDic.get("weight_kg_r");
                    precision = (Integer) tempDic.get("precision");
                    weight_percent_l = (Integer)tempDic.get("weight_percent_l");
                    weight_percent_r =(Integer) tempDic.get("weight_percent_r");
                    weight_g_l = (Integer)tempDic.get("weight_g_l");
                    weight_g_r = (Integer)tempDic.get("weight_g_r");
                    kg_scale_division = (Integer) tempDic.get("kg_scale_division");
                    lb_scale_division = (Integer)tempDic.get("lb_scale_division");
                    // A repeat skips only this record, so later records in the same packet are
                    // still handled.
                    if (Math.abs(weight_kg_l - _weightCenterData.left_weight_kg) < 0.001) {
                        continue;
                    }
                    double weight_kg_rr = _weightDataCopy.weight_kg - weight_kg_l;
                    _weightCenterData.isStabilized = false;
                    _weightCenterData.left_weight_g = weight_g_l;
                    _weightCenterData.right_weight_g = weight_g_r;
                    _weightCenterData.kg_scale_division = 3;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                    _weightCenterData.time = timeStamp / 1000;
                    _weightCenterData.leftPercent = weight_percent_l;
                    _weightCenterData.rightPercent = weight_percent_r;
                    _weightCenterData.left_weight_kg = weight_kg_l;
                    _weightCenterData.right_weight_kg = weight_kg_rr;

                    weight_lb = ICCommon.kg2lb(weight_kg_l, _weightDataCopy.precision_lb);
                    double weight_lb_rr = _weightDataCopy.weight_lb - weight_lb;
                    List tempStLbList = toStLb(weight_lb_rr);
                    weight_st_lb_r = (Double)tempStLbList.get(1);
                    weight_st_r = (Integer)tempStLbList.get(0);
                    tempStLbList = toStLb(weight_lb);
                    weight_st_lb_l = (Double)tempStLbList.get(1);
                    weight_st_l = (Integer)tempStLbList.get(0);
                    _weightCenterData.left_weight_lb = weight_lb;
                    _weightCenterData.right_weight_lb = weight_lb_rr;
                    _weightCenterData.left_weight_st = weight_st_l;
                    _weightCenterData.right_weight_st = weight_st_r;
                    _weightCenterData.left_weight_st_lb = weight_st_lb_l;
                    _weightCenterData.right_weight_st_lb = weight_st_lb_r;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightCenterData.clone());
                } else if(package_type == 203 || package_type == 171) {
                    // Body-measurement records carry a type and a nested data map; they are all
                    // ignored once the final result is out.
                    if(_isCall) {
                        continue;
                    }
                    // type comes from the outer record, while the nested map holds the per-type
                    // fields such as state, adc and the metric values.
                    int type = (int)tempDic.get("type");
                    Map tempMap = (Map)tempDic.get("data");
                    Integer adc = 0;
                    // Both type codes take the same impedance path.
                    if(type == 0x0fd || type == 0xa001) {
                        // cal resistance
                        if(_weightData == null) {
                            // Impedance without a weight record has nothing to attach to.
                            continue;
                        }

                        int state =(int) tempMap.get("state");
                        // state 1 carries the measured impedance in adc, state 2 finalizes with
                        // weight and BMI only, and any other state is ignored.
                        if(state == 1) {
                            // 阻抗测量完
                            adc = (int)tempMap.get("adc");
                            int sex = self.userInfo.sex.ordinal();
                            Integer age = self.userInfo.age;
                            weight_kg = _weightData.weight_kg;
                            // With app calculation on, a positive adc yields a full
                            // body-composition result; a zero or negative adc is only logged, and
                            // the weighing stays open for the timer or a later record.
                            if(_is_app_calc) {
                                _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                if(adc > 0) {
                                    // 算出来的
                                    stopDelayCall();
                                    _weightData.isStabilized = true;
                                    _weightData.temperature = _temperature;
                                    long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                                    _weightData.time = timeStamp / 1000;

                                    // Every metric is computed from the same inputs: impedance
                                    // adc, 0 as the second argument, sex, age, weight, height, and
                                    // bfaType and peopleType as ordinals.
                                    _weightData.imp = adc;
                                    _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.bmr = ICAlgorithmManager.getBMR(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    // The boxed physical-age result is converted with intValue.
                                    _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal()).intValue();
                                    _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc, 0, sex, age, weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                    // As on the other finalizing paths, the flag is set, the
                                    // record is posted and cleared, and a fresh center record lets
                                    // left/right records follow.
                                    _isCall = true;
                                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                                    _weightData = null;
                                    _weightCenterData = new ICWeightCenterData();
                                } else {
                                    ICLoggerHandler.logInfo(this.device.getMacAddr() , "imp...");
                                }
                            } else {
                                // With app calculation off, the impedance is only stored on the
                                // record.
                                _weightData.imp = adc;
                            }
                        } else if (state == 2) {
                            // Finalizes without impedance: the record is posted stabilized with
                            // temperature, time and BMI, but no body-composition values are
                            // computed.
                            if (!_isCall) {
                                stopDelayCall();
                                weight_kg = _weightData.weight_kg;
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                                _weightData.time = timeStamp / 1000;
                                _weightData.bmi = ICAlgorithmManager.getBMI(weight_kg, self.userInfo.height,self.userInfo.bfaType.ordinal(),self.userInfo.peopleType.ordinal());
                                postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                                _isCall = true;
                                _weightData = null;
                                _weightCenterData = new ICWeightCenterData();
                            }
                        }
                    } else if (type == 0x0fb) {
                        // cal weight
                        if(_isCall) {
                            continue;
                        }
                        // Acts only when app calculation is off: the weight record is finalized
                        // and posted as it stands; with app calculation on, this record does
                        // nothing.
                        if(!_is_app_calc) {
                            if(_weightData == null) {
                                continue;
                            }
                            stopDelayCall();
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                            _weightData.time = timeStamp / 1000;
                            postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                            _isCall = true;
                            _weightData = null;
                            _weightCenterData = new ICWeightCenterData();
                        }
                    } else if(type == 0x0fe) {
                        // body data calculated by scale
                        if (!_isCall && !_is_app_calc) {
                            // Each 0x0fe record brings one metric, chosen by the nested map's
                            // type, and adds it to the record; a metric type outside 1 to 10
                            // changes only the stabilized flag and temperature.
                            if (_weightData != null) {
                                // This type is read from the nested map, not from the outer
                                // record.
                                int metricType = (int)tempMap.get("type");
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                if (metricType == 0) {
                                } else if (metricType == 1) {
                                    _weightData.bmi = (double)tempMap.get("bmi");
                                } else if (metricType == 2) {
                                    _weightData.bodyFatPercent = (double)tempMap.get("fatRate");
                                } else if (metricType == 3) {
                                    _weightData.subcutaneousFatPercent = (double)tempMap.get("subcutaneousFat") ;
                                } else if (metricType == 4) {
                                    _weightData.visceralFat = (int)tempMap.get("visceralFat");
                                } else if (metricType == 5) {
                                    _weightData.musclePercent = (double)tempMap.get("muscle");
                                } else if(metricType == 6){
                                    _weightData.bmr = (int)tempMap.get("bmr");
                                } else if(metricType == 7) {
                                    _weightData.boneMass = (double)tempMap.get("boneMass");
                                } else if(metricType == 8){
                                    _weightData.moisturePercent = (double)tempMap.get("moisture");
                                } else if(metricType == 9){
                                    _weightData.physicalAge = (int)tempMap.get("physicalAge");
                                } else if(metricType == 10){
                                    _weightData.proteinPercent = (double)tempMap.get("proteinRate");
                                }

                                int call_state = (int)tempMap.get("state");
                                // state 1 marks the last metric: the timer is stopped and the
                                // collected record is posted as the final result; any other state
                                // keeps collecting.
                                if(call_state == 1) {
                                    if(_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _isCall = true;
                                    long timeStamp = System.currentTimeMillis(); // 当前时间戳（毫秒）
                                    _weightData.time = timeStamp / 1000;
                                    postWorkerEvent(ICWUploadEventType.ICWUploadEventTypeUploadData,_weightData.clone());
                                    _weightData = null;
                                    _weightCenterData = new ICWeightCenterData();
                                }
                            }
                        }
                    }
                } else if(package_type == 16) {
                    // Package 16 only switches the worker back to app calculation.
                    _is_app_calc = true;
                }
            }
            // Logged after the loop when decoding produced no records at all, with the raw bytes
            // in hex.
            if(dict_list.size() == 0) {
                ICLoggerHandler.logWarn(this.device.getMacAddr(),"decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        } else if(packetData.status == ICBlePacketStatus.ICBlePacketStatusImperfect) {

        } else if(packetData.status == ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(this.device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Maps the scanned device type and communication type to a code: fat scales and balances give
     * 0x2 for the connect communication type and 0x0 otherwise, the temperature fat scale gives
     * 0x03 or 0x01 on the same test, and any other device type gives 0x0.
     */
    private Integer getDeviceType() {
        switch (scanInfo.type) {
            case ICDeviceTypeFatScale:
                if(scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 0x2;
                } else {
                    return 0x0;
                }
            case ICDeviceTypeFatScaleWithTemperature:
                if(scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 0x03;
                } else {
                    return 0x01;
                }
            case ICDeviceTypeBalance:
                if(scanInfo.communication_type == ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect) {
                    return 0x2;
                } else {
                    return 0x0;
                }
        }
        return 0x0;
}

    @Override
    public void stop() {
        // Marks the worker stopped before ending the scan and reporting the worker as finished.
        bStop = true;
        stopScan();
        postWorkerOver();
    }

    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any Bluetooth state change, whatever the new state, ends the worker.
        postWorkerOver();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel deviceModel) {
        // Advertisements without manufacturer data are ignored.
        if(deviceModel.manfactureData != null) {
            byte [] tempBytes = new byte[8];
            // Takes bytes 12 to 19 of the manufacturer data, so the array must hold at least 20
            // bytes or System.arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(deviceModel.manfactureData, 12, tempBytes, 0, 8);
            // addData returns a packet with a status, and handlePacketData decodes it only when
            // that status is perfect; the string passed fills the characteristics parameter.
            ICBleProtocolPacketData result = _protocolHandler.addData(tempBytes);
            handlePacketData(result,"BM02");
        }
    }
}
