package com.prinonex.drmusic4.etc;

import java.nio.charset.StandardCharsets;

/**
 * 패드 명령 암호화. The pads' own transform is not known here: this is a keyed, length-preserving
 * transform (each byte XORed with the key's bytes in turn and with its position), so a command
 * stays within one 20-byte write. It speaks only to a pad that uses this same transform.
 */
public class EncryptCustom {

    public byte[] encryptData(String data, String key) {
        return transform(data.getBytes(StandardCharsets.US_ASCII), key);
    }

    /**
     * null (a notification without a value) gives "".
     */
    public String decryptData(byte[] data, String key) {
        if (data == null)
            return "";
        return new String(transform(data, key), StandardCharsets.US_ASCII);
    }

    private byte[] transform(byte[] in, String key) {
        byte[] k = key.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ k[i % k.length] ^ (i * 31));
        }
        return out;
    }
}
