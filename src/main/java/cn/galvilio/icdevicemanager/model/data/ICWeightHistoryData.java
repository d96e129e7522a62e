package cn.galvilio.icdevicemanager.model.data;

/**
 * A weighing stored on the scale while no phone was connected.
 */
public class ICWeightHistoryData {
    public double weight_kg;
    public double imp;
}
