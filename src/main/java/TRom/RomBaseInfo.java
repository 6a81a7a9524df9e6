/*
 * Describes a device and the calling application (GUID bytes, QUA, IMEI and QIMEI strings, sLC, a
 * ROM id, a package name, an extension data type code and a string map of extra data) and moves it
 * through the tagged JCE binary format. writeTo emits tags 0 to 8, and readFrom reads them back in
 * the same order. Tags 0 and 1 are read as required and every later tag as optional. Static
 * prototypes for the byte array and the map are built on the first readFrom and tell the stream
 * what types to decode. display and displaySimple turn all nine fields into text.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础信息
 */
public final class RomBaseInfo extends JceStruct implements Cloneable
{

    /**
     * String fields start as empty strings rather than null, so writeTo includes tags 1 to 4 and 6
     * by default. vGUID and mExtData start null, and eExtDataType starts at the ERDT_PHONE value.
     */
    public RomBaseInfo() {
        this.vGUID = null;
        this.sQUA = "";
        this.sIMEI = "";
        this.sQIMEI = "";
        this.sLC = "";
        this.iRomId = 0L;
        this.sPackName = "";
        this.eExtDataType = E_ROM_DEVICE_TYPE.ERDT_PHONE.value();
        this.mExtData = null;
    }
    


    /**GUID*/
    public byte[] getVGUID()
    {
        return this.vGUID;
    }

    public void setVGUID(byte[] vGUID)
    {
        this.vGUID = vGUID;
    }
  
    /**QUA*/
    public String getSQUA()
    {
        return this.sQUA;
    }

    public void setSQUA(String sQUA)
    {
        this.sQUA = sQUA;
    }
  
    /**IMEI*/
    public String getSIMEI()
    {
        return this.sIMEI;
    }

    public void setSIMEI(String sIMEI)
    {
        this.sIMEI = sIMEI;
    }
  
    /**QIMEI*/
    public String getSQIMEI()
    {
        return this.sQIMEI;
    }

    public void setSQIMEI(String sQIMEI)
    {
        this.sQIMEI = sQIMEI;
    }
  
    public String getSLC()
    {
        return this.sLC;
    }

    public void setSLC(String sLC)
    {
        this.sLC = sLC;
    }
  
    /**rom id*/
    public long getIRomId()
    {
        return this.iRomId;
    }

    public void setIRomId(long iRomId)
    {
        this.iRomId = iRomId;
    }
  
    /**应用包名*/
    public String getSPackName()
    {
        return this.sPackName;
    }

    public void setSPackName(String sPackName)
    {
        this.sPackName = sPackName;
    }
  
    public int getEExtDataType()
    {
        return this.eExtDataType;
    }

    public void setEExtDataType(int eExtDataType)
    {
        this.eExtDataType = eExtDataType;
    }
  
    /**扩展字段*/
    public Map<String, String> getMExtData()
    {
        return this.mExtData;
    }

    public void setMExtData(Map<String, String> mExtData)
    {
        this.mExtData = mExtData;
    }
    
    /**GUID*/
    public byte[] vGUID;
    
    /**QUA*/
    public String sQUA;
    
    /**IMEI*/
    public String sIMEI;
    
    /**QIMEI*/
    public String sQIMEI;
    
    public String sLC;
    
    /**rom id*/
    public long iRomId;
    
    /**应用包名*/
    public String sPackName;
    
    public int eExtDataType;
    
    /**扩展字段*/
    public Map<String, String> mExtData;

    /**
     * Stores each argument as given, with no null checks or copying.
     */
    public RomBaseInfo(byte[] vGUID, String sQUA, String sIMEI, String sQIMEI, String sLC, long iRomId, String sPackName, int eExtDataType, Map<String, String> mExtData)
    {
        this.vGUID = vGUID;
        this.sQUA = sQUA;
        this.sIMEI = sIMEI;
        this.sQIMEI = sQIMEI;
        this.sLC = sLC;
        this.iRomId = iRomId;
        this.sPackName = sPackName;
        this.eExtDataType = eExtDataType;
        this.mExtData = mExtData;
    }

    /**
     * A null or non-RomBaseInfo argument is unequal. All nine fields must match.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof RomBaseInfo))
            return false;

        RomBaseInfo t = (RomBaseInfo) o;
        // JceUtil compares the nine fields in tag order, and the && chain stops at the first one
        // that differs.
        return (
                JceUtil.equals(this.vGUID, t.vGUID) &&
                JceUtil.equals(this.sQUA, t.sQUA) &&
                JceUtil.equals(this.sIMEI, t.sIMEI) &&
                JceUtil.equals(this.sQIMEI, t.sQIMEI) &&
                JceUtil.equals(this.sLC, t.sLC) &&
                JceUtil.equals(this.iRomId, t.iRomId) &&
                JceUtil.equals(this.sPackName, t.sPackName) &&
                JceUtil.equals(this.eExtDataType, t.eExtDataType) &&
                JceUtil.equals(this.mExtData, t.mExtData)
        );
    }

    /**
     * Prints the stack trace of an exception it throws and catches itself, then returns 0 for
     * every instance regardless of content.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the superclass clone, which Cloneable allows, or null if CloneNotSupportedException
     * is caught.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return null;
    }

    /**
     * Tags 0 and 1 are written without a null check, matching readFrom, which requires them. The
     * other reference fields are skipped when null, and iRomId and eExtDataType are always
     * written. For example, an instance from the no-argument constructor with only vGUID set emits
     * tags 0 to 7 but not tag 8, since mExtData is still null.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.vGUID, 0);
        _os.write(this.sQUA, 1);
        if (null != this.sIMEI) {
            _os.write(this.sIMEI, 2);
        }
        if (null != this.sQIMEI) {
            _os.write(this.sQIMEI, 3);
        }
        if (null != this.sLC) {
            _os.write(this.sLC, 4);
        }
        _os.write(this.iRomId, 5);
        if (null != this.sPackName) {
            _os.write(this.sPackName, 6);
        }
        _os.write(this.eExtDataType, 7);
        if (null != this.mExtData) {
            _os.write(this.mExtData, 8);
        }
    }


    public void readFrom(JceInputStream _is)
    {
        if (cache_vGUID == null) {
            cache_vGUID = (byte[])new byte[1];
                      cache_vGUID[0] = 0;
        }
        // True marks tag 0 as required, unlike the optional tags after tag 1. The one-byte
        // prototype only fixes the decoded type and is shared by all instances.
        this.vGUID = (byte[])_is.read(cache_vGUID, 0, true);
        
        // sQUA is the second required tag; the strings under tags 2 to 4 and 6 are optional.
        this.sQUA = _is.readString(1, true);
        
        this.sIMEI = _is.readString(2, false);
        
        this.sQIMEI = _is.readString(3, false);
        
        this.sLC = _is.readString(4, false);
        
        // The current iRomId is passed as the default for the optional tag 5, and tag 7 below
        // follows the same pattern.
        this.iRomId = _is.read(this.iRomId, 5, false);
        
        this.sPackName = _is.readString(6, false);
        
        this.eExtDataType = _is.read(this.eExtDataType, 7, false);
        
        // The single empty key and value mark the map as String to String for the decoder. The map
        // is built once and shared by all instances.
        if (null == cache_mExtData) {
            cache_mExtData = new HashMap();
            
                      cache_mExtData.put("", "");
        }
        this.mExtData = (Map<String, String>)_is.read(cache_mExtData, 8, false);
        

    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
        _ds.display(this.sQUA, "sQUA");
        _ds.display(this.sIMEI, "sIMEI");
        _ds.display(this.sQIMEI, "sQIMEI");
        _ds.display(this.sLC, "sLC");
        _ds.display(this.iRomId, "iRomId");
        _ds.display(this.sPackName, "sPackName");
        _ds.display(this.eExtDataType, "eExtDataType");
        _ds.display(this.mExtData, "mExtData");
    }
    
    /**
     * Only mExtData, the last field, gets false as its flag.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vGUID, true);
        _ds.displaySimple(this.sQUA, true);
        _ds.displaySimple(this.sIMEI, true);
        _ds.displaySimple(this.sQIMEI, true);
        _ds.displaySimple(this.sLC, true);
        _ds.displaySimple(this.iRomId, true);
        _ds.displaySimple(this.sPackName, true);
        _ds.displaySimple(this.eExtDataType, true);
        _ds.displaySimple(this.mExtData, false);
    }
    static byte[] cache_vGUID;
    static int cache_eExtDataType;
    static Map<String, String> cache_mExtData;
    
    /**
     * className and fullClassName return the same package-qualified name.
     */
    public String className() {
        return "TRom.RomBaseInfo";
    }

    public String fullClassName() {
        return "TRom.RomBaseInfo";
    }

}
