/*
 * Defines the callback interfaces that BluzClient uses to deliver decoded replies, and the
 * fixed-layout records it reads from or writes into byte buffers. Parsing constructors take a
 * buffer and a start offset and read each field at a fixed position, with multi-byte integers
 * going through ByteUtils. entrySize gives the stride callers use to walk packed arrays of one
 * record type. Encoding classes turn their fields into command payloads through toBytes. The whole
 * record must lie within the buffer, or the array accesses throw an index exception.
 */
package bluz.protocol;

import bluz.util.ByteUtils;

import java.util.List;

public final class BluzMessages {

    public interface SongListListener {
        void onSongList(List<SongEntry> list);
    }

    public interface AlarmListListener {
        void onAlarmList(List<AlarmEntry> list);
    }

    public interface SectionListListener {
        void onSectionList(List<SectionEntry> list);
    }

    public interface ResultListener {
        void onResult(PlayInfo playInfo);
    }

    public interface MusicFolderListener {
        void onMusicFolder(List<FolderEntry> entries);
    }

    /**
     * When the payload runs past the header, at most one of the last five arguments is non-null,
     * chosen by header.type; otherwise all five are null.
     */
    public interface PacketListener {
        void onPacket(PacketHeader header, TimingConfig timingConfig, HeaderInfo headerInfo, ShortHeader shortHeader, StatusInfo statusInfo, FlagInfo flagInfo);
    }

    public interface SettingsListener {
        void onSettings(DeviceStatus deviceStatus);
    }

    /**
     * index is the reply's first argument slot (msg.arg1), passed on as it came.
     */
    public interface DataListener {
        void onDataBlock(int index, byte[] data);
    }

    public interface PageListener {
        void onPages(List<TrackEntry> pages);
    }

    public interface RawDataListener {
        void onData(byte[] data);
    }

    /**
     * Used for both the feature answer and replies with no dedicated decoder.
     */
    public interface CustomInfoListener {
        void onCustomInfo(int msgId, int arg0, int arg1, byte[] payload);
    }

    /**
     * 44-byte alarm record: name in bytes 0–31, eight single-byte settings at 32–39, and an int at
     * 40 read and written through ByteUtils.
     */
    public static class AlarmEntry {
        public byte state;
        public byte hour;
        public byte minute;
        public byte days;
        public byte volume;
        public byte tone;
        public byte repeats;
        public byte snooze;
        public byte[] name;
        public int date;

        public AlarmEntry() {
            this.name = new byte[32];
            // The 32-byte array is replaced at once by the stub name's own bytes (10 in UTF-8), so
            // name.length here is not 32; hour and repeats keep their default of 0.
            this.name = new String("Alarm Stub").getBytes();
            this.state = 1;
            this.minute = 0;
            this.days = 127;
            this.volume = 10;
            this.tone = 30;
            this.snooze = 3;
            this.date = 0;
        }

        public AlarmEntry(byte[] buf, int offset) {
            this.name = new byte[32];
            System.arraycopy(buf, offset, this.name, 0, this.name.length);
            this.state = buf[offset + 32];
            this.hour = buf[offset + 33];
            this.minute = buf[offset + 34];
            this.days = buf[offset + 35];
            this.volume = buf[offset + 36];
            this.tone = buf[offset + 37];
            this.repeats = buf[offset + 38];
            this.snooze = buf[offset + 39];
            this.date = ByteUtils.readInt(buf, offset + 40);
        }

        public byte[] toBytes() {
            byte[] out = new byte[44];
            // name must be at most 32 bytes. It is copied at its own length and followed by a
            // zero, e.g. the stub name fills 0–9 with the zero at 10; with a 32-byte name, state
            // at 32 overwrites that zero.
            System.arraycopy(this.name, 0, out, 0, this.name.length);
            out[this.name.length] = 0;
            out[32] = this.state;
            out[33] = this.hour;
            out[34] = this.minute;
            out[35] = this.days;
            out[36] = this.volume;
            out[37] = this.tone;
            out[38] = this.repeats;
            out[39] = this.snooze;
            ByteUtils.writeInt(out, 40, this.date);
            return out;
        }

        public static int entrySize() {
            return 44;
        }
    }

    /**
     * 64-byte record: section at 0, bytes 1–2 skipped (dummy is never filled from the buffer),
     * frequency at 3, and 60 bytes of pointInfo at 4–63.
     */
    public static class SectionEntry {
        public byte section;
        public byte frequency;
        public byte[] dummy = new byte[2];
        public byte[] pointInfo;

        public SectionEntry(byte[] buf, int offset) {
            this.pointInfo = new byte[60];
            this.section = buf[offset];
            this.frequency = buf[offset + 3];
            System.arraycopy(buf, offset + 4, this.pointInfo, 0, this.pointInfo.length);
        }

        public static int entrySize() {
            return 64;
        }
    }

    public static class FlagInfo {
        public byte flag;
        public byte[] padding = new byte[3];

        public FlagInfo() {}

        /**
         * Only the first byte is read; padding keeps its zeros.
         */
        public FlagInfo(byte[] buf, int offset) {
            this.flag = buf[offset];
        }
    }

    public static class HeaderInfo {
        public byte headerType;
        public byte subType;
        public byte dummy1;
        public int value;

        public HeaderInfo() {}

        /**
         * Reads bytes 0, 1 and 3 and an int at 4, so 8 bytes are needed after offset; byte 2 is
         * skipped.
         */
        public HeaderInfo(byte[] buf, int offset) {
            this.headerType = buf[offset];
            this.subType = buf[offset + 1];
            this.dummy1 = buf[offset + 3];
            this.value = ByteUtils.readInt(buf, offset + 4);
        }
    }

    public static class ShortHeader {
        public byte headerType;
        public byte[] padding = new byte[3];

        public ShortHeader() {}

        public ShortHeader(byte[] buf, int offset) {
            this.headerType = buf[offset];
        }
    }

    public static class StatusInfo {
        public int status;
        public int padding;
        public int field3;
        public int field4;
        public byte[] padding2 = new byte[3];

        /**
         * The single bytes at 2, 3 and 4 are widened into int fields with sign extension, e.g.
         * 0xFF becomes -1.
         */
        public StatusInfo(byte[] buf, int offset) {
            this.status = ByteUtils.readWord(buf, offset);
            this.padding = buf[offset + 2];
            this.field3 = buf[offset + 3];
            this.field4 = buf[offset + 4];
        }
    }

    /**
     * The seven fields encode into an 8-byte buffer whose last byte is always zero.
     */
    public static class ConfigBlock {
        public byte field0;
        public byte field1;
        public byte field2;
        public byte field3;
        public byte field4;
        public byte field5;
        public byte field6;

        public byte[] toBytes() {
            byte[] out = new byte[8];
            out[0] = this.field0;
            out[1] = this.field1;
            out[2] = this.field2;
            out[3] = this.field3;
            out[4] = this.field4;
            out[5] = this.field5;
            out[6] = this.field6;
            return out;
        }
    }

    public static class TimeData {
        byte[] fields = new byte[7];

        /**
         * time must hold at least 7 values. Each is narrowed to a byte, so values above 127 wrap,
         * e.g. 200 becomes -56.
         */
        public TimeData(int[] time) {
            for (int i = 0; i < 7; i++) {
                this.fields[i] = (byte)time[i];
            }
        }

        public byte[] toBytes() {
            // Returns the internal array itself, so a change to the result changes this object;
            // DisplayCommand.toBytes does the same.
            return this.fields;
        }
    }

    public static class DisplayCommand {
        /**
         * Nine bytes: mode at 0 and an optional value at 1; bytes 2–8 are set only from the rest
         * array and are otherwise zero.
         */
        byte[] fields = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        public DisplayCommand(int mode) {
            this.fields[0] = (byte)mode;
        }

        public DisplayCommand(int mode, byte first) {
            this.fields[0] = (byte)mode;
            this.fields[1] = first;
        }

        public DisplayCommand(int mode, int first) {
            this.fields[0] = (byte)mode;
            this.fields[1] = (byte)first;
        }

        /**
         * rest must hold at least 7 values; they fill bytes 2–8, and any extra values are ignored.
         */
        public DisplayCommand(int mode, int first, int[] rest) {
            this.fields[0] = (byte)mode;
            this.fields[1] = (byte)first;
            for (int i = 2; i < this.fields.length; i++) {
                this.fields[i] = (byte)rest[i - 2];
            }
        }

        public byte[] toBytes() {
            return this.fields;
        }
    }

    /**
     * 32-byte record: type at 0, indicator at 1, and name in bytes 2–31.
     */
    public static class FolderEntry {
        public byte type;
        public byte indicator;
        public byte[] name = new byte[30];

        public FolderEntry(byte[] buf, int offset) {
            this.type = buf[offset];
            this.indicator = buf[offset + 1];
            System.arraycopy(buf, offset + 2, this.name, 0, 30);
        }

        public static int entrySize() {
            return 32;
        }
    }

    public static class TrackEntry {
        public int id;
        public byte index;
        public byte[] em_array1 = null;
        public byte[] em_array2 = null;
        public byte[] em_array3 = null;
        public byte[] em_array4 = null;
        public byte[] em_array5 = null;
        public byte flag0;
        public byte flag1;
        public byte flag2;
        public byte flag3;
        public byte flag4;

        // Each optional block is present only when its bit (24..28) is set in em
        public TrackEntry(byte[] buf, int offset, int em) {
            // The fixed part is an int id at 0 and an index byte at 4. Optional blocks follow from
            // offset 5 in bit order, each a flag byte then data of 64, 92, 52, 52 and 52 bytes.
            this.id = ByteUtils.readInt(buf, offset);
            this.index = buf[offset + 4];
            int em_offset = offset + 5;
            if ((0x1000000 & em) != 0) {
                this.flag0 = buf[em_offset];
                this.em_array1 = new byte[64];
                // The first block's data starts at offset + 6, which equals em_offset + 1 because
                // no block comes before it.
                System.arraycopy(buf, offset + 6, this.em_array1, 0, 64);
                em_offset = offset + 70;
            }
            if ((0x2000000 & em) != 0) {
                this.flag1 = buf[em_offset];
                this.em_array2 = new byte[92];
                System.arraycopy(buf, em_offset + 1, this.em_array2, 0, 92);
                // em_offset moves past each present block, so the next one starts right after it,
                // e.g. with bits 24 and 26 set, the third block's flag is at offset + 70.
                em_offset += 93;
            }
            if ((0x4000000 & em) != 0) {
                this.flag2 = buf[em_offset];
                this.em_array3 = new byte[52];
                System.arraycopy(buf, em_offset + 1, this.em_array3, 0, 52);
                em_offset += 53;
            }
            if ((0x8000000 & em) != 0) {
                this.flag3 = buf[em_offset];
                this.em_array4 = new byte[52];
                System.arraycopy(buf, em_offset + 1, this.em_array4, 0, 52);
                em_offset += 53;
            }
            if ((0x10000000 & em) != 0) {
                this.flag4 = buf[em_offset];
                this.em_array5 = new byte[52];
                System.arraycopy(buf, em_offset + 1, this.em_array5, 0, 52);
            }
        }

        /**
         * Must match the constructor's layout: 5 fixed bytes, plus 65, 93, 53, 53 and 53 for each
         * set bit, e.g. 0x1000000 | 0x4000000 gives 5 + 65 + 53 = 123.
         */
        public static int entrySize(int exclude) {
            int len = 5;
            if ((0x1000000 & exclude) != 0) {
                len = 5 + 65;
            }
            if ((0x2000000 & exclude) != 0) {
                len += 93;
            }
            if ((0x4000000 & exclude) != 0) {
                len += 53;
            }
            if ((0x8000000 & exclude) != 0) {
                len += 53;
            }
            return (exclude & 0x10000000) != 0 ? len + 53 : len;
        }
    }

    /**
     * 318-byte record made of five byte-plus-block pairs with the same sizes as TrackEntry's
     * optional blocks, all always present: flag 0, field0 1, data1 2–65, field1 66, data2 67–158,
     * field2 159, data3 160–211, field3 212, data4 213–264, field4 265, data5 266–317.
     */
    public static class DeviceStatus {
        public byte flag;
        public byte field0;
        public byte[] data1;
        public byte field1;
        public byte[] data2;
        public byte field2;
        public byte[] data3;
        public byte field3;
        public byte[] data4;
        public byte field4;
        public byte[] data5;

        /**
         * Allocates the five arrays at their wire sizes so they are never null.
         */
        public DeviceStatus() {
            this.data1 = new byte[64];
            this.data2 = new byte[92];
            this.data3 = new byte[52];
            this.data4 = new byte[52];
            this.data5 = new byte[52];
        }

        public DeviceStatus(byte[] buf, int offset) {
            this.data1 = new byte[64];
            this.data2 = new byte[92];
            this.data3 = new byte[52];
            this.data4 = new byte[52];
            this.data5 = new byte[52];
            this.flag = buf[offset];
            this.field0 = buf[offset + 1];
            System.arraycopy(buf, offset + 2, this.data1, 0, this.data1.length);
            this.field1 = buf[offset + 66];
            System.arraycopy(buf, offset + 67, this.data2, 0, this.data2.length);
            this.field2 = buf[offset + 159];
            System.arraycopy(buf, offset + 160, this.data3, 0, this.data3.length);
            this.field3 = buf[offset + 212];
            System.arraycopy(buf, offset + 213, this.data4, 0, this.data4.length);
            this.field4 = buf[offset + 265];
            System.arraycopy(buf, offset + 266, this.data5, 0, this.data5.length);
        }
    }

    /**
     * Encodes to 4 bytes whose last byte is always zero; the parsing constructor reads only the
     * first 3.
     */
    public static class PlayInfo {
        public byte flag;
        public byte field0;
        public byte field1;
        public byte[] padding = new byte[1];

        public PlayInfo() {}

        /**
         * Each int is narrowed to a byte, keeping only its low 8 bits.
         */
        public PlayInfo(int state, int track, int mode) {
            this.flag = (byte)state;
            this.field0 = (byte)track;
            this.field1 = (byte)mode;
        }

        public PlayInfo(byte[] buf, int offset) {
            this.flag = buf[offset];
            this.field0 = buf[offset + 1];
            this.field1 = buf[offset + 2];
        }

        public byte[] toBytes() {
            byte[] out = new byte[4];
            out[0] = this.flag;
            out[1] = this.field0;
            out[2] = this.field1;
            return out;
        }
    }

    /**
     * 24-byte header: bytes 0–21 are read into single fields, bytes 22–23 are not read, and
     * reserved stays zero; type selects which block BluzClient reads after it.
     */
    public static class PacketHeader {
        public byte type;
        public byte subtype;
        public byte field2;
        public byte field3;
        public byte field4;
        public byte field5;
        public byte field6;
        public byte field7;
        public byte field8;
        public byte field9;
        public byte field10;
        public byte field11;
        public byte field12;
        public byte field13;
        public byte field14;
        public byte field15;
        public byte field16;
        public byte field17;
        public byte field18;
        public byte field19;
        public byte field20;
        public byte field21;
        public byte[] reserved = new byte[2];

        public PacketHeader() {
            this.subtype = 31;
            this.field2 = 0;
        }

        public PacketHeader(byte[] buf, int offset) {
            this.type = buf[offset];
            this.subtype = buf[offset + 1];
            this.field2 = buf[offset + 2];
            this.field3 = buf[offset + 3];
            this.field4 = buf[offset + 4];
            this.field5 = buf[offset + 5];
            this.field6 = buf[offset + 6];
            this.field7 = buf[offset + 7];
            this.field8 = buf[offset + 8];
            this.field9 = buf[offset + 9];
            this.field10 = buf[offset + 10];
            this.field11 = buf[offset + 11];
            this.field12 = buf[offset + 12];
            this.field13 = buf[offset + 13];
            this.field14 = buf[offset + 14];
            this.field15 = buf[offset + 15];
            this.field16 = buf[offset + 16];
            this.field17 = buf[offset + 17];
            this.field18 = buf[offset + 18];
            this.field19 = buf[offset + 19];
            this.field20 = buf[offset + 20];
            this.field21 = buf[offset + 21];
        }

        public static int entrySize() {
            return 24;
        }
    }

    /**
     * 24-byte block: seven single bytes at 0–6, byte 7 skipped, then four ints at 8, 12, 16 and 20
     * read through ByteUtils.
     */
    public static class TimingConfig {
        public byte field0;
        public byte field1;
        public byte field2;
        public byte field3;
        public byte field4;
        public byte field5;
        public byte field6;
        public int field7;
        public int field8;
        public int field9;
        public int field10;

        /**
         * Only these five fields get defaults; all the others stay zero.
         */
        public TimingConfig() {
            this.field9 = 0;
            this.field10 = 10;
            this.field8 = 300000;
            this.field1 = 2;
            this.field5 = 1;
        }

        public TimingConfig(byte[] buf, int offset) {
            this.field0 = buf[offset];
            this.field1 = buf[offset + 1];
            this.field2 = buf[offset + 2];
            this.field3 = buf[offset + 3];
            this.field4 = buf[offset + 4];
            this.field5 = buf[offset + 5];
            this.field6 = buf[offset + 6];
            this.field7 = ByteUtils.readInt(buf, offset + 8);
            this.field8 = ByteUtils.readInt(buf, offset + 12);
            this.field9 = ByteUtils.readInt(buf, offset + 16);
            this.field10 = ByteUtils.readInt(buf, offset + 20);
        }
    }

    /**
     * Each song is a 4-byte id, and BluzClient walks the payload in 4-byte steps.
     */
    public static class SongEntry {
        public int id;

        public SongEntry() {}

        public SongEntry(byte[] buf, int offset) {
            this.id = ByteUtils.readInt(buf, offset);
        }

        public static int entrySize() {
            return 4;
        }
    }
}
