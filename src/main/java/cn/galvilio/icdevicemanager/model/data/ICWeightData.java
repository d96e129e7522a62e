package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * One weighing as the workers post it: live readings with isStabilized false, then a final one
 * with isStabilized true carrying BMI and, when an impedance was measured, body composition.
 * Weights in kg, lb and st:lb; time in seconds since 1970.
 */
public class ICWeightData implements Cloneable {
    public boolean isStabilized;
    public double weight_kg;
    public double weight_lb;
    public int weight_st;
    public double weight_st_lb;
    public int weight_g;
    public int kg_scale_division;
    public int lb_scale_division;
    public int precision_kg;
    public int precision_lb;
    public int precision_st_lb;
    public double temperature;
    public long time;
    public ICConstant.ICBFAType bfa_type;
    /** Impedance (adc) the body composition was computed from; 0 when none was measured. */
    public double imp;
    public double bmi;
    public double bodyFatPercent;
    public double subcutaneousFatPercent;
    public double visceralFat;
    public double musclePercent;
    public int bmr;
    public double boneMass;
    public double moisturePercent;
    public int physicalAge;
    public double proteinPercent;
    public double smPercent;
    /** 1 when the scale computed the body composition itself, 0 when the app did. */
    public int data_calc_type;
    public int electrode;
    public int hr;
    public boolean isSupportHR;

    @Override
    public ICWeightData clone() {
        try {
            return (ICWeightData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
