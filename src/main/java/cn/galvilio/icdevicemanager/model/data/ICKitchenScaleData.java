/*
 * Mutable holder of one reading in grams, pounds and pounds-ounces, plus a stable flag.
 */
package cn.galvilio.icdevicemanager.model.data;

/**
 * A kitchen scale reading.
 */
public class ICKitchenScaleData {
    public double value_g;
    public double value_lb;
    public double value_lb_oz;
    public boolean isStabilized;
}
