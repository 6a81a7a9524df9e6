/*
 * Serves parts that each live in their own file, given as a map from part id to path. Construction
 * opens a reader for the first map key, then builds one PartInfo per entry. Each PartInfo has
 * offset 0 and takes its size and checksum from a temporary reader. Afterwards one reader is kept
 * at a time, and a request for a different id replaces it with a reader for that id's file.
 */
package app.ota.parts;

import android.util.Log;

import com.actions.ibluz.ota.updater.UpdatePartConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SingleFilePartProvider implements PartProvider {

    /**
     * Stays 0 until openPart sets it.
     */
    private byte currentPartId;
    private HashMap<Byte, String> partMap;
    private UpdatePartConfig partConfig;
    /**
     * Filled in HashMap iteration order, which becomes the part order OtaPartManager uses.
     */
    private List<PartInfo> infos =new ArrayList<>();
    private final static String TAG="c";
    private PartFileReader currentReader;

    public SingleFilePartProvider(HashMap<Byte, String> partMap, UpdatePartConfig partConfig) {
        this.partMap = partMap;
        this.partConfig = partConfig;
        initParts();
    }

    private void initParts() {
        //open reader and init some fields
        openPart(firstPartId());
        Set<Byte> keySet = partMap.keySet();
        for (byte partId : keySet) {
            PartFileReader reader =new PartFileReader(partMap.get(partId));
            // getFileSize is read right after this reader is built, while the shared static size
            // still belongs to this file.
            PartInfo info = new PartInfo(partId, reader.getFileSize(),partConfig.getPartMaxSize(partId),0,reader.getChecksum());
            infos.add(info);
            reader.close();
        }
    }


    @Override
    public byte[] readPartData(byte partId, short sector) {
        // Switching ids builds a new reader, which rereads the whole file to recompute its
        // checksum and sector count.
        if (partId!= currentPartId){
            openPart(partId);
        }
        return currentReader.readSector(sector);
    }

    @Override
    public int getPartBlockCount(byte partId) {
        if (partId!= currentPartId){
            openPart(partId);
        }
        return currentReader.getSectorCount();
    }

    private byte firstPartId(){
        // On an empty map next() throws NoSuchElementException, so construction fails.
        return partMap.keySet().iterator().next();
    }

    @Override
    public List<PartInfo> getPartInfos() {
        return infos;
    }

    @Override
    public boolean containsPart(byte partId) {
        Set<Byte> keySet = partMap.keySet();
        for (Byte aByte : keySet) {
            // aByte is unboxed here, so byte values are compared.
            if (aByte==partId){
                return true;
            }
        }
        return false;
    }

    @Override
    public void closeReader() {
        if (currentReader !=null){
            currentReader.close();
        }
    }

    public void openPart(byte partId) {
        Log.d(TAG, "initFileByPartId() called with: partId = [" + partId + "]");
        if (currentReader !=null) {
            currentReader.close();
        }
        // An id missing from the map gives a null path, and the PartFileReader constructor then
        // throws.
        currentReader =new PartFileReader(partMap.get(partId));
        this.currentPartId=partId;
    }

}
