/*
 * Holds six string fields that describe a caller and moves them through the Jce tag format.
 * writeTo encodes each field under a fixed tag from 0 to 5, and readFrom decodes the same tags
 * back into the fields. Those tag numbers must stay matched with any peer, because fields are
 * located by tag, not by position. display and displaySimple render the same fields into a
 * caller's StringBuilder, and equals compares all six fields. Every field starts as an empty
 * string, but the setters and the six-argument constructor store whatever they are given, null
 * included.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DravebexHeader extends JceStruct implements Cloneable
{
    public String guid = "";

    public String businessName = "";

    public String qua = "";

    public String imei = "";

    public String lc = "";

    public String mac = "";

    public DravebexHeader()
    {
    }

    public String className()
    {
        return "dravebex.DravebexHeader";
    }

    public String fullClassName() {
        return "dravebex.DravebexHeader";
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
     * Assigns each argument as given. A null qua, imei, lc or mac is left out by writeTo, while
     * guid and businessName are written regardless of their value.
     */
    public DravebexHeader(String guid, String businessName, String qua, String imei, String lc, String mac)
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
        // Null is never equal. A non-null argument is cast directly to DravebexHeader.
        if (o == null)
            return false;

        DravebexHeader other = (DravebexHeader)o;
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
            // All six fields are immutable strings, so the field-by-field copy from super.clone
            // shares nothing that can be changed through the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }

    public void writeTo(JceOutputStream stream)
    {
        // Tags 0 and 1 go out unconditionally, matching readFrom, where they are required. Tags 2
        // to 5 are written only when non-null, so a header whose mac is null produces a stream
        // with no tag 5.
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
        // Tags 0 and 1 are read as required, so a stream lacking either makes the read fail. Tags
        // 2 to 5 are optional, and whatever readString yields for an absent tag replaces the
        // field's earlier value.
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
        // Labelled output in tag order, each value under its field name at the given indent level.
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
        // Bare values in field order. The flag is true for every field except mac, so a separator
        // follows each value but the last.
        displayer.displaySimple(this.guid, true);
        displayer.displaySimple(this.businessName, true);
        displayer.displaySimple(this.qua, true);
        displayer.displaySimple(this.imei, true);
        displayer.displaySimple(this.lc, true);
        displayer.displaySimple(this.mac, false);
    }
}
