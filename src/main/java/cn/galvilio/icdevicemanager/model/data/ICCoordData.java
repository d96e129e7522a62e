/*
 * Plain mutable holder of integer x and y coordinates with a time value.
 */
package cn.galvilio.icdevicemanager.model.data;

/**
 * A balance-board position.
 */
public class ICCoordData {
    public int x;
    public int y;
    public long time;
}
