/*
 * Static helpers for the OTA wire format: classifying received codes, mapping a type and segment
 * to a part code, and encoding packets. The checksummed packets fill every field after their first
 * two bytes first. Only then do they compute a checksum over everything from byte 2 on and store
 * it at byte 0, so any field must be set before that step.
 */
package app.ota.file;

import android.util.Log;

import app.ota.parts.PartInfo;

import java.util.List;

public class OtaProtocol {
    public static boolean isEndMarker(int value) {
        return value == 510;
    }

    public static boolean isPartCode(int value) {
        // << binds tighter than &, so this masks value with 0xFF00. The result is true when bits
        // 8-15 equal 0x41 (16640) or 0x52 (20992); for example, 16700 = 0x413C matches.
        int typeMask = value & 255 << 8;
        int part = 16640;
        return typeMask == part || typeMask == 20992;
    }

    public static int mapPartCode(int typeCode, int segIndex) {
        // Each type code adds segIndex to its own base when segIndex lies in that type's allowed
        // range. Out-of-range segments and unknown types give -1. Example: type 1 with segment 30
        // gives 20480 + 30 = 20510, while segment 34 gives -1.
        switch (typeCode) {
            case 1:
                if (segIndex >= 24 && segIndex <= 33) {
                    return 20480 + segIndex;
                }
                return -1;
            case 2:
                if ((segIndex >= 0 && segIndex <= 9)
                        || (segIndex >= 50 && segIndex <= 59)) {
                    return 17152 + segIndex;
                }
                return -1;
            case 3:
                if (segIndex >= 112 && segIndex <= 191) {
                    return 20736 + segIndex;
                }
                return -1;
            case 4:
                if (segIndex >= 112 && segIndex <= 191) {
                    return 21248 + segIndex;
                }
                return -1;

            case 5:
                if (segIndex >= 112 && segIndex <= 191) {
                    return 16640 + segIndex;
                }
                return -1;

        }

        return -1;
    }

    public static byte[] buildPacket(int packetType, int pid, int vid, byte[] payload) {
        // The 16-byte header is fixed; a payload follows it, and the total is padded to a multiple
        // of 4 with zeros. Example: a 5-byte payload gives 21, and 21 & 3 = 1, so 3 bytes are
        // added for 24. A null payload gives exactly 16.
        int totalLength = 16;
        if (payload != null) {
            totalLength += payload.length;
            int align = totalLength & 3;
            if (align != 0)
                totalLength += 4 - align;
        }

        byte[] result = new byte[totalLength];
        result[0] = 1;
        result[1] = -2;
        // The type is stored high byte first, while the length in bytes 6-7 is stored low byte
        // first; bytes 2-3 stay zero.
        result[4] = (byte) ((packetType >> 8) & 255);
        result[5] = (byte) (packetType & 255);
        result[6] = (byte) (totalLength & 255);
        result[7] = (byte) ((totalLength >> 8) & 255);

        HexFormatter.ByteIntCodec.putInt(result, 8, pid);
        HexFormatter.ByteIntCodec.putInt(result, 12, vid);

        if (payload != null) {
            System.arraycopy(payload, 0, result, 16, payload.length);
        }
        return result;
    }

    public static byte[] encodeShakeData2(short pid,short vid,String versionName, int updateCode, byte reserve, byte[] data) {
        Log.d("OTAData", "encodeShakeData() called with: pid = [" + pid + "], vid = [" + vid + "], versionName = [" + versionName + "], updateCode = [" + updateCode + "], partId = [" + reserve + "], otaInfo = [" + data + "]");
        // The 20-byte head holds the checksum at 0, zeros at 2-3, pid at 4, vid at 6, versionName
        // characters from 8, and updateCode at 12. A zero short follows at 16, the reserve byte at
        // 18 and a zero at 19; data is appended after byte 19.
        byte[] byteData = new byte[20];
        HexFormatter.ByteIntCodec.putShort(byteData, 4, pid);

        HexFormatter.ByteIntCodec.putShort(byteData, 6, vid);

        HexFormatter.ByteStringWriter.writeChars(byteData, 8, versionName.toCharArray());

        HexFormatter.ByteIntCodec.putInt(byteData, 12, updateCode);

        short moduleForUpdate = 0x0000;
        HexFormatter.ByteIntCodec.putShort(byteData, 16, moduleForUpdate);

        byteData[18] = reserve;

        byte[] encodePacket = HexFormatter.concat(byteData, data);
        int len = encodePacket.length - 2;
        short packetCkecheckSum = ChecksumUtils.shortChecksum(encodePacket, 2, len);
        HexFormatter.ByteIntCodec.putShort(encodePacket, 0, packetCkecheckSum);
        Log.d("OTAData", "getShakeData() returned: " + HexFormatter.toHex(encodePacket, encodePacket.length));
        return encodePacket;
    }

    public static byte[] encodePartData(short packgeNum, byte[] dataBlock) {
        byte[] byteData = new byte[4];
        HexFormatter.ByteIntCodec.putShort(byteData, 2, packgeNum);
        byte[] encodePacket = HexFormatter.concat(byteData, dataBlock);
        // package number field plus one 512-byte block
        int len = 514;
        // The range covers bytes 2 to 515, which is the whole packet only when dataBlock is
        // exactly 512 bytes, as the part readers return.
        short packetCkecheckSum = ChecksumUtils.shortChecksum(encodePacket, 2, len);
        HexFormatter.ByteIntCodec.putShort(encodePacket, 0, packetCkecheckSum);
        return encodePacket;
    }


    public static byte[] encodePartInfos(List<PartInfo> partInfos) {
        // A 2-byte head with the part count in byte 0, then 10 bytes per part; three parts give 32
        // bytes.
        byte[] result = new byte[2 + 10 * partInfos.size()];
        result[0] = (byte) partInfos.size();
        int index = 2;
        for (PartInfo info : partInfos) {
            Log.i("OTAData", "initOtaInfo:  partId " + info.getPartId());
            // Each entry holds flag byte 1, the part id, the encoded size at +2 and the max size
            // at +4. Bytes +6 and +7 stay zero, and the checksum goes at +8.
            result[index] = 1;

            byte partId = info.getPartId();
            result[index + 1] = partId;
            HexFormatter.ByteIntCodec.putShort(result, index + 2, FileNameEncoder.encodePartSize(info.getPartSize()));
            // The cast to short keeps only the low 16 bits of the max size.
            HexFormatter.ByteIntCodec.putShort(result, index + 4, (short) info.getMaxSize());
            HexFormatter.ByteIntCodec.putShort(result, index + 8, info.getChecksum());
            index += 10;
        }
        Log.d("OTAData", "encodeShakePartData() returned: length :" + result.length + "  " + HexFormatter.toHex(result, result.length));
        return result;
    }
}
