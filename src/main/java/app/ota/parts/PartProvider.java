package app.ota.parts;

import java.util.List;

/**
 * Source of the partitions sent in one update: part infos for the handshake and 512-byte blocks
 * of each part.
 */
public interface PartProvider {
    byte[] readPartData(byte partId, short sector);

    int getPartBlockCount(byte partId);

    void closeReader();

    List<PartInfo> getPartInfos();

    boolean containsPart(byte partId);
}
