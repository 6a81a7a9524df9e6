/*
 * Combines a nested DravebexResult struct with a guid string and a long time value under tags 0 to
 * 2. The nested struct is encoded inside this one at tag 0. readFrom decodes it using the static
 * cache_result as the type template, and the static initializer creates that template when the
 * class loads. guid is required on read, currentTime is optional, and writeTo emits all three tags
 * without null checks. equals compares the nested result along with the other two fields.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RecognizedResp extends JceStruct implements Cloneable
{
    /**
     * A single static template serves every instance. It must be non-null before readFrom runs,
     * and the static block ensures this.
     */
    static DravebexResult cache_result;
    public DravebexResult result = null;

    public String guid = "";

    public long currentTime = 0L;

    public RecognizedResp()
    {
    }

    public String className() {
        return "dravebex.RecognizedResp";
    }

    public String fullClassName() {
        return "dravebex.RecognizedResp";
    }

    public DravebexResult getResult()
    {
        return this.result;
    }

    public void setResult(DravebexResult result)
    {
        this.result = result;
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

    public RecognizedResp(DravebexResult result, String guid, long currentTime)
    {
        this.result = result;
        this.guid = guid;
        this.currentTime = currentTime;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        RecognizedResp other = (RecognizedResp)o;
        return (JceUtil.equals(this.result, other.result)) && (JceUtil.equals(this.guid, other.guid)) && (JceUtil.equals(this.currentTime, other.currentTime));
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
            // Shallow copy: the clone shares the same DravebexResult instance as the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }

    public void writeTo(JceOutputStream stream)
    {
        // All three tags are written unconditionally. readFrom requires tags 0 and 1, so it can
        // decode what this method produces.
        stream.write(this.result, 0);
        stream.write(this.guid, 1);
        stream.write(this.currentTime, 2);
    }

    public void readFrom(JceInputStream stream)
    {
        // The decoded struct is cast to DravebexResult. cache_result must therefore stay a
        // DravebexResult.
        this.result = ((DravebexResult)stream.read(cache_result, 0, true));

        // A required read, so a stream without tag 1 fails here.
        this.guid = stream.readString(1, true);

        // Optional tag: when tag 2 is absent, the existing currentTime is kept, which is 0L on a
        // fresh instance.
        this.currentTime = stream.read(this.currentTime, 2, false);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.result, "result");
        displayer.display(this.guid, "guid");
        displayer.display(this.currentTime, "currentTime");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.result, true);
        displayer.displaySimple(this.guid, true);
        displayer.displaySimple(this.currentTime, false);
    }

    static
    {
        // Runs once when the class loads, before any readFrom can reach cache_result.
        cache_result = new DravebexResult();
    }
}
