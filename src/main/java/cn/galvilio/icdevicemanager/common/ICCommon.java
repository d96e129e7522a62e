package cn.galvilio.icdevicemanager.common;

import java.util.List;

/**
 * Small conversions used by the workers.
 */
public class ICCommon {

    public static String convertArrayToString(List<?> list) {
        return String.valueOf(list);
    }

    public static String byte2hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Kilograms to pounds at 2.2046 lb/kg, cut (not rounded) to precision decimals, as the
     * workers convert. Example: 70.0 kg at precision 1 is 154.3 lb.
     */
    public static double kg2lb(double kg, int precision) {
        double scale = Math.pow(10, precision);
        return (long) (kg * 2.2046 * scale + 1e-6) / scale;
    }
}
