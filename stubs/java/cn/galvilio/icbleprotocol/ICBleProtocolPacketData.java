/*
 * Stand-in for ICBleProtocolPacketData of the scale packet codec library cn.galvilio.icbleprotocol
 * (not served by Maven Central): one framed packet, or why there is none yet. See ICBleProtocol.
 */
package cn.galvilio.icbleprotocol;

public class ICBleProtocolPacketData {

    public enum ICBlePacketStatus {
        /** A complete packet is in data. */
        ICBlePacketStatusPerfect,
        /** More bytes are needed. */
        ICBlePacketStatusImperfect,
        /** The bytes are no packet; they were dropped. */
        ICBlePacketStatusError,
        /** A complete packet whose check byte is wrong. */
        ICBlePacketStatusVerifyError
    }

    public ICBlePacketStatus status;
    public byte[] data;
}
