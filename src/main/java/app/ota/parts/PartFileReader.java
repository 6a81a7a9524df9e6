/*
 * Reads one part file in 512-byte sectors. The constructor reads the whole file once to fix the
 * sector count and checksum. Each readSector call then opens, seeks, reads and closes its own
 * handle. The static fields are shared by all instances and hold the most recently opened handle
 * and file size.
 */
package app.ota.parts;

import android.util.Log;

import app.ota.file.ChecksumUtils;

import java.io.RandomAccessFile;

public class PartFileReader {
    public static RandomAccessFile sharedFile;
    public static long sharedFileSize;
    private static final String logTag="b";
    private short checksum;
    private int sectorCount;

    private String filePath;

    /**
     * Reads the whole file once to compute sector count and checksum, then closes the handle; a
     * failed open or read throws.
     */
    public PartFileReader(String filePath){
        this.filePath=filePath;
        try {
            sharedFileSize=0;
            sharedFile=new RandomAccessFile(filePath, "r");
            sharedFileSize=sharedFile.length();
            // Rounded up: a 1300-byte file has 3 sectors, and an empty file has 0.
            sectorCount = (int) Math.ceil(sharedFileSize * 1.0 / 512);
            Log.i(logTag, "" + sectorCount);
            byte[] dataBytes=new byte[(int)sharedFileSize];
            sharedFile.read(dataBytes);
            checksum = ChecksumUtils.shortChecksum(dataBytes, 0, (int) sharedFileSize);

        } catch (Exception e) {
            throw new IllegalStateException("cannot read part file", e);
        } finally {
            try {
                sharedFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public short getChecksum() {
        return checksum;
    }

    public byte[] readSector(short sector){
        byte[] byteBlock = new byte[512];
        try {
            sharedFile = new RandomAccessFile(filePath, "r");
            // Sector 3 starts at byte 1536. A failed read is only logged and returns the
            // zero-filled block, and a last sector shorter than 512 is padded with zeros.
            int offset = sector * 512;
            sharedFile.seek(offset);
            sharedFile.read(byteBlock);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sharedFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteBlock;
    }

    /**
     * Reads the static size, so it reflects the most recently constructed reader; call it before
     * another reader is built.
     */
    public int getFileSize() {
        return  (int) sharedFileSize;
    }

    /**
     * The constructor and readSector already close their handles, so this closes the last static
     * handle again.
     */
    public void close() {
        try {
            if (sharedFile != null) {
                sharedFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int getSectorCount() {
        return sectorCount;
    }

}
