/*
 * Stand-in for ICBleProtocol of the scale packet codec library cn.galvilio.icbleprotocol (not
 * served by Maven Central). The scale maker's byte format is not known; this defines a plain one,
 * which the simulated scales of the tests speak. It yields the maps, keys and Java types that the
 * scale workers read.
 *
 * Packet: [type][n][n payload bytes][check], check = XOR of all bytes before it; at most 20 bytes.
 * Numbers are little-endian. Over GATT (ICBleProtocolVerScale) packets may come in pieces, which
 * addData joins. An advertisement (the broadcast versions) carries manufacturer data
 * [company id, 2 bytes][kind][one packet].
 *
 * Payloads (package_type = type):
 *   0xCC ack        [cmd][state]
 *   0x05 points     [point_src][point_st][point_lb][point_kg]
 *   0x07 raw weight [state][weight, 3 bytes, point_src decimals of kg][has_temperature][temp, 2 bytes signed, 0.1 C]
 *   0xCE/0xAE live, 0xCA/0xAA stable, 0xA9 live with temperature:
 *                   [weight_g, 3 bytes][precision][kg_scale_division][lb_scale_division][unit][has_temperature][temperature, 2 bytes signed, 0.1 C]
 *   0xCB/0xAB impedance [type, 2 bytes][state][unit][adc, 2 bytes]   -> data {state, unit, adc}
 *   0x10            (none)
 *   BM15: 0x01      [state][weight_g, 3 bytes][precision][kg_scale_division][lb_scale_division][temp, signed][adc, 2 bytes]
 * From weight_g the decoder gives weight_kg (rounded to precision), weight_lb (2.2046 lb/kg, cut to
 * precision), weight_st and weight_st_lb (14 lb a stone). Other types decode to nothing.
 *
 * Commands (encodeData, type = cmd, one byte a value unless said): 1 history [device_type];
 * 2 user [device_type][sex][age][height][user_index]; 3 time [device_type][time, 4 bytes];
 * 4 unit [device_type][unit]; 5 points [device_type].
 */
package cn.galvilio.icbleprotocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICBleProtocol {

    public enum ICBleProtocolVer {
        ICBleProtocolVerScale,
        ICBleProtocolVerBroadcastScale,
        ICBleProtocolVerBroadcastScaleBM15
    }

    private static final int MAX_PACKET = 20;
    private static final int ADVERT_HEADER = 3;

    private final ICBleProtocolVer ver;
    private byte[] pending = new byte[0];

    private ICBleProtocol(ICBleProtocolVer ver) {
        this.ver = ver;
    }

    public static ICBleProtocol create(ICBleProtocolVer ver) {
        return new ICBleProtocol(ver);
    }

    /** Takes the next bytes; a packet is complete once all its bytes have come. */
    public ICBleProtocolPacketData addData(byte[] bytes) {
        ICBleProtocolPacketData packet = new ICBleProtocolPacketData();
        if (ver != ICBleProtocolVer.ICBleProtocolVerScale) {
            if (bytes.length <= ADVERT_HEADER) {
                packet.status = ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError;
                return packet;
            }
            pending = Arrays.copyOfRange(bytes, ADVERT_HEADER, bytes.length);
        } else {
            byte[] joined = Arrays.copyOf(pending, pending.length + bytes.length);
            System.arraycopy(bytes, 0, joined, pending.length, bytes.length);
            pending = joined;
        }
        int size = pending.length < 2 ? -1 : (pending[1] & 0xff) + 3;
        if (size > MAX_PACKET) {
            pending = new byte[0];
            packet.status = ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusError;
        } else if (size < 0 || pending.length < size) {
            packet.status = ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusImperfect;
        } else {
            packet.data = Arrays.copyOf(pending, size);
            pending = new byte[0];
            packet.status = check(packet.data, size - 1) == packet.data[size - 1]
                    ? ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect
                    : ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusVerifyError;
        }
        return packet;
    }

    /** The maps of a complete packet; empty for a type this version does not know. */
    public List<Map<String, Object>> decodeData(byte[] data, int unused) {
        List<Map<String, Object>> list = new ArrayList<>();
        int type = data[0] & 0xff;
        Reader in = new Reader(data);
        Map<String, Object> map = new HashMap<>();
        map.put("package_type", type);
        if (ver == ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15) {
            if (type != 0x01) {
                return list;
            }
            map.put("state", in.u8());
            weight(map, in);
            map.put("temp", (int) (byte) in.u8());
            map.put("adc", in.u16());
        } else {
            switch (type) {
                case 0xCC:
                    map.put("type", in.u8());
                    map.put("state", in.u8());
                    break;
                case 0x05:
                    map.put("point_src", in.u8());
                    map.put("point_st", in.u8());
                    map.put("point_lb", in.u8());
                    map.put("point_kg", in.u8());
                    break;
                case 0x07:
                    map.put("state", in.u8());
                    map.put("weight", in.u24());
                    map.put("has_temperature", in.u8());
                    map.put("temp", (short) in.u16() / 10.0);
                    break;
                case 0xCE:
                case 0xAE:
                case 0xCA:
                case 0xAA:
                case 0xA9:
                    weight(map, in);
                    map.put("unit", in.u8());
                    int hasTemperature = in.u8();
                    double temperature = (short) in.u16() / 10.0;
                    map.put("has_temperature", hasTemperature);
                    if (hasTemperature == 1 || type == 0xA9) {
                        map.put("temperature", temperature);
                    }
                    break;
                case 0xCB:
                case 0xAB:
                    map.put("type", in.u16());
                    Map<String, Object> impedance = new HashMap<>();
                    impedance.put("state", in.u8());
                    impedance.put("unit", in.u8());
                    impedance.put("adc", in.u16());
                    map.put("data", impedance);
                    break;
                case 0x10:
                    break;
                default:
                    return list;
            }
        }
        list.add(map);
        return list;
    }

    /** One packet per command. */
    public List<byte[]> encodeData(Map<String, Object> dic, int cmd) {
        String[] keys;
        switch (cmd) {
            case 2:
                keys = new String[]{"device_type", "sex", "age", "height", "user_index"};
                break;
            case 3:
                keys = new String[]{"device_type", "time"};
                break;
            case 4:
                keys = new String[]{"device_type", "unit"};
                break;
            default:
                keys = new String[]{"device_type"};
        }
        byte[] payload = new byte[keys.length + (cmd == 3 ? 3 : 0)];
        int i = 0;
        for (String key : keys) {
            int value = ((Number) dic.get(key)).intValue();
            for (int b = 0; b < ("time".equals(key) ? 4 : 1); b++) {
                payload[i++] = (byte) (value >> (8 * b));
            }
        }
        byte[] packet = new byte[payload.length + 3];
        packet[0] = (byte) cmd;
        packet[1] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 2, payload.length);
        packet[packet.length - 1] = check(packet, packet.length - 1);
        return Collections.singletonList(packet);
    }

    private static byte check(byte[] data, int length) {
        byte check = 0;
        for (int i = 0; i < length; i++) {
            check ^= data[i];
        }
        return check;
    }

    private static void weight(Map<String, Object> map, Reader in) {
        int grams = in.u24();
        int precision = in.u8();
        double scale = Math.pow(10, precision);
        double kg = Math.round(grams / 1000.0 * scale) / scale;
        double lb = (long) (grams * 2.2046 / 1000.0 * scale + 1e-6) / scale;
        int st = (int) (lb / 14);
        map.put("weight_g", grams);
        map.put("precision", precision);
        map.put("kg_scale_division", in.u8());
        map.put("lb_scale_division", in.u8());
        map.put("weight_kg", kg);
        map.put("weight_lb", lb);
        map.put("weight_st", st);
        map.put("weight_st_lb", Math.round((lb - st * 14) * scale) / scale);
    }

    /** Reads the payload, which starts after type and length. */
    private static class Reader {
        private final byte[] data;
        private int position = 2;

        Reader(byte[] data) {
            this.data = data;
        }

        int u8() {
            return data[position++] & 0xff;
        }

        int u16() {
            return u8() | u8() << 8;
        }

        int u24() {
            return u16() | u8() << 16;
        }
    }
}
