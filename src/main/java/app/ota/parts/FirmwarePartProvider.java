/*
 * Reads parts out of a single firmware image whose header lists each part's id, size, offset and
 * checksum. The constructor opens the file and parses that header once into partInfos, and every
 * later lookup scans that list. readPartData seeks within the handle opened there, which stays
 * open until closeReader.
 */
package app.ota.parts;

import android.util.Log;

import app.ota.file.HexFormatter;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirmwarePartProvider implements PartProvider {
    /**
     * Static handle to the most recently opened file; each instance reads from its own handle.
     */
    public static RandomAccessFile sharedFile;
    private RandomAccessFile file;
    /**
     * Length of the file most recently opened by any instance, set together with sharedFile.
     */
    public static long sharedFileSize;
    private  final String logTag="d";
    /**
     * magic, sdkVersion, caseVersion and buildDate are filled by parseHeader; of these, only
     * caseVersion has a getter.
     */
    private String magic;
    private String sdkVersion;
    private String caseVersion;
    private String buildDate;
    /**
     * Also filled by parseHeader, keyed by part id; the lookups in this class go through
     * partInfos.
     */
    private HashMap<Byte, PartInfo> partMap=new HashMap<>();
    private List<PartInfo> partInfos=new ArrayList<>();
    private final UpdatePartConfig partConfig;

    /**
     * A file that fails to open leaves the file unset, and parseHeader's exception is swallowed,
     * leaving no parts.
     */
    public FirmwarePartProvider(String filePath, UpdatePartConfig partConfig) {
        this.partConfig = partConfig;
        try {
            file = new RandomAccessFile(filePath, "r");
            sharedFile = file;
            sharedFileSize = file.length();
        }catch (Exception e){
            e.printStackTrace();
        }
        parseHeader();
    }

    @Override
    public byte[] readPartData(byte partId, short sector) {

        // Returns one full 512-byte block read from partOffset + sector * 512; for a part at
        // offset 4096, sector 2 reads from 5120. Bytes past the end of the file stay zero. Any I/O
        // failure is rethrown as IllegalStateException.
        byte[] byteBlock = new byte[512];
        try {
            int partOffset=getPartOffset(partId);
            int offset = partOffset + sector * 512;
            file.seek(offset);
            file.read(byteBlock);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read part data", e);
        }
        return byteBlock;
    }
    @Override
    public int getPartBlockCount(byte partId) {
        // Counts 512-byte blocks, rounded up: a part of 1300 bytes gives 3. With duplicate ids the
        // last entry wins, and an unknown id gives 0.
        int result=0;
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getPartId()==partId){
                result= (int) Math.ceil(partInfos.get(i).getPartSize() * 1.0 / 512);
            }
        }
        return result;
    }
    private int getPartOffset(byte partId) {
        // An unknown id yields 0; with duplicate ids the last entry wins.
        int result=0;
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getPartId()==partId){
                result=partInfos.get(i).getOffset();
            }
        }
        return result;
    }

    @Override
    public void closeReader() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseHeader() {
        // This local is the instance's own handle; the static field of the same name is not
        // touched here.
        RandomAccessFile sharedFile = file;
        try {
            byte[] magicBytes = new byte[4];
            sharedFile.seek(0);
            sharedFile.read(magicBytes);
            magic = new String(magicBytes, "GB2312");
            Log.i(logTag, "initFirmwarePart:magic " + magic);
            // Only the first three of the four magic bytes are checked; a mismatch throws, and the
            // catch below leaves the part list empty.
            if (!magic.substring(0,3).equals("OTA")){
                Log.i(logTag, "OTA:magic !mMagic.equals(\"OTA\") " + magic);
                throw new IllegalStateException("not valid firmware file");
            }
            sharedFile.seek(4);
            sharedFile.read(magicBytes);
            sdkVersion = new String(magicBytes, "GB2312");
            Log.i(logTag, "initFirmwarePart: sdkVersion" + sdkVersion);
            sharedFile.seek(8);
            sharedFile.read(magicBytes);
            caseVersion= new String(magicBytes, "GB2312");
            Log.i(logTag, "initFirmwarePart: caseVersion" + caseVersion);
            sharedFile.seek(12);
            sharedFile.read(magicBytes);
            // Bytes 12-15 are decoded through readString, not as GB2312 like the version fields.
            buildDate = HexFormatter.ByteStringWriter.readString(magicBytes,0,4);
            Log.i(logTag, "initFirmwarePart:date " + buildDate);

            sharedFile.seek(16);
            // readByte is signed, so a stored count above 127 reads as negative and no entries are
            // parsed.
            byte partCount = sharedFile.readByte();
            Log.i(logTag, "initFirmwarePart:totalPart " + partCount);
            // The part table starts at byte 32 with 16 bytes per entry: an id int at +0 (only its
            // low byte is kept), the size at +4, the data offset at +8 and a checksum short at
            // +12. Example: the third entry starts at 32 + 2 * 16 = 64.
            int partOffset=32;
            for (int i = 0; i < partCount; i++) {
                byte[] partIdBytes = new byte[4];
                sharedFile.seek(partOffset);
                sharedFile.read(partIdBytes);
                int rawPartId = HexFormatter.ByteIntCodec.readInt(partIdBytes);
                byte partId= (byte) rawPartId;
                Log.i(logTag, "initFirmwarePart:partId " + partId);

                sharedFile.seek(partOffset + 4);
                sharedFile.read(partIdBytes);
                int partSize= HexFormatter.ByteIntCodec.readInt(partIdBytes);
                Log.i(logTag, "initFirmwarePart:partSize " + partSize);

                sharedFile.seek(partOffset + 8);
                sharedFile.read(partIdBytes);
                int offset= HexFormatter.ByteIntCodec.readInt(partIdBytes);
                Log.i(logTag, "initFirmwarePart:partOffset " + offset);

                partIdBytes = new byte[2];
                sharedFile.seek(partOffset + 12);
                sharedFile.read(partIdBytes);
                short partChecksum= HexFormatter.ByteIntCodec.readShort(partIdBytes);
                Log.i(logTag, "initFirmwarePart:partCheckSum " + partChecksum);

                partOffset+=16;

                // The max size is looked up with the full int id, while the map and list are keyed
                // by the truncated byte id.
                PartInfo info =new PartInfo(partId, partSize,partConfig.getPartMaxSize(rawPartId), offset,partChecksum);
                partMap.put(partId,info);
                partInfos.add(info);
            }

        } catch (Exception e) {
            // An exception partway through keeps the entries already added.
            e.printStackTrace();
        }
    }

    @Override
    public List<PartInfo> getPartInfos() {
        return partInfos;
    }


    public String getCaseVersion() {
        return caseVersion;
    }


    @Override
    public boolean containsPart(byte partId) {
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getPartId()==partId) return true;
        }
        return false;
    }




}
