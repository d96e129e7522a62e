/*
 * Drives one Bluetooth LE weight scale: it sends user, clock and unit commands and turns notified
 * packets into weight, left/right balance and body-composition records posted as worker events.
 * With acknowledged writes, commands wait in a queue: chunks of one command advance on each write
 * result, and the next command starts on the scale's 0xcc acknowledgement. handlePacketData
 * dispatches each decoded map by package_type, and every packet family shares one weighing state:
 * live packets post unstable readings, the first stable packet arms a delay timer for the final
 * record, and an impedance result or a new live packet cancels it and posts sooner.
 */
package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICAlgorithmManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.model.data.ICWeightCenterData;
import cn.galvilio.icdevicemanager.model.data.ICWeightData;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.setting.ICSettingPublishEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType.ICDeviceCommunicationTypeConnect;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFailed;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeFunctionIsNotSupport;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICSettingCallBackCode.ICSettingCallBackCodeSuccess;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeDisConnected;
import static cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData;

/**
 * Starts in initWorker and then runs only from ICBaseWorker callbacks and its own timer callbacks.
 * Each packet branch and each timer callback reads and writes the same weighing fields, so a new
 * branch has to keep _bStabilized, _isCall, _delayTimer and _weightData consistent with the rest.
 */
public class ICWeightScaleWoker extends ICBaseWorker {

    /**
     * All traffic uses this service: commands are written to the FFB1 characteristic, and scale
     * data arrives as notifications enabled on FFB2.
     */
    private static final String SERVICE_UUID = "0000FFB0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_WRITE_UUID = "0000FFB1-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_READ_UUID = "0000FFB3-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTERISTICS_NOTIFY_UUID = "0000FFB2-0000-1000-8000-00805F9B34FB";

    /**
     * Pending delayed post of the final stabilized record. The paths that post a final record,
     * start a new weighing or see a disconnect stop and clear it first.
     */
    private ICTimer _delayTimer;
    /**
     * Record of the current weighing, created on demand with the user's bfaType. Several
     * final-post paths set it to null, so the next packet starts a fresh record.
     */
    private ICWeightData _weightData;
    /**
     * Left/right balance record. Balance packets are ignored while it is null, and it is only
     * created when a weighing's final record is posted or, for 0xad, when the stable packet
     * arrives.
     */
    private ICWeightCenterData _weightCenterData;
    /**
     * Points at the same object as _weightData at the moment a stable weight was posted; it is not
     * a clone. It supplies the total kg and lb from which the right-hand side of a balance reading
     * is derived.
     */
    private ICWeightData _weightDataCopy;
    /**
     * Reassembles notified chunks into packets through addData, decodes them into maps and encodes
     * commands; the second encodeData argument picks the command, 1 to 5 in this class.
     */
    private ICBleProtocol _protocolHandler;
    /**
     * True while a queued chunk has been written and its write result is still pending.
     */
    private boolean _isWriting;
    /**
     * Set when the write characteristic reports the Write property. It chooses, for every command,
     * between the acknowledged queue and immediate writes without response.
     */
    private boolean _bWriteWithResp;
    /**
     * FIFO of commands, each a list of chunks plus the setting eventId to answer. The head stays
     * queued after its chunks are written, until the scale's 0xcc acknowledgement removes it.
     */
    private ArrayList<ICBleWriteDataObject> _writeDatas;
    /**
     * Index of the chunk being sent from the head command. It is reset to 0 when the head's chunks
     * are all written, and set to -1 before writeNext so that the increment lands on 0.
     */
    private Integer _writeIndex;
    /**
     * A 20-byte packet starting 0xAC with 0xff in its third byte, held back until the following
     * 0x01 packet so that both reach the protocol handler together.
     */
    private byte[] _historyData;
    /**
     * Set on the first successful type 3 acknowledgement, so the connected event is posted only
     * once.
     */
    private boolean _bWriteUser;
    /**
     * Set by the first stable packet of a weighing. Later stable packets are ignored until a live
     * packet clears it.
     */
    private boolean _bStabilized;
    /**
     * Last 0x05 map. 0x07 packets are dropped until it exists, because their unit conversions
     * depend on the decimal counts below.
     */
    private Map<String, Object> _points;
    /**
     * Decimal places of the raw 0x07 weight; _point_st, _point_lb and _point_kg are the decimals
     * used for stone-pounds, pounds and kilograms.
     */
    private int _point_src;
    private int _point_st;
    private int _point_lb;
    private int _point_kg;
    /**
     * True until a 0x10 packet says the scale computes body composition itself. After that,
     * impedance packets only store imp, 0x01 results are accepted, and the 0xca/0xaa delay grows
     * to 8 s.
     */
    private boolean _is_app_calc;
    /**
     * Latest temperature reading, copied into each final stabilized record.
     */
    private double _temperature;
    /**
     * Makes sure the point-info request is sent at most once per worker.
     */
    private boolean _is_get_point;
    /**
     * Set once the final record of the current weighing has been posted. It blocks further stable,
     * impedance and 0xa9 handling until a live packet clears it.
     */
    private boolean _isCall;

    @Override
    public void initWorker() {
        // All state is reset before connect(), so connection callbacks start with an empty queue
        // and no weighing in progress.
        _is_get_point = false;
        _isCall = false;
       _bWriteWithResp = false;
       _isWriting = false;
       _temperature = 0;
       _writeDatas = new ArrayList<>();
       _writeIndex = 0;
       _bWriteUser = false;
       _bStabilized = false;
       // Body composition is computed in the app until the scale sends a 0x10 packet.
       _is_app_calc = true;
       _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerScale);
        // Connecting starts the chain onConnectState, discoverServices, onDiscoverCharacteristics,
        // and the setup commands are sent at the end of that chain.
        connect();
    }

    @Override
    public void dealloc() {
        // Stopping the timer keeps a pending final post from firing after the worker has been
        // released.
        if (_delayTimer != null) {
            _delayTimer.stop();
            _delayTimer = null;
        }
        super.dealloc();
    }

    /**
     * Queues a command that answers no setting event, with eventId 0 as the marker. If its
     * acknowledgement is of type 2, 3 or 4, feedback is posted with id 0.
     */
    private void addWriteDatasNoEventId(List<byte[]> data) {
        ICBleWriteDataObject obj = new ICBleWriteDataObject();
        obj.eventId = 0;
        obj.datas = data;
        addWriteDatas(obj);
    }

    /**
     * Appends a command. When the queue was empty and nothing was writing, it writes the first
     * chunk with response at once; later chunks go out from writeNext on each write result.
     */
    private void addWriteDatas(ICBleWriteDataObject data) {
        // An empty chunk list is logged and dropped, so no queue entry is created to wait for an
        // acknowledgement.
        if (data == null || data.datas.size() == 0) {
            ICLoggerHandler.logWarn(device.macAddr, "write data is empty");
            return;
        }
        Integer countBefore = _writeDatas.size();
        _writeDatas.add(data);
        // countBefore holds the size before adding. A command queued while the head waits for its
        // ack, with _isWriting already false, therefore does not start early.
        if (!this._isWriting && countBefore == 0) {
            _writeIndex = 0;
            // The new entry is the head here, because countBefore was 0.
            List<byte[]> datas = _writeDatas.get(0).datas;
            byte[] sub = datas.get(_writeIndex);
            _isWriting = true;
            writeData(sub, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
        }
    }

    /**
     * Runs on every write result and after an acknowledgement removes the head. It moves to the
     * next chunk of the head command; past the last chunk it resets the index and stops, and the
     * head stays queued until its 0xcc acknowledgement. Example: a one-chunk head is written at
     * index 0, the write result moves the index to 1, which is at least size 1, so nothing more is
     * sent.
     */
    private void writeNext(){
        int count = _writeDatas.size();
        // Empty queue: nothing is left to send, so writing stops.
        if (count == 0) {
            _writeIndex = 0;
            _isWriting = false;
            return;
        }else {
            _writeIndex++;
            _isWriting = false;
            List<byte[]> datas = _writeDatas.get(0).datas;
            // Every chunk of the head has been sent. Clearing datas skips the write, and
            // _isWriting stays false.
            if (_writeIndex >= datas.size()) {
               _writeIndex = 0;
                datas = null;
             }
            if (datas != null) {
                byte[] sub = datas.get(_writeIndex);
                _isWriting = true;
                writeData(sub, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithResponse);
            }
        }
    }

    /**
     * 单位变换
     */
    private int toG(int weight) {
        // Scales the raw reading to grams using _point_src decimals: raw 6543 with _point_src 2 is
        // 65.43 kg, so 6543 × 10^1 = 65430 g.
        double count;
        count = weight * Math.pow(10, 3 - _point_src);
        return (int) count ;
    }

    /**
     * Converts a raw reading to kilograms with _point_kg decimals, rounding half up on the first
     * dropped digit. Example: raw 6547, _point_src 2, _point_kg 1 gives 65.47 × 10 = 654.7; the
     * dropped digit 7 is at least 5, so one is added, (int)655.7 = 655, and the result is 65.5.
     */
    private double toKg(Integer weight) {
        double count = ((double)weight / Math.pow(10, _point_src)) * Math.pow(10, _point_kg);
        int c = (int)count;
        double v = count - c;
        int v1 = (int)(v * 10);
        if (v1 >= 5) {
            count++;
        }
        return ((int) count) / Math.pow(10, _point_kg);
    }

    /**
     * Converts a raw reading to pounds by multiplying by 22046/10000 in integer arithmetic, then
     * truncates to _point_lb decimals. Example: raw 6543 × 22046 / 10000 = 14424, divided by 100
     * is 144.24, times 10 is 1442.4, truncated to 1442, giving 144.2 lb.
     */
    private double toLb(Integer weight) {
        double count = (((int)((weight*22046) / 10000)) / Math.pow(10, _point_src)) * Math.pow(10, _point_lb);
        return (int) count / Math.pow(10, _point_lb);
    }

    /**
     * Splits pounds into whole stones of 14 lb and the remaining pounds, returned as [Integer,
     * Double]. Example: 144.2 lb gives 10 st and about 4.2 lb; binary rounding can leave 4.1999…,
     * which fixWeight corrects.
     */
    private List toStLb(double val) {
        int st = (int)(val/14.0);
        double lb = val-st*14;
        ArrayList arr = new ArrayList();
        arr.add(st);
        arr.add(lb);
        return arr;
    }

    /**
     * Truncates to the given decimals, but rounds up when the dropped fraction is above 0.9, which
     * absorbs binary error. Example: 4.1999… with point 1 gives 41.999…, truncated to 41, and the
     * fraction above 0.9 makes it 42, so 4.2; 4.15 gives 41.5 and stays 4.1.
     */
    private double fixWeight(double weight, int point) {
        double v = weight*Math.pow(10, point);
        int v1 = (int)v;
        if ((v-v1) > 0.9f) {
            v1++;
        }
        return v1/Math.pow(10, point);
    }

    /**
     * Handles one reassembled packet. Error and verify-error statuses are only logged, any other
     * status does nothing, and a complete packet is decoded into maps that are dispatched by
     * package_type while they update the shared weighing state.
     */
    private void handlePacketData(ICBleProtocolPacketData packetData, String characteristicUUID) {
        if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "packet data error");
        }else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            List<Map<String, Object>> decodeArr = _protocolHandler.decodeData(packetData.data, 0);
            for (Map<String, Object> dic : decodeArr) {
                Integer packageType = (Integer) dic.get("package_type");
                ICLoggerHandler.logInfo(device.getMacAddr(), "decode data:%s", ICCommon.convertArrayToString(decodeArr));
                // 0xcc acknowledges the queue head. Types 2, 3 and 4 report success, or failure
                // when state is 0, to the head's setting event. Any acknowledgement then removes
                // the head and starts the next queued command; with an empty queue the map is
                // ignored.
                if (packageType == 0xcc) {
                    Integer type = (Integer) dic.get("type");
                    Integer state = (Integer) dic.get("state");
                    if (_writeDatas.size() > 0) {
                        ICBleWriteDataObject object = _writeDatas.get(0);
                        if (type == 2 || type == 3 || type == 4) {
                            ICConstant.ICSettingCallBackCode code = ICSettingCallBackCodeSuccess;
                            if (state == 0) { code = ICSettingCallBackCodeFailed; }
                            // Only the first successful type 3 acknowledgement marks the user as
                            // written. With acknowledged writes, that is when the connected event
                            // is posted, instead of at characteristic discovery.
                            if (type == 3) {
                                if (!_bWriteUser) {
                                    if (code == ICSettingCallBackCodeSuccess) {
                                        _bWriteUser = true;
                                        if (_bWriteWithResp) {
                                            postWorkerEvent(ICWUploadEventTypeConnected, null);
                                        }
                                    }
                                }
                            }
                            postFeedBackSettingEvent(object.eventId, code);
                        }
                        // Set to -1 so that writeNext's increment starts the new head at chunk 0.
                        _writeIndex = -1;
                        _writeDatas.remove(0);
                        writeNext();
                        // return stops processing any further maps decoded from the same packet.
                        return;
                    }
                }else if (packageType == 0x05) {    //获取档位信息
                    // Stores the decimal counts used by toG, toKg, toLb and fixWeight for later
                    // 0x07 packets.
                    _points = dic;
                    _point_src = (Integer) dic.get("point_src");
                    _point_st = (Integer) dic.get("point_st");
                    _point_lb = (Integer) dic.get("point_lb");
                    _point_kg = (Integer) dic.get("point_kg");
                } else if (packageType == 0x07) {  //秤实时数据
                    Integer state;
                    Integer weight;
                    double temp;
                    Integer bTemp;
                    // Without point info the raw weight cannot be scaled, so the packet is skipped
                    // and point info is requested once.
                    if (_points == null) {
                        if (!_is_get_point) {
                            getPointInfo();
                            _is_get_point = true;
                        }
                        continue;
                    }
                    state = (Integer) dic.get("state");
                    weight = (Integer) dic.get("weight");
                    temp = (double) dic.get("temp");
                    bTemp = (Integer) dic.get("has_temperature");
                    if (state == 1){  //实时数据
                        // A live reading after stabilization starts a new weighing. If the delayed
                        // final post has not fired yet, the timer is stopped and the stable record
                        // is posted now with isStabilized and its BMI set.
                        if (_bStabilized) {
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            if (!_isCall) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                            _weightData = null;
                        }
                        // Clearing these fields starts a new weighing: stable handling, the timer
                        // and balance handling all begin again.
                        _isCall = false;
                        _bStabilized = false;
                        _weightDataCopy = null;
                        _weightCenterData = null;
                        // A record that never stabilized is kept, so each live packet is compared
                        // with the previous reading and only changes are posted.
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = self.userInfo.bfaType;
                        }
                        int weightG = toG(weight);
                        double weightKg = toKg(weight);
                        double weightLb = toLb(weight);
                        Integer weightSt = 0;
                        List weightStLb = toStLb(weightLb);
                        weightSt = (Integer) weightStLb.get(0);
                        double weightStLb2 = (double) weightStLb.get(1);
                        // A live reading is posted only when kg moves by more than 0.0001, or the
                        // temperature, when present, moves by more than 0.001, so repeated
                        // identical packets produce no event.
                        boolean b = false;
                        double delta = Math.abs( weightKg - _weightData.weight_kg);
                        if (delta > 0.0001f) {
                            b = true;
                        }
                        if (bTemp == 1 && (Math.abs(temp-_weightData.temperature) > 0.001f)) {
                            _temperature = temp;
                            _weightData.temperature = _temperature;
                            b = true;
                        }
                        if (b) {
                            _weightData.weight_g = weightG;
                            // One kg decimal maps to scale division 3 and anything else to 0; the
                            // lb division follows _point_lb the same way.
                            if (_point_kg == 1) {
                                _weightData.kg_scale_division = 3;
                            }else {
                                _weightData.kg_scale_division = 0;
                            }
                            if (_point_lb == 1) {
                                _weightData.lb_scale_division = 3;
                            }else {
                                _weightData.lb_scale_division = 0;
                            }
                            _weightData.precision_kg = _point_kg;
                            _weightData.precision_st_lb = _point_st;
                            _weightData.precision_lb = _point_lb;
                            // Stored weights pass through fixWeight, so a converted value such as
                            // 4.1999… is stored as 4.2.
                            _weightData.weight_kg = fixWeight(weightKg, _point_kg);
                            _weightData.weight_lb = fixWeight(weightLb, _point_lb);
                            _weightData.weight_st = weightSt;
                            _weightData.weight_st_lb = fixWeight(weightStLb2, _point_st);
                            _weightData.time = System.currentTimeMillis()/1000;
                            _weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    }
                    else if (state == 2 || state == 3) {  //稳定数据
                        // Only the first stable packet of a weighing is handled; continue moves on
                        // to the next decoded map.
                        if (_bStabilized || _isCall) { continue; }
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = self.userInfo.bfaType;
                        }
                        int weightG = toG(weight);
                        double weightKg = toKg(weight);
                        double weightLb = toLb(weight);
                        Integer weightSt = 0;
                        List weightStLb = toStLb(weightLb);
                        weightSt = (Integer) weightStLb.get(0);
                        double weightStLb2 = (double) weightStLb.get(1);
                        boolean b = false;
                        // Already-stabilized packets were skipped above, so this test always
                        // passes and the stable reading is posted even when kg did not change.
                        if (!_bStabilized) {
                            b = true;
                            _bStabilized = true;
                        }
                        double delta = Math.abs( weightKg - _weightData.weight_kg);
                        if (delta > 0.0001f) {
                            b = true;
                        }
                        if (bTemp == 1 && (Math.abs(temp-_weightData.temperature) > 0.001f)) {
                            _temperature = temp;
                            _weightData.temperature = _temperature;
                            b = true;
                        }
                        if (b) {
                            _weightData.weight_g = weightG;
                            if (_point_kg == 1) {
                                _weightData.kg_scale_division = 3;
                            }else {
                                _weightData.kg_scale_division = 0;
                            }
                            if (_point_lb == 1) {
                                _weightData.lb_scale_division = 3;
                            }else {
                                _weightData.lb_scale_division = 0;
                            }
                            _weightData.precision_kg = _point_kg;
                            _weightData.precision_st_lb = _point_st;
                            _weightData.precision_lb = _point_lb;

                            _weightData.weight_kg = fixWeight(weightKg, _point_kg);
                            _weightData.weight_lb = fixWeight(weightLb, _point_lb);
                            _weightData.weight_st = weightSt;
                            _weightData.weight_st_lb = fixWeight(weightStLb2, _point_st);
                            // Kept for the balance packets, which take their total kg and lb from
                            // it.
                            _weightDataCopy = _weightData;
                            // The stable weight is posted at once without BMI. wx is a separate
                            // clone that will carry isStabilized, temperature and BMI in the final
                            // post.
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            final ICWeightData wx = _weightData.clone();
                            wx.isStabilized = true;
                            wx.temperature = _temperature;
                            // BMI is computed now from the stable kg and the user's height, and
                            // the timer posts this value unchanged.
                            wx.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());

                            // After 4 s with no impedance result and no new live packet, the timer
                            // posts wx as the final record, sets _isCall so later stable and
                            // impedance packets are ignored, and opens balance handling by
                            // creating _weightCenterData.
                            _delayTimer = ICTimer.create(4000,new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onCallBack() {
                                    if(_delayTimer != null){
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _isCall = true;
                                    // The time is stamped when the final post happens, not when
                                    // the weight stabilized.
                                    wx.time = System.currentTimeMillis()/1000;
                                    postWorkerEvent(ICWUploadEventTypeUploadData, wx);
                                    _weightCenterData = new ICWeightCenterData();
                                }
                            });
                            _delayTimer.start();
                        }
                    }
                }
                else if (packageType == 0xce || packageType == 0xae) {    //实时数据
                    boolean b = false;
                    if (_bStabilized) {
                        if(_delayTimer != null){
                            _delayTimer.stop();
                            _delayTimer = null;
                        }
                        // The stabilized record is posted here only if the timer or an impedance
                        // result has not posted a final one, and only if a record exists.
                        if (!_isCall && _weightData != null) {
                            _weightData.isStabilized = true;
                            _weightData.temperature = _temperature;
                            _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                           _weightData.time = System.currentTimeMillis()/1000;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                        // Nulled so the new weighing starts with a fresh record.
                        _weightData = null;
                    }
                    _isCall = false;
                    _bStabilized = false;
                    _weightCenterData = null;
                    _weightDataCopy = null;
                    if(_weightData == null){
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = self.userInfo.bfaType;
                    }
                    double weightKg = (double)dic.get("weight_kg");
                    double weightLb = (double)dic.get("weight_lb");
                    Integer weightSt = (Integer) dic.get("weight_st");
                    double weightStLb = (double)dic.get("weight_st_lb");
                    // One precision value is applied to kg, lb and st:lb alike.
                    Integer precision = (Integer) dic.get("precision");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kg_scale_division = (Integer) dic.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dic.get("lb_scale_division");
                    Integer temp_exist = (Integer) dic.get("has_temperature");
                    // For 0xce a temperature change alone also triggers a post; for 0xae only a kg
                    // change does.
                    if (packageType == 0xce){
                        double d_value =  Math.abs(weightKg - _weightData.weight_kg);
                        if (d_value > 0.0001f) {
                            b = true;
                        }
                        if (temp_exist == 1){
                            double temperature = (double) dic.get("temperature");
                            double t_value = Math.abs(temperature - _weightData.temperature);
                            if (t_value > 0.001f) {
                                _temperature = temperature;
                                _weightData.temperature = _temperature;
                                b = true;
                            }
                        }
                    }else{
                        double d_value =  Math.abs(weightKg - _weightData.weight_kg);
                        if (d_value > 0.0001f) {
                            b = true;
                        }
                    }
                    if (b) {
                        _weightData.weight_g = weightG;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;

                        _weightData.weight_kg = weightKg;
                        _weightData.weight_lb = weightLb;
                        _weightData.weight_st = weightSt;
                        _weightData.weight_st_lb = weightStLb;
                        _weightData.time = System.currentTimeMillis()/1000;
                        _weightData.isStabilized = false;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                }
                else if (packageType == 0xa9) {   //实时数据(带温度)
                    // 0xa9 starts a record when no earlier packet did. The temperature is stored on
                    // every packet, but the record is posted only when kg changes.
                    if (_isCall) { return; }
                    double temperature = (double) dic.get("temperature");
                    double weightKg = (double)dic.get("weight_kg");
                    double weightLb = (double)dic.get("weight_lb");
                    Integer weightSt = (Integer) dic.get("weight_st");
                    double weightStLb = (double)dic.get("weight_st_lb");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kg_scale_division = (Integer) dic.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dic.get("lb_scale_division");
                    Integer precision = (Integer) dic.get("precision");
                    if(_weightData == null){
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = self.userInfo.bfaType;
                    }
                    _temperature = temperature;
                    _weightData.temperature = _temperature;
                    double d_value =  Math.abs(weightKg - _weightData.weight_kg);
                    if (d_value > 0.0001f) {
                        _weightData.weight_g = weightG;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;

                        _weightData.weight_kg = weightKg;
                        _weightData.weight_lb = weightLb;
                        _weightData.weight_st = weightSt;
                        _weightData.weight_st_lb = weightStLb;
                        _weightData.isStabilized = false;
                        _weightData.time = System.currentTimeMillis()/1000;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                    }
                }
                else if (packageType == 0xca || packageType == 0xaa) {   //稳定数据
                    // return, not continue: a repeated stable packet, or one that comes after the
                    // final post, ends handling of the whole packet.
                    if (_isCall || _bStabilized) {return;}

                    if(_weightData == null){
                        _weightData = new ICWeightData();
                        _weightData.bfa_type = self.userInfo.bfaType;
                    }
                    double weightKg = (double)dic.get("weight_kg");
                    double weightLb = (double)dic.get("weight_lb");
                    Integer weightSt = (Integer) dic.get("weight_st");
                    double weightStLb = (double)dic.get("weight_st_lb");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kg_scale_division = (Integer) dic.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dic.get("lb_scale_division");
                    Integer precision = (Integer) dic.get("precision");
                    Integer temp_exist = (Integer) dic.get("has_temperature");

                    boolean b = false;
                    // Repeated stable packets were rejected above, so this always sets b and the
                    // stable reading is always posted.
                    if (!_bStabilized) {
                        b = true;
                        _bStabilized = true;
                    }
                    // 0xca can also update the temperature when has_temperature is 1; 0xaa
                    // compares kg only.
                    if (packageType == 0xca){
                        double d_value =  Math.abs(weightKg - _weightData.weight_kg);
                        if (d_value > 0.0001f) {
                            b = true;
                        }
                        if (temp_exist == 1){
                            double temperature = (double) dic.get("temperature");
                            double t_value = Math.abs(temperature - _weightData.temperature);
                            if (t_value > 0.001f) {
                                _temperature = temperature;
                                _weightData.temperature = _temperature;
                                b = true;
                            }
                        }
                    }else {
                        double d_value =  Math.abs(weightKg - _weightData.weight_kg);
                        if (d_value > 0.0001f) {
                            b = true;
                        }
                    }
                    if (b) {
                        _weightData.weight_g = weightG;
                        _weightData.kg_scale_division = kg_scale_division;
                        _weightData.lb_scale_division = lb_scale_division;
                        _weightData.precision_kg = precision;
                        _weightData.precision_st_lb = precision;
                        _weightData.precision_lb = precision;

                        _weightData.weight_kg = weightKg;
                        _weightData.weight_lb = weightLb;
                        _weightData.weight_st = weightSt;
                        _weightData.weight_st_lb = weightStLb;
                        _weightDataCopy = _weightData;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        final ICWeightData wx = _weightData.clone();
                        wx.isStabilized = true;
                        wx.temperature = _temperature;
                        wx.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());

                        // When the scale computes body composition, the delay is 8 s instead of 4
                        // s, so its 0x01 result has longer to arrive and cancel the timer.
                        final int[] delayTime = {4000};
                        if (!_is_app_calc) {
                            delayTime[0] = 8000;
                        }

                        // Same callback as the 0x07 stable path: it posts wx as final, blocks
                        // further stable and impedance handling, and opens balance handling.
                        _delayTimer = ICTimer.create(delayTime[0],new ICTimer.ICTimerCallBack() {
                            @Override
                            public void onCallBack() {
                                if(_delayTimer != null){
                                    _delayTimer.stop();
                                    _delayTimer = null;
                                }
                                _isCall = true;
                                wx.time = System.currentTimeMillis()/1000;
                                postWorkerEvent(ICWUploadEventTypeUploadData,wx);
                                _weightCenterData = new ICWeightCenterData();
                            }
                        });
                        _delayTimer.start();
                    }
                }
                else if (packageType == 0xc0    //实时重心数据
                ) {
                    // Balance packets count only after the final record has created
                    // _weightCenterData and a stable total is held in _weightDataCopy.
                    if (_weightCenterData == null || _weightDataCopy == null) {
                        continue;
                    }

                    double weightKgL = (double) dic.get("weight_kg_l");
                    double weightLbL = (double) dic.get("weight_lb_l");
                    double weightStL = (int) dic.get("weight_st_l");
                    double weightStLbL = (double) dic.get("weight_st_lb_l");
                    double weightKgR = (double) dic.get("weight_kg_r");
                    double weightLbR = (double) dic.get("weight_lb_r");
                    double weightStR = (int) dic.get("weight_st_r");
                    double weightStLbR = (double) dic.get("weight_st_lb_r");
                    int precision = (int) dic.get("precision");
                    int weightPercentL = (int) dic.get("weight_percent_l");
                    int weightPercentR = (int) dic.get("weight_percent_r");
                    Integer weightGL = (Integer)dic.get("weight_g_l");
                    Integer weightGR = (Integer)dic.get("weight_g_r");
                    Integer kg_scale_division = (Integer)dic.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)dic.get("lb_scale_division");

                    // Posted only when the left kg moves by 0.001 or more. Right kg is the stable
                    // total minus the left, so the sides sum to the total: 70.0 kg total with 32.4
                    // kg left gives 37.6 kg right.
                    if(!(Math.abs(weightKgL - _weightCenterData.left_weight_kg) < 0.001)){
                        double weightKgR2 = _weightDataCopy.weight_kg - weightKgL;
                        _weightCenterData.isStabilized = false;
                        _weightCenterData.left_weight_g = weightGL;
                        _weightCenterData.right_weight_g = weightGR;
                        // The kg division is fixed at 3 here, while the lb division is copied from
                        // the stable record.
                        _weightCenterData.kg_scale_division = 3;
                        _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                        _weightCenterData.time = System.currentTimeMillis()/1000;
                        _weightCenterData.leftPercent = weightPercentL;
                        _weightCenterData.rightPercent = weightPercentR;
                        _weightCenterData.left_weight_kg = weightKgL;
                        _weightCenterData.right_weight_kg = weightKgR2;

                        // Left pounds come from kg2lb at the record's lb precision, right pounds
                        // are the total lb minus the left, and each side is then split into stones
                        // and pounds with toStLb.
                        double weightLbL2 = ICCommon.kg2lb(weightKgL, _weightDataCopy.precision_lb);
                        double weightLbR2 = _weightDataCopy.weight_lb - weightLbL2;
                        List l = toStLb(weightLbR2);
                        double weightStLbR2 = (double)l.get(1);
                        int weightStR2 = (int)l.get(0);
                        l = toStLb(weightLbL2);
                        double weightStLbL2 = (double) l.get(1);
                        int weightStL2 = (int) l.get(0);
                        _weightCenterData.left_weight_lb = weightLbL2;
                        _weightCenterData.right_weight_lb = weightLbR2;
                        _weightCenterData.left_weight_st = weightStL2;
                        _weightCenterData.right_weight_st = weightStR2;

                        _weightCenterData.left_weight_st_lb=  weightStLbL2;
                        _weightCenterData.right_weight_st_lb = weightStLbR2;
                        _weightCenterData.precision_kg = precision;
                        _weightCenterData.precision_lb= _weightDataCopy.precision_lb;
                        _weightCenterData.precision_st_lb= _weightDataCopy.precision_st_lb;
                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightCenterData.clone());
                    }
                }
                else if (packageType == 0xc4    //稳定重心数据
                ) {
                    if (_weightCenterData == null || _weightDataCopy == null) {
                        continue;
                    }

                    double weightKgL = (double) dic.get("weight_kg_l");
                    double weightLbL = (double) dic.get("weight_lb_l");
                    double weightStL = (int) dic.get("weight_st_l");
                    double weightStLbL = (double) dic.get("weight_st_lb_l");
                    double weightKgR = (double) dic.get("weight_kg_r");
                    double weightLbR = (double) dic.get("weight_lb_r");
                    double weightStR = (int) dic.get("weight_st_r");
                    double weightStLbR = (double) dic.get("weight_st_lb_r");
                    int precision = (int) dic.get("precision");
                    int weightPercentL = (int) dic.get("weight_percent_l");
                    int weightPercentR = (int) dic.get("weight_percent_r");
                    Integer weightGL = (Integer)dic.get("weight_g_l");
                    Integer weightGR = (Integer)dic.get("weight_g_r");
                    Integer kg_scale_division = (Integer)dic.get("kg_scale_division");
                    Integer lb_scale_division = (Integer)dic.get("lb_scale_division");


                    double weightKgR2 = _weightDataCopy.weight_kg - weightKgL;
                    _weightCenterData.isStabilized = true;
                    _weightCenterData.left_weight_g = weightGL;
                    _weightCenterData.right_weight_g = weightGR;
                    _weightCenterData.kg_scale_division = 3;
                    _weightCenterData.lb_scale_division = _weightDataCopy.lb_scale_division;
                    _weightCenterData.time = System.currentTimeMillis() / 1000;
                    _weightCenterData.leftPercent = weightPercentL;
                    _weightCenterData.rightPercent = weightPercentR;
                    _weightCenterData.left_weight_kg = weightKgL;
                    _weightCenterData.right_weight_kg = weightKgR2;

                    double weightLbL2 = ICCommon.kg2lb(weightKgL, _weightDataCopy.precision_lb);
                    double weightLbR2 = _weightDataCopy.weight_lb - weightLbL2;
                    List l = toStLb(weightLbR2);
                    double weightStLbR2 = (double) l.get(1);
                    int weightStR2 = (int) l.get(0);
                    l = toStLb(weightLbL2);
                    double weightStLbL2 = (double) l.get(1);
                    int weightStL2 = (int) l.get(0);
                    _weightCenterData.left_weight_lb = weightLbL2;
                    _weightCenterData.right_weight_lb = weightLbR2;
                    _weightCenterData.left_weight_st = weightStL2;
                    _weightCenterData.right_weight_st = weightStR2;

                    _weightCenterData.left_weight_st_lb = weightStLbL2;
                    _weightCenterData.right_weight_st_lb = weightStLbR2;
                    _weightCenterData.precision_kg = precision;
                    _weightCenterData.precision_lb = _weightDataCopy.precision_lb;
                    _weightCenterData.precision_st_lb = _weightDataCopy.precision_st_lb;
                    postWorkerEvent(ICWUploadEventTypeUploadData, _weightCenterData.clone());
                    // Clearing the record ignores later balance packets until a new weighing's
                    // final post creates it again.
                    _weightCenterData = null;
                }
                else if (packageType == 0xad) {   //带单位的重量数据
                    int state = (int) dic.get("state");
                    int unit = (int) dic.get("unit");
                    double weightKg = (double) dic.get("weight_kg");
                    double weightLb = (double) dic.get("weight_lb");
                    int weightSt = (int) dic.get("weight_st");
                    double weightStLb = (double) dic.get("weight_st_lb");
                    Integer weightG = (Integer) dic.get("weight_g");
                    Integer kg_scale_division = (Integer) dic.get("kg_scale_division");
                    Integer lb_scale_division = (Integer) dic.get("lb_scale_division");
                    ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.valueOf(unit);
                    int precisionKg = (int) dic.get("precision_kg");
                    int precisionLb = (int) dic.get("precision_lb");
                    if (state == 0) {   //实时数据
                        // Same handling as the other live packets, except that _weightData is kept
                        // and not nulled, so the new weighing's first reading is compared with the
                        // old stable kg.
                        if (_bStabilized) {
                            if (_delayTimer != null) {
                                _delayTimer.stop();
                                _delayTimer = null;
                            }
                            if (!_isCall) {
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                _weightData.time = System.currentTimeMillis() / 1000;
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            }
                        }
                        _isCall = false;
                        _bStabilized = false;
                        _weightCenterData = null;
                        _weightDataCopy = null;
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = self.userInfo.bfaType;
                        }
                        // A unit change on the scale is copied into the user info and reported,
                        // before the weight, as a map holding the unit and type 1.
                        if (weightUnit != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = weightUnit;
                            HashMap<String, Object> unitDic = new HashMap<>();
                            unitDic.put("unit", unit);
                            unitDic.put("type", 1);
                            postWorkerEvent(ICWUploadEventTypeUploadData, unitDic);
                        }
                        double d_value = Math.abs(weightKg - _weightData.weight_kg);
                        if (d_value > 0.0001f) {
                            _weightData.weight_g = weightG;
                            _weightData.kg_scale_division = kg_scale_division;
                            _weightData.lb_scale_division = lb_scale_division;
                            _weightData.precision_kg = precisionKg;
                            _weightData.precision_st_lb = precisionLb;
                            _weightData.precision_lb = precisionLb;
                            _weightData.weight_kg = weightKg;
                            _weightData.weight_lb = weightLb;
                            _weightData.weight_st = weightSt;
                            _weightData.weight_st_lb = weightStLb;
                            _weightData.time = System.currentTimeMillis() / 1000;
                            _weightData.isStabilized = false;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                        }
                    } else {    //稳定数据
                        // The unit check comes before the stabilized return, so a unit change is
                        // reported even by repeated stable packets.
                        if (weightUnit != self.userInfo.weightUnit) {
                            self.userInfo.weightUnit = weightUnit;
                            HashMap<String, Object> unitDic = new HashMap<>();
                            unitDic.put("unit", unit);
                            unitDic.put("type", 1);
                            postWorkerEvent(ICWUploadEventTypeUploadData, unitDic);
                        }
                        if (_bStabilized) { return; }
                        if (_weightData == null) {
                            _weightData = new ICWeightData();
                            _weightData.bfa_type = self.userInfo.bfaType;
                        }
                        // For 0xad, balance handling opens at the stable packet instead of at the
                        // final post.
                        _weightCenterData = new ICWeightCenterData();
                        boolean b = false;
                        // This is always true after the return above, so the stable weight is
                        // always posted.
                        if (!_bStabilized) {
                            b = true;
                            _bStabilized = true;
                        }
                        double d_value = Math.abs(weightKg - _weightData.weight_kg);
                        if (d_value > 0.0001f) {
                            b = true;
                        }
                        if (b) {
                            // Only the precisions and weights are updated; weight_g and the scale
                            // divisions keep the values from the last live packet.
                            _weightData.precision_kg = precisionKg;
                            _weightData.precision_st_lb = precisionLb;
                            _weightData.precision_lb = precisionLb;
                            _weightData.weight_kg = weightKg;
                            _weightData.weight_lb = weightLb;
                            _weightData.weight_st = weightSt;
                            _weightData.weight_st_lb = weightStLb;
                            _weightDataCopy = _weightData;
                            postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                            final ICWeightData wx = _weightData.clone();
                            wx.isStabilized = true;
                            wx.temperature = _temperature;
                            wx.bmi = ICAlgorithmManager.getBMI(_weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                            // The time is stamped now and the delay is 5 s. The callback does not
                            // create _weightCenterData, because this branch already did.
                            wx.time = System.currentTimeMillis() / 1000;
                            _delayTimer = ICTimer.create(5000, new ICTimer.ICTimerCallBack() {
                                @Override
                                public void onCallBack() {
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _isCall = true;
                                    postWorkerEvent(ICWUploadEventTypeUploadData, wx);
                                }
                            });
                            _delayTimer.start();
                        }
                    }
                }
                else if (packageType == 0xcb
                    ||
                        packageType == 0xab   //阻抗及测量结果
                ) {
                    // Impedance and measurement results are ignored once the final record has been
                    // posted; data holds the fields of each type.
                    if (_isCall) { continue; }
                    Integer type = (Integer) dic.get("type");
                    Map data = (Map) dic.get("data");
                    // Type 0xFE: when is_fill_adc is configured and the app computes body
                    // composition, all metrics are computed with the fixed adc value 520, and the
                    // result becomes the final record. With no current record nothing is posted.
                    if (type == 0xFE) {
                        if (_is_app_calc || _weightData == null) {
                            if (ICConfigManager.shared().is_fill_adc) {
                                if (_is_app_calc && _weightData != null) {
                                    Integer adc = 520;
                                    Integer sex = self.userInfo.sex.ordinal();
                                    Integer height = self.userInfo.height;
                                    Integer age = self.userInfo.age;
                                    double weight = _weightData.weight_kg;
                                    _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    if (_delayTimer != null) {
                                        _delayTimer.stop();
                                        _delayTimer = null;
                                    }
                                    _weightData.isStabilized = true;
                                    _weightData.temperature = _temperature;
                                    _weightData.time = System.currentTimeMillis()/1000;
                                    _weightData.imp = adc;
                                    _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    // Each metric takes adc, 0, sex, age, the record's kg, height,
                                    // and the user's bfaType and peopleType ordinals.
                                    _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.bmr = ICAlgorithmManager.getBMR(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    // Marks the weighing finished, posts a clone, clears the
                                    // record and opens balance handling.
                                    _isCall = true;
                                    postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                    _weightData = null;
                                    _weightCenterData = new ICWeightCenterData();
                                }
                            }
                        }
                    }else if (type == 0xFD || type == 0xA001) { //阻抗数据
                        // Types 0xFD and 0xA001 need a current record; state 1 carries a measured
                        // adc and state 2 carries none.
                        if (_weightData != null){
                            Integer type_state = (Integer) data.get("state");
                            // With app calculation, a positive adc cancels the timer and posts the
                            // full body composition as the final record, while adc 0 only logs and
                            // leaves the timer to post the weight-only final record. When the
                            // scale computes, only imp is stored for its later 0x01 result.
                            if(type_state == 1) {
                                Integer adc = (Integer) data.get("adc");
                                Integer sex = self.userInfo.sex.ordinal();
                                Integer height = self.userInfo.height;
                                Integer age = self.userInfo.age;
                                double weight = _weightData.weight_kg;
                                if (_is_app_calc) {
                                    _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                    if (adc > 0) {
                                        if (_delayTimer != null) {
                                            _delayTimer.stop();
                                            _delayTimer = null;
                                        }
                                        _weightData.isStabilized = true;
                                        _weightData.temperature = _temperature;
                                        _weightData.time = System.currentTimeMillis()/1000;
                                        _weightData.imp = adc;
                                        _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.bodyFatPercent = ICAlgorithmManager.getBodyFatPercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.subcutaneousFatPercent = ICAlgorithmManager.getSubcutaneousFatPercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.visceralFat = ICAlgorithmManager.getVisceralFat(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.musclePercent = ICAlgorithmManager.getMusclePercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.bmr = ICAlgorithmManager.getBMR(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.boneMass = ICAlgorithmManager.getBoneMass(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.moisturePercent = ICAlgorithmManager.getMoisturePercent(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.physicalAge = ICAlgorithmManager.getPhysicalAge(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.proteinPercent = ICAlgorithmManager.getProtein(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle(adc, 0, sex, age, weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                        _isCall = true;
                                        postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                        _weightData = null;
                                        _weightCenterData = new ICWeightCenterData();
                                    }else {
                                        ICLoggerHandler.logInfo(device.getMacAddr(), "imp...");
                                    }
                                }else {
                                    _weightData.imp = adc;
                                }
                            }
                            else if (type_state == 2) {
                                if (_isCall) {return;}
                                if (_delayTimer != null) {
                                    _delayTimer.stop();
                                    _delayTimer = null;
                                }
                                Integer height = self.userInfo.height;
                                double weight = _weightData.weight_kg;
                                _weightData.isStabilized = true;
                                _weightData.temperature = _temperature;
                                _weightData.time = System.currentTimeMillis() / 1000;
                                _weightData.bmi = ICAlgorithmManager.getBMI(weight, height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                                postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                                _isCall = true;
                                _weightData = null;
                                _weightCenterData = new ICWeightCenterData();
                            }
                        }
                    }
                }
                else if (packageType == 0x10) {   //秤端计算体脂
                    // Switches this worker to scale-side body composition for the rest of its
                    // life; only initWorker sets the flag back to true.
                    _is_app_calc = false;
                }
                else if (packageType == 0x01 && !_is_app_calc && _weightData != null) {   //秤端计算的体脂数据
                    Integer adc = (Integer) dic.get("adc");
                    _weightData.isStabilized = true;
                    _weightData.temperature = _temperature;
                    _weightData.imp = adc;
                    _weightData.bmi = (double) dic.get("bmi");
                    _weightData.bodyFatPercent = (double) dic.get("fatRate");
                    _weightData.subcutaneousFatPercent = (double) dic.get("subcutaneousFat");
                    _weightData.visceralFat = (double) dic.get("visceralFat");
                    _weightData.musclePercent = (double) dic.get("muscle");
                    // bmr arrives as a double and is truncated to int.
                    _weightData.bmr = (int) ((double) dic.get("bmr"));
                    _weightData.boneMass = (double) dic.get("boneMass");
                    _weightData.moisturePercent = (double) dic.get("moisture");
                    _weightData.physicalAge = (int) dic.get("physicalAge");
                    _weightData.proteinPercent = (double) dic.get("proteinRate");
                    if (_delayTimer != null) {
                        _delayTimer.stop();
                        _delayTimer = null;
                    }
                    _isCall = true;
                    _weightData.data_calc_type = 1;
                    _weightData.smPercent = ICAlgorithmManager.getSkeletalMuscle((int) _weightData.imp, 0, self.userInfo.sex.ordinal(), self.userInfo.age, _weightData.weight_kg, self.userInfo.height, self.userInfo.bfaType.ordinal(), self.userInfo.peopleType.ordinal());
                    _weightData.time = System.currentTimeMillis() / 1000;
                    postWorkerEvent(ICWUploadEventTypeUploadData, _weightData.clone());
                    _weightData = null;
                    _weightCenterData = new ICWeightCenterData();
                }
            }
            // A complete packet that decodes to no maps is logged with its bytes.
            if ( decodeArr.size() == 0) {
                ICLoggerHandler.logWarn(device.getMacAddr(), "decode failed:%s", ICCommon.byte2hex(packetData.data));
            }
        } else if (packetData.status == ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "verify data error");
        }
    }

    /**
     * Maps the scanned scale type and link mode to the protocol's device_type. A connected fat
     * scale or balance gives 2 and a connected scale with temperature gives 3; the same types over
     * other links give 0 and 1, and any other type gives 0.
     */
    private Integer getDeviceType() {
       switch (scanInfo.type) {
           case ICDeviceTypeFatScale:
           {
               if (scanInfo.communication_type == ICDeviceCommunicationTypeConnect) {
                   return 2;
               }else {
                   return 0;
               }
           }
           case ICDeviceTypeFatScaleWithTemperature:
           {
               if (scanInfo.communication_type == ICDeviceCommunicationTypeConnect) {
                   return 3;
               }else {
                   return 1;
               }
           }
           case ICDeviceTypeBalance:
           {
               if (scanInfo.communication_type == ICDeviceCommunicationTypeConnect) {
                   return 2;
               }else {
                   return 0;
               }
           }
       }
       return 0;
    }

    /**
     * Encodes command 1 with the device type and queues it as an internal command with eventId 0.
     */
    private void readHistoryData(){
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("device_type", getDeviceType());
        List<byte[]> cmdArr = _protocolHandler.encodeData(dic, 1);
        addWriteDatasNoEventId(cmdArr);
    }

    /**
     * Sends the user profile as command 2 with sex as its ordinal, age, height and user index.
     * Without write response every chunk is written at once; otherwise the command is queued and
     * waits for its acknowledgement.
     */
    private void updateUserInfo() {
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("device_type", getDeviceType());
        dic.put("sex", self.userInfo.sex.ordinal());
        dic.put("age", self.userInfo.age);
        dic.put("height", self.userInfo.height);
        dic.put("user_index",self.userInfo.userIndex);
        List<byte[]> cmdArr = _protocolHandler.encodeData(dic, 2);
        if (!_bWriteWithResp) {
            for(byte[] data: cmdArr){
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else{
            addWriteDatasNoEventId(cmdArr);
        }
    }

    /**
     * Sends the phone's clock as command 3, as whole seconds since the epoch cast to int.
     */
    private void updateTime() {
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("device_type", getDeviceType());
        dic.put("time", (int)(System.currentTimeMillis()/1000));
        List<byte[]> cmdArr = _protocolHandler.encodeData(dic, 3);
        if (!_bWriteWithResp) {
            for(byte[] data: cmdArr){
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else{
            addWriteDatasNoEventId(cmdArr);
        }
    }

    /**
     * eventId is the setting event the command answers, 0 for none. Without write response no
     * acknowledgement comes, so the setting is answered once the command is sent.
     */
    private void updateUnit(ICConstant.ICWeightUnit unit, Integer eventId) {
        ICLoggerHandler.logInfo(device.getMacAddr(), "update weight unit:%s", unit);
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("device_type",getDeviceType());
        dic.put("unit", unit.getValue());
        List<byte[]> cmdArr = _protocolHandler.encodeData(dic, 4);
        // Chunks are written back to back without waiting for results.
        if (!_bWriteWithResp) {
            for(byte[] data: cmdArr){
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
            postFeedBackSettingEvent(eventId, ICSettingCallBackCodeSuccess);
        }else {
            // Queued with the caller's eventId, so the head's 0xcc acknowledgement reports success
            // or failure for this setting.
            ICBleWriteDataObject obj = new ICBleWriteDataObject();
            obj.eventId = eventId;
            obj.datas = cmdArr;
            addWriteDatas(obj);
        }
    }

    /**
     * Requests the decimal places with command 5; the reply is the 0x05 packet handled in
     * handlePacketData.
     */
    private void getPointInfo() {
        ICLoggerHandler.logInfo(device.getMacAddr(), "get point info");
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("device_type", getDeviceType());
        List<byte[]> cmdArr = _protocolHandler.encodeData(dic, 5);
        if (!_bWriteWithResp) {
            for(byte[] data: cmdArr){
                writeData(data, SERVICE_UUID, CHARACTERISTICS_WRITE_UUID, ICBlePWriteDataModel.ICBlePWriteDataType.ICBlePWriteDataTypeWriteWithoutResponse);
            }
        }else {
            addWriteDatasNoEventId(cmdArr);
        }
    }


    @Override
    public void onBleStateChange(ICConstant.ICBleState state) {
        // Any adapter state change ends the worker, whatever the new state is.
        postWorkerOver();
    }

    @Override
    public void onConnectState(ICConstant.ICDeviceConnectState state, Exception exception) {
        // A connection starts discovery. Any other state stops the pending final post, clears
        // stabilization and ends the worker before the disconnect is reported.
        if (state == ICDeviceConnectStateConnected) {
            discoverServices();
        } else {
            if(_delayTimer != null){
                _delayTimer.stop();
                _delayTimer = null;
            }
            _bStabilized = false;
            postWorkerOver();
            postWorkerEvent(ICWUploadEventTypeDisConnected,null);
        }
    }

    @Override
    public void onDiscoverServices(List<String> ServiceUUIDs, Exception exception) {
        // Characteristics of the scale service are requested whatever services were found and
        // whether or not discovery reported an exception.
        discoverCharacteristics(SERVICE_UUID);
    }

    @Override
    public void onDiscoverCharacteristics(String ServiceUUID, List<ICBleCharacteristicModel> Characteristics, Exception exception) {
        // Only the expected service continues setup; any other service cancels the connection.
        if(ServiceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            for (ICBleCharacteristicModel model : Characteristics){
                if (model.characteristic.equalsIgnoreCase(CHARACTERISTICS_WRITE_UUID)) {
                    // The Write property bit turns on the acknowledged queue for every command.
                    if ((model.property & ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue()) > 0) {
                        _bWriteWithResp = true;
                    }
                }
            }
            // Notification is enabled before the commands go out, and the 0xcc acknowledgements
            // that drive the queue arrive through onUploadData.
            setNotify(true, SERVICE_UUID, CHARACTERISTICS_NOTIFY_UUID);
            // With acknowledged writes the three commands are queued in order, and the connected
            // event waits for the first successful type 3 acknowledgement.
            if (_bWriteWithResp) {
                updateUserInfo();
                updateTime();
                updateUnit(self.userInfo.weightUnit, 0);
            }else {
                updateUserInfo();
                updateUserInfo();
                updateTime();
                updateTime();
                updateUnit(self.userInfo.weightUnit, 0);
                updateUnit(self.userInfo.weightUnit, 0);
                postWorkerEvent(ICWUploadEventTypeConnected,null);
            }
        }else {
            cancelConnect();
        }
    }

    @Override
    public void onUploadData(byte[] data, String ServiceUUID, ICBleCharacteristicModel characteristic, Exception exception) {
        if(ServiceUUID.equalsIgnoreCase(SERVICE_UUID)) {
            // A 20-byte 0xAC packet with 0xff in its third byte is held back. When the next
            // 20-byte packet starts with 0x01, both go to the protocol handler in order, and only
            // the result of the second addData is handled.
            if (data.length == 20) {
                ICStreamBuffer buf = ICStreamBuffer.createWithData(data);
                int cmd = buf.ReadByte();
                if (cmd == 0xAC) {
                    buf.Skip(1);
                    int c = buf.ReadByte();
                    if (c == 0xff) {
                        _historyData = data;
                        return;
                    }
                }else if (cmd == 0x01) {
                    if (_historyData != null && _historyData.length > 0) {
                        _protocolHandler.addData(_historyData);
                        ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
                        _historyData = null;
                        handlePacketData(packetData, characteristic.characteristic);
                        return;
                    }
                }
            }
            // All other data goes straight into the reassembler, and handlePacketData acts on
            // whatever status it returns.
            ICBleProtocolPacketData packetData = _protocolHandler.addData(data);
            handlePacketData(packetData, characteristic.characteristic);
        }
    }

    @Override
    public void onWriteResult(String ServiceUUID,ICBleCharacteristicModel characteristic, Exception exception) {
        // Each write result moves on to the next chunk of the head command.
        writeNext();
    }

    @Override
    public void onUpdateUserInfo(ICUserInfo oldUserInfo, ICUserInfo newUserInfo) {
        // Resends the profile on every user change; the unit is resent, with eventId 0, only when
        // it changed.
        updateUserInfo();
        if (oldUserInfo.weightUnit != newUserInfo.weightUnit) {
            updateUnit(newUserInfo.weightUnit, 0);
        }
    }

    @Override
    public void onSettingCmdEvent(Integer eventId, ICSettingPublishEvent.ICSettingPublishCode code, Object data) {
        // Only setting the scale unit is supported. The user's unit is updated before the command
        // is sent, and the eventId travels with the command, so feedback comes at once without
        // write response or on the acknowledgement with it.
        if (code == ICSettingPublishEvent.ICSettingPublishCode.ICSettingPublishCodeSetScaleUnit) {
            ICConstant.ICWeightUnit unit = (ICConstant.ICWeightUnit) data;
            self.userInfo.weightUnit = unit;
            updateUnit(unit, eventId);
        }else {
            // Any other setting is answered as not supported.
            self.postFeedBackSettingEvent(eventId, ICSettingCallBackCodeFunctionIsNotSupport);
        }
    }
}
