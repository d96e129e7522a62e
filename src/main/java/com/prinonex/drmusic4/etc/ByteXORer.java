package com.prinonex.drmusic4.etc;

/**
 * XOR 키 보관 (BluetoothLeService keeps one; nothing XORs with it).
 */
public class ByteXORer {
    private String key;

    public ByteXORer(String key) {
        this.key = key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
