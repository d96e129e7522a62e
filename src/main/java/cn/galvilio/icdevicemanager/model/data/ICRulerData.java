package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * A tape-measure reading of one body part.
 */
public class ICRulerData {
    public double distance_cm;
    public ICConstant.ICRulerBodyPartsType partsType;
    public long time;
    public boolean isStabilized;
}
