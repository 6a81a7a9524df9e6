/*
 * Holds one string, sActiveKey, as a JCE struct under tag 1. writeTo encodes it, readFrom decodes
 * it through setSActiveKey, and the display methods render it as text. Equality rests on that
 * single field.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SessionInfoRsp extends JceStruct implements Cloneable
{
    public String sActiveKey;

    /**
     * Defaults to an empty string, so a fresh instance writes tag 1 instead of skipping it.
     */
    public SessionInfoRsp()
    {
        sActiveKey = "";
    }

    public SessionInfoRsp(String sActiveKey)
    {
        this.sActiveKey = sActiveKey;
    }

    public String className()
    {
        return "TRom.SessionInfoRsp";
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
        if (!(obj instanceof SessionInfoRsp))
            return false;
        // Any non-SessionInfoRsp argument compares unequal.
        SessionInfoRsp other = (SessionInfoRsp)obj;
        return JceUtil.equals(sActiveKey, other.sActiveKey);
    }

    public String fullClassName()
    {
        return "TRom.SessionInfoRsp";
    }

    public String getSActiveKey()
    {
        return sActiveKey;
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
        // Reads tag 1 with the flag set to false, which is the same tag that writeTo uses.
        this.setSActiveKey(inputStream.readString(1, false));
    }

    public void setSActiveKey(String sActiveKey)
    {
        this.sActiveKey = sActiveKey;
    }

    /**
     * A null sActiveKey leaves tag 1 out of the output entirely, but an empty string is still
     * written. For example, new SessionInfoRsp(null) encodes nothing, while new SessionInfoRsp()
     * encodes tag 1 with "".
     */
    public void writeTo(JceOutputStream outputStream)
    {
        if (sActiveKey != null)
            outputStream.write(sActiveKey, 1);
    }

    public void display(StringBuilder builder, int level)
    {
        new JceDisplayer(builder, level).display(sActiveKey, "sActiveKey");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        new JceDisplayer(builder, level).displaySimple(sActiveKey, false);
    }
}
