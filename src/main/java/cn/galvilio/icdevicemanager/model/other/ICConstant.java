/*
 * Shared vocabulary of enums and two callback interfaces. Most enums are bare tags compared by
 * identity. ICWeightUnit and ICRulerBodyPartsType also carry an int code: getValue goes from
 * constant to code, and a static valueOf(int) goes back. When no constant matches, the first falls
 * back to kg and the second to null. The callbacks hand back the ICDevice together with a result
 * code.
 */
package cn.galvilio.icdevicemanager.model.other;

import cn.galvilio.icdevicemanager.model.device.ICDevice;

/**
 * Enums and callbacks shared by the device manager, its workers and the app.
 */
public class ICConstant {

    public enum ICDeviceType {
        ICDeviceTypeFatScale,
        ICDeviceTypeFatScaleWithTemperature,
        ICDeviceTypeBalance,
        ICDeviceTypeKitchenScale,
        ICDeviceTypeRuler
    }

    /** Connect: data comes over a GATT connection. Broadcast: data comes in advertisements. */
    public enum ICDeviceCommunicationType {
        ICDeviceCommunicationTypeConnect,
        ICDeviceCommunicationTypeBroadcast
    }

    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected,
        ICDeviceConnectStateDisconnected
    }

    public enum ICBleState {
        ICBleStatePoweredOff,
        ICBleStatePoweredOn
    }

    public enum ICSettingCallBackCode {
        ICSettingCallBackCodeSuccess,
        ICSettingCallBackCodeFailed,
        ICSettingCallBackCodeFunctionIsNotSupport
    }

    /** The value is the unit code the scale sends and receives. */
    public enum ICWeightUnit {
        /**
         * These codes are what getValue returns and what valueOf(int) matches; declaration order
         * plays no part in the lookup.
         */
        ICWeightUnitKg(0),
        ICWeightUnitLb(1),
        ICWeightUnitSt(2),
        ICWeightUnitJin(3);

        private final int value;

        ICWeightUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown codes read as kg. */
        public static ICWeightUnit valueOf(int value) {
            // This int overload sits beside the compiler-generated valueOf(String), which matches
            // by constant name instead. The search is linear: valueOf(2) returns ICWeightUnitSt,
            // while valueOf(9) matches nothing.
            for (ICWeightUnit unit : values()) {
                if (unit.value == value) {
                    return unit;
                }
            }
            return ICWeightUnitKg;
        }
    }

    /** Body fat algorithm: whether the body water is counted in the lean mass. */
    public enum ICBFAType {
        ICBFATypeContainWater,
        ICBFATypeNoContainWater
    }

    public enum ICPeopleType {
        ICPeopleTypeNormal
    }

    public enum ICSexType {
        ICSexTypeMale,
        ICSexTypeFemal
    }

    public enum ICKitchenScaleUnit {
        ICKitchenScaleUnitG
    }

    public enum ICRulerUnit {
        ICRulerUnitCM
    }

    /**
     * Declares no constants, so null is the only value a variable of this type can hold.
     */
    public enum ICRulerMeasureMode {
    }

    public enum ICRulerBodyPartsType {
        ICRulerPartsTypeCalf(7);

        private final int value;

        ICRulerBodyPartsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Null for a value no part has. */
        public static ICRulerBodyPartsType valueOf(int value) {
            // Only code 7 matches, giving ICRulerPartsTypeCalf; callers need a null check before
            // using the result.
            for (ICRulerBodyPartsType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum ICMeasureStep {
        ICMeasureStepMeasureWeightData,
        ICMeasureStepMeasureCenterData,
        ICMeasureStepAdcStart,
        ICMeasureStepAdcResult,
        ICMeasureStepHrStart,
        ICMeasureStepHrResult,
        ICMeasureStepMeasureOver
    }

    public enum ICAddDeviceCallBackCode {
        ICAddDeviceCallBackCodeSuccess,
        ICAddDeviceCallBackCodeFailedAndExist
    }

    public enum ICRemoveDeviceCallBackCode {
        ICRemoveDeviceCallBackCodeSuccess,
        ICRemoveDeviceCallBackCodeFailedAndNotExist
    }

    /**
     * Receives the device that was to be added and either success or that it was already present.
     */
    public interface ICAddDeviceCallBack {
        void onCallBack(ICDevice device, ICAddDeviceCallBackCode code);
    }

    /**
     * Mirror of the add callback: success, or failure because the device was not present.
     */
    public interface ICRemoveDeviceCallBack {
        void onCallBack(ICDevice device, ICRemoveDeviceCallBackCode code);
    }
}
