package cn.galvilio.icdevicemanager.common;

/**
 * Switches of the device manager.
 */
public class ICConfigManager {
    private static final ICConfigManager instance = new ICConfigManager();

    /** When set, a scale result packet without an impedance is completed with a fixed adc of 520. */
    public boolean is_fill_adc = false;

    public static ICConfigManager shared() {
        return instance;
    }
}
