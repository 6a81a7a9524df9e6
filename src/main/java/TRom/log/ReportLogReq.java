/*
 * Packs one log report as a JCE struct of five fields: a RomBaseInfo under tag 0, sBussName under
 * 1, iErrCode under 2, sErrMsg under 3 and the raw byte array vData under 4. writeTo emits these
 * tags in ascending order and skips any null reference field, and readFrom decodes the same tags
 * back. Decoding of the nested struct and the byte array goes through two static template objects.
 * These are created lazily on the first readFrom and then shared by every instance.
 */
package TRom.log;

import TRom.RomBaseInfo;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportLogReq extends JceStruct implements Cloneable
{
    /**
     * Template passed to inputStream.read for tag 0. It is built once and reused by all later
     * reads.
     */
    static RomBaseInfo cache_stRomBaseInfo;
    /**
     * One-element byte array used as the template for the tag 4 read, so that the result can be
     * cast to byte[].
     */
    static byte cache_vData[];
    public int iErrCode;
    public String sBussName;
    public String sErrMsg;
    public RomBaseInfo stRomBaseInfo;
    public byte vData[];

    /**
     * Example: a default instance that is written out carries only tags 1, 2 and 3 ("default", 0
     * and ""), because stRomBaseInfo and vData start as null and writeTo skips null fields.
     */
    public ReportLogReq()
    {
        stRomBaseInfo = null;
        sBussName = "default";
        iErrCode = 0;
        sErrMsg = "";
        vData = null;
    }

    public ReportLogReq(RomBaseInfo stRomBaseInfo, String sBussName, int iErrCode, String sErrMsg, byte vData[])
    {
        this.stRomBaseInfo = stRomBaseInfo;
        this.sBussName = sBussName;
        this.iErrCode = iErrCode;
        this.sErrMsg = sErrMsg;
        this.vData = vData;
    }

    public String className()
    {
        return "TRom.ReportLogReq";
    }

    public Object clone()
    {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof ReportLogReq))
            return false;
        // Null and foreign types compare unequal; vData goes through JceUtil.equals,
        // not through reference comparison.
        ReportLogReq other = (ReportLogReq)obj;
        return JceUtil.equals(stRomBaseInfo, other.stRomBaseInfo) && JceUtil.equals(sBussName, other.sBussName) && JceUtil.equals(iErrCode, other.iErrCode) && JceUtil.equals(sErrMsg, other.sErrMsg) && JceUtil.equals(vData, other.vData);
    }

    public String fullClassName()
    {
        return "TRom.ReportLogReq";
    }

    public int getIErrCode()
    {
        return iErrCode;
    }

    public String getSBussName()
    {
        return sBussName;
    }

    public String getSErrMsg()
    {
        return sErrMsg;
    }

    public RomBaseInfo getStRomBaseInfo()
    {
        return stRomBaseInfo;
    }

    public byte[] getVData()
    {
        return vData;
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    public void readFrom(JceInputStream inputStream)
    {
        // The template must exist before the read below, which passes it in and casts the returned
        // object to RomBaseInfo.
        if (cache_stRomBaseInfo == null)
            cache_stRomBaseInfo = new RomBaseInfo();
        this.setStRomBaseInfo((RomBaseInfo)inputStream.read(cache_stRomBaseInfo, 0, false));
        this.setSBussName(inputStream.readString(1, false));
        // The current iErrCode is passed to read together with tag 2, and the returned int
        // replaces it through the setter.
        this.setIErrCode(inputStream.read(iErrCode, 2, false));
        this.setSErrMsg(inputStream.readString(3, false));
        if (cache_vData == null)
        {
            cache_vData = new byte[1];
            cache_vData[0] = 0;
        }
        // Unlike the other fields, vData is assigned directly here rather than through setVData.
        vData = (byte[])inputStream.read(cache_vData, 4, false);
    }

    public void setIErrCode(int iErrCode)
    {
        this.iErrCode = iErrCode;
    }

    public void setSBussName(String sBussName)
    {
        this.sBussName = sBussName;
    }

    public void setSErrMsg(String sErrMsg)
    {
        this.sErrMsg = sErrMsg;
    }

    public void setStRomBaseInfo(RomBaseInfo stRomBaseInfo)
    {
        this.stRomBaseInfo = stRomBaseInfo;
    }

    public void setVData(byte vData[])
    {
        this.vData = vData;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        if (stRomBaseInfo != null)
            outputStream.write(stRomBaseInfo, 0);
        if (sBussName != null)
            outputStream.write(sBussName, 1);
        // iErrCode is a primitive, so tag 2 is always written, even when its value is 0.
        outputStream.write(iErrCode, 2);
        if (sErrMsg != null)
            outputStream.write(sErrMsg, 3);
        if (vData != null)
            outputStream.write(vData, 4);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(stRomBaseInfo, "stRomBaseInfo");
        displayer.display(sBussName, "sBussName");
        displayer.display(iErrCode, "iErrCode");
        displayer.display(sErrMsg, "sErrMsg");
        displayer.display(vData, "vData");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(stRomBaseInfo, true);
        displayer.displaySimple(sBussName, true);
        displayer.displaySimple(iErrCode, true);
        displayer.displaySimple(sErrMsg, true);
        displayer.displaySimple(vData, false);
    }
}
