package app.ota.parts;

/**
 * One partition: id, size in bytes, configured max size, offset in its file and checksum.
 */
public class PartInfo {
    private final byte partId;
    private final int partSize;
    private final int maxSize;
    private final int offset;
    private final short checksum;

    public PartInfo(byte partId, int partSize, int maxSize, int offset, short checksum) {
        this.partId = partId;
        this.partSize = partSize;
        this.maxSize = maxSize;
        this.offset = offset;
        this.checksum = checksum;
    }

    public byte getPartId() {
        return partId;
    }

    public int getPartSize() {
        return partSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getOffset() {
        return offset;
    }

    public short getChecksum() {
        return checksum;
    }
}
