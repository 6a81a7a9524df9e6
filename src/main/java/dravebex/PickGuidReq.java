/*
 * Carries the same six string fields as DravebexHeader under the same tags 0 to 5, with the same
 * required and optional split. Its encoded bytes therefore have the same layout, and either struct
 * can decode what the other wrote. writeTo and readFrom must keep their tag numbers in step with
 * each other and with any peer. equals compares all six fields through JceUtil.equals. display
 * writes labelled fields and displaySimple writes bare values into a supplied StringBuilder.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PickGuidReq extends JceStruct implements Cloneable
{
    public String guid = "";

    public String businessName = "";

    public String qua = "";

    public String imei = "";

    public String lc = "";

    public String mac = "";

    public PickGuidReq()
    {
    }

    public String className() 
    {
        return "dravebex.PickGuidReq";
    }

    public String fullClassName() {
        return "dravebex.PickGuidReq";
    }

    public String getGuid()
    {
        return this.guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public String getBusinessName()
    {
        return this.businessName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }

    public String getQua()
    {
        return this.qua;
    }

    public void setQua(String qua)
    {
        this.qua = qua;
    }

    public String getImei()
    {
        return this.imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getLc()
    {
        return this.lc;
    }

    public void setLc(String lc)
    {
        this.lc = lc;
    }

    public String getMac()
    {
        return this.mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    /**
     * Stores each argument unchanged, null included. Only qua, imei, lc and mac are checked for
     * null later, in writeTo.
     */
    public PickGuidReq(String guid, String businessName, String qua, String imei, String lc, String mac)
    {
        this.guid = guid;
        this.businessName = businessName;
        this.qua = qua;
        this.imei = imei;
        this.lc = lc;
        this.mac = mac;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        PickGuidReq other = (PickGuidReq)o;
        return (JceUtil.equals(this.guid, other.guid)) && (JceUtil.equals(this.businessName, other.businessName)) && (JceUtil.equals(this.qua, other.qua)) && (JceUtil.equals(this.imei, other.imei)) && (JceUtil.equals(this.lc, other.lc)) && (JceUtil.equals(this.mac, other.mac));
    }

    // No key fields are defined: logs a stack trace and returns 0.
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        try
        {
            // The fields are all strings, which are immutable, so the shallow copy is independent
            // of the original in practice.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }

    public void writeTo(JceOutputStream stream)
    {
        // guid and businessName are written with no null check because readFrom requires tags 0
        // and 1. The other four are emitted only when non-null. For example, a request with only
        // imei set to null encodes tags 0, 1, 2, 4 and 5.
        stream.write(this.guid, 0);
        stream.write(this.businessName, 1);
        if (this.qua != null)
            stream.write(this.qua, 2);
        if (this.imei != null)
            stream.write(this.imei, 3);
        if (this.lc != null)
            stream.write(this.lc, 4);
        if (this.mac != null)
            stream.write(this.mac, 5);
    }

    public void readFrom(JceInputStream stream)
    {
        // A missing tag 0 or 1 makes the read fail. For tags 2 to 5 the result of readString is
        // assigned even when the tag is absent, so the empty-string defaults do not survive a
        // read.
        this.guid = stream.readString(0, true);

        this.businessName = stream.readString(1, true);

        this.qua = stream.readString(2, false);

        this.imei = stream.readString(3, false);

        this.lc = stream.readString(4, false);

        this.mac = stream.readString(5, false);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.guid, "guid");
        displayer.display(this.businessName, "businessName");
        displayer.display(this.qua, "qua");
        displayer.display(this.imei, "imei");
        displayer.display(this.lc, "lc");
        displayer.display(this.mac, "mac");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // The last argument is false only for mac, so separators fall between values and not after
        // the final one.
        displayer.displaySimple(this.guid, true);
        displayer.displaySimple(this.businessName, true);
        displayer.displaySimple(this.qua, true);
        displayer.displaySimple(this.imei, true);
        displayer.displaySimple(this.lc, true);
        displayer.displaySimple(this.mac, false);
    }
}
