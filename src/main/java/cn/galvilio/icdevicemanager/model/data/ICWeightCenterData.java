/*
 * Plain mutable record of one centre-of-gravity reading: left and right percentages, per-side
 * weights in grams, kg, lb and st:lb, and the precision and scale-division settings they were read
 * with. clone() gives a shallow field-by-field copy.
 */
package cn.galvilio.icdevicemanager.model.data;

/**
 * Left and right share of a weighing (centre of gravity).
 */
public class ICWeightCenterData implements Cloneable {
    public boolean isStabilized;
    public long time;
    public int precision_kg;
    public int precision_lb;
    public int precision_st_lb;
    public int kg_scale_division;
    public int lb_scale_division;
    public int leftPercent;
    public int rightPercent;
    public int left_weight_g;
    public int right_weight_g;
    public double left_weight_kg;
    public double right_weight_kg;
    public double left_weight_lb;
    public double right_weight_lb;
    public int left_weight_st;
    public int right_weight_st;
    public double left_weight_st_lb;
    public double right_weight_st_lb;

    @Override
    public ICWeightCenterData clone() {
        try {
            return (ICWeightCenterData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable, so the checked exception is
            // turned into an error instead of being declared.
            throw new AssertionError(e);
        }
    }
}
