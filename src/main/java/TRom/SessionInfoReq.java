/*
 * Carries four string values (sApp, sAppToken, sSessionId, sUserKey) as a JCE struct. writeTo
 * encodes them under tags 1 to 4 in order, readFrom decodes the same tags back through the
 * setters, and display and displaySimple render them as text. equals compares all four fields with
 * JceUtil.equals. The tag numbers in readFrom and writeTo must stay paired, since changing a tag
 * on only one side would make the other side read a different field.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SessionInfoReq extends JceStruct implements Cloneable
{
    public String sApp;
    public String sAppToken;
    public String sSessionId;
    public String sUserKey;

    /**
     * Starts every field as an empty string rather than null, so a default instance has a value
     * for each of the four tags that writeTo emits.
     */
    public SessionInfoReq()
    {
        sApp = "";
        sAppToken = "";
        sSessionId = "";
        sUserKey = "";
    }

    /**
     * Stores the arguments exactly as given, with no null check, while writeTo writes each field
     * unconditionally.
     */
    public SessionInfoReq(String sApp, String sAppToken, String sSessionId, String sUserKey)
    {
        this.sApp = sApp;
        this.sAppToken = sAppToken;
        this.sSessionId = sSessionId;
        this.sUserKey = sUserKey;
    }

    public String className()
    {
        return "TRom.SessionInfoReq";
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
        if (!(obj instanceof SessionInfoReq))
            return false;
        // Null and objects other than a SessionInfoReq compare unequal.
        SessionInfoReq other = (SessionInfoReq)obj;
        return JceUtil.equals(sApp, other.sApp) && JceUtil.equals(sAppToken, other.sAppToken) && JceUtil.equals(sSessionId, other.sSessionId) && JceUtil.equals(sUserKey, other.sUserKey);
    }

    public String fullClassName()
    {
        return "TRom.SessionInfoReq";
    }

    public String getSApp()
    {
        return sApp;
    }

    public String getSAppToken()
    {
        return sAppToken;
    }

    public String getSSessionId()
    {
        return sSessionId;
    }

    public String getSUserKey()
    {
        return sUserKey;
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
        // Every field is read with the second argument true, unlike the response structs shown
        // alongside, which pass false. The order 1 to 4 mirrors writeTo.
        this.setSApp(inputStream.readString(1, true));
        this.setSAppToken(inputStream.readString(2, true));
        this.setSSessionId(inputStream.readString(3, true));
        this.setSUserKey(inputStream.readString(4, true));
    }

    public void setSApp(String sApp)
    {
        this.sApp = sApp;
    }

    public void setSAppToken(String sAppToken)
    {
        this.sAppToken = sAppToken;
    }

    public void setSSessionId(String sSessionId)
    {
        this.sSessionId = sSessionId;
    }

    public void setSUserKey(String sUserKey)
    {
        this.sUserKey = sUserKey;
    }

    /**
     * Unlike SessionInfoRsp.writeTo, no field is guarded by a null check here, so all four tags
     * are always written.
     */
    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(sApp, 1);
        outputStream.write(sAppToken, 2);
        outputStream.write(sSessionId, 3);
        outputStream.write(sUserKey, 4);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(sApp, "sApp");
        displayer.display(sAppToken, "sAppToken");
        displayer.display(sSessionId, "sSessionId");
        displayer.display(sUserKey, "sUserKey");
    }

    /**
     * Only the final field passes false, so the flag is different for the last value in the
     * compact listing.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(sApp, true);
        displayer.displaySimple(sAppToken, true);
        displayer.displaySimple(sSessionId, true);
        displayer.displaySimple(sUserKey, false);
    }
}
