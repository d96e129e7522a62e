package com.prinonex.drmusic4.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** The pad handshake: the "D" reply under the initial key, then commands under the date key. */
public class EncryptCustomTest {

    private final EncryptCustom encrypt = new EncryptCustom();

    @Test
    public void handshakeRoundTripsUnderInitialAndDateKey() {
        // the pad answers "D,SMD" under the initial key; the app decodes it and sets today's key
        byte[] reply = encrypt.encryptData("D,SMD", "SMD");
        String[] tokens = encrypt.decryptData(reply, "SMD").split(",");
        assertEquals("D", tokens[0]);
        assertEquals("SMD", tokens[1]);

        String today = Util.changeDateToHexStr(2024, 3, 15);
        assertEquals("2024.03.15", Util.privateKeyToDate(today));
        assertEquals("SMD", Util.privateKeyToDate("SMD"));

        // the longest command stays within one 20-byte write and only its key opens it
        String cmd = "H,0,10,S,5,2,2.5,";
        byte[] sent = encrypt.encryptData(cmd, today);
        assertTrue(sent.length <= 20);
        assertFalse(Arrays.equals(cmd.getBytes(), sent));
        assertEquals(cmd, encrypt.decryptData(sent, today));
        assertNotEquals(cmd, encrypt.decryptData(sent, "SMD"));
    }

    @Test
    public void notificationWithoutValueDecodesEmpty() {
        assertEquals("", encrypt.decryptData(null, "SMD"));
    }
}
