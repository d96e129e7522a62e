/*
 * Mutable profile whose defaults (user index 1, age 24, 170 cm, 60 kg, male, water-inclusive fat
 * algorithm, normal people type, and kg, gram and cm units) make a fresh instance usable without
 * any setup. clone() returns a shallow copy.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * The person being weighed; body composition is computed from these values. Height in cm,
 * weight in kg.
 */
public class ICUserInfo implements Cloneable {
    /**
     * Boxed Integers, so userIndex, age and height can be null, unlike weight.
     */
    public Integer userIndex = 1;
    public Integer age = 24;
    public Integer height = 170;
    public double weight = 60.0;
    public ICConstant.ICSexType sex = ICConstant.ICSexType.ICSexTypeMale;
    public ICConstant.ICBFAType bfaType = ICConstant.ICBFAType.ICBFATypeContainWater;
    public ICConstant.ICPeopleType peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
    public ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
    public ICConstant.ICKitchenScaleUnit kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
    public ICConstant.ICRulerUnit rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;

    @Override
    public ICUserInfo clone() {
        try {
            return (ICUserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
