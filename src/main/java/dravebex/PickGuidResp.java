/*
 * Holds a status code, a message, a guid string and a long time value, encoded under tags 0 to 3.
 * Unlike the request structs, required and optional tags alternate here: code and guid are
 * required on read, while message and currentTime are optional. writeTo and readFrom must keep the
 * same tag numbers, since a peer matches fields by tag. equals compares all four fields, and the
 * display methods render them in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PickGuidResp extends JceStruct implements Cloneable
{
    public int code = 0;

    public String message = "";

    public String guid = "";

    public long currentTime = 0L;

    public PickGuidResp()
    {
    }

    public String className()
    {
        return "dravebex.PickGuidResp";
    }

    public String fullClassName() {
        return "dravebex.PickGuidResp";
    }

    public int getCode()
    {
        return this.code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return this.message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getGuid()
    {
        return this.guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public long getCurrentTime()
    {
        return this.currentTime;
    }

    public void setCurrentTime(long currentTime)
    {
        this.currentTime = currentTime;
    }

    public PickGuidResp(int code, String message, String guid, long currentTime)
    {
        this.code = code;
        this.message = message;
        this.guid = guid;
        this.currentTime = currentTime;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        PickGuidResp other = (PickGuidResp)o;
        return (JceUtil.equals(this.code, other.code)) && (JceUtil.equals(this.message, other.message)) && (JceUtil.equals(this.guid, other.guid)) && (JceUtil.equals(this.currentTime, other.currentTime));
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
            // Fields are primitives or immutable strings, so the copy shares nothing mutable with
            // the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }

    public void writeTo(JceOutputStream stream)
    {
        // Only message, at tag 1, is skipped when null. A response with a null message therefore
        // encodes tags 0, 2 and 3, which readFrom accepts because tag 1 is optional.
        stream.write(this.code, 0);
        if (this.message != null)
            stream.write(this.message, 1);
        stream.write(this.guid, 2);
        stream.write(this.currentTime, 3);
    }

    public void readFrom(JceInputStream stream)
    {
        // The current code is passed as the fallback value. Because tag 0 is required, an absent
        // tag makes the read fail instead of falling back.
        this.code = stream.read(this.code, 0, true);

        this.message = stream.readString(1, false);

        this.guid = stream.readString(2, true);

        // Tag 3 is optional. When it is absent, the value passed in comes back, so a fresh
        // instance keeps 0L and a reused instance keeps its earlier time.
        this.currentTime = stream.read(this.currentTime, 3, false);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.code, "code");
        displayer.display(this.message, "message");
        displayer.display(this.guid, "guid");
        displayer.display(this.currentTime, "currentTime");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.code, true);
        displayer.displaySimple(this.message, true);
        displayer.displaySimple(this.guid, true);
        displayer.displaySimple(this.currentTime, false);
    }
}
