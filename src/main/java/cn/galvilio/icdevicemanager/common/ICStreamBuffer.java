package cn.galvilio.icdevicemanager.common;

/**
 * Reads a byte array from the front.
 */
public class ICStreamBuffer {
    private final byte[] data;
    private int position;

    private ICStreamBuffer(byte[] data) {
        this.data = data;
    }

    public static ICStreamBuffer createWithData(byte[] data) {
        return new ICStreamBuffer(data);
    }

    /** The next byte as 0..255. */
    public int ReadByte() {
        return data[position++] & 0xff;
    }

    public void Skip(int count) {
        position += count;
    }
}
