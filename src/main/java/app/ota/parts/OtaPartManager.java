/*
 * Gathers the parts of several providers into one ordered list and serves handshake and sector
 * packets for them. The constructor collects each provider's PartInfo list in provider order and
 * encodes it once into partData. Later calls go to the first provider that contains a given part
 * id. The order of partInfos sets the transfer sequence followed by getNextPartId and isLastPart.
 */
package app.ota.parts;

import android.util.Log;

import app.ota.file.OtaProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OtaPartManager {
    private final String logTag="a";
    private byte[] partData;
    /**
     * Never assigned in this class, so pid and vid are sent as 0.
     */
    private short pid;
    private short vid;
    private String versionName="00.0";
    private List<PartInfo> partInfos=new ArrayList<>();
    private List<PartProvider> partProviders=new ArrayList<>();
    private int updateCode;

    public OtaPartManager(List<PartProvider> partProviders) {
        // A new random code per manager, sent in every handshake packet it builds.
        updateCode =new Random().nextInt();
        addProviders(partProviders);
        buildPartData();
    }

    private void addProviders(List<PartProvider> providers) {
        // A null or empty list leaves no providers, so every part lookup below throws.
        if (providers!=null&&providers.size()>0){
            this.partProviders.addAll(providers);
            return;
        }
    }

    private void buildPartData() {
        for (PartProvider provider :partProviders) {
            partInfos.addAll(provider.getPartInfos());
        }
        partData = OtaProtocol.encodePartInfos(partInfos);
    }

    public byte[] getShakeData2(byte partId) {
        Log.d(logTag, "getShakeData() called with: partId = [" + partId + "]");
        // -1 is the id from getEndPartId and skips the provider check; on both paths the id goes
        // into the handshake's reserve byte.
        if (partId==-1)return OtaProtocol.encodeShakeData2(pid, vid, versionName, updateCode, partId, partData);
        for (PartProvider provider :partProviders) {
            if(provider.containsPart(partId)){
                return OtaProtocol.encodeShakeData2(pid, vid, versionName, updateCode, partId, partData);
            }
        }
            throw new IllegalArgumentException("No such part with partId "+partId);
    }

    public byte[] getPartData(byte partId, short sector) {
        for (PartProvider provider :partProviders) {
            if (provider.containsPart(partId)){
                return OtaProtocol.encodePartData(sector,provider.readPartData(partId,sector));
            }
        }
        throw  new IllegalArgumentException("No such part data with partId: "+partId+" and packageId: "+sector);
    }

    public void closeProviders() {
        for (PartProvider provider :partProviders) {
            provider.closeReader();
        }
    }

    public boolean isLastPart(byte partId) {
        // Compares against the last entry in collection order; an empty list throws
        // IndexOutOfBoundsException.
        return partId==partInfos.get(partInfos.size()-1).getPartId();
    }

    public int getPartBlockCount(byte partId) {
        for (PartProvider provider :partProviders) {
            if (provider.containsPart(partId)){
                return provider.getPartBlockCount(partId);
            }
        }
        throw new IllegalArgumentException("No such part with partId "+partId);
    }

    public byte getNextPartId(byte partId) {
        for(int i=0;i<partInfos.size();i++){
            // Returns the entry after the first match; the last id or an unknown one throws.
            if(partId==partInfos.get(i).getPartId()&&i<partInfos.size()-1) return partInfos.get(i+1).getPartId();
        }
        throw new IllegalArgumentException("No more next part with this current partId "+partId);
    }

    public byte getEndPartId(){
        return -1;
    }

}
