package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Wire struct pairing a DravebexHeader (tag 0) with a productId (tag 1). Both tags are required on
 * read.
 */
public final class RecognizedReq extends JceStruct implements Cloneable
{
    /**
     * A shared prototype instance. It is passed to stream.read only to indicate which struct type
     * to decode at tag 0.
     */
    static DravebexHeader cache_header;
    public DravebexHeader header = null;

    public String productId = "";

    public RecognizedReq()
    {
    }

    public String className() {
        return "dravebex.RecognizedReq";
    }

    public String fullClassName() {
        return "dravebex.RecognizedReq";
    }

    public DravebexHeader getHeader()
    {
        return this.header;
    }

    public void setHeader(DravebexHeader header)
    {
        this.header = header;
    }

    public String getProductId()
    {
        return this.productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public RecognizedReq(DravebexHeader header, String productId)
    {
        this.header = header;
        this.productId = productId;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        RecognizedReq other = (RecognizedReq)o;
        // header is compared with JceUtil.equals, which relies on DravebexHeader's own field-wise
        // equals.
        return (JceUtil.equals(this.header, other.header)) && (JceUtil.equals(this.productId, other.productId));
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
            // Shallow copy: the clone shares the same DravebexHeader object, so changing the header
            // through one copy is visible through the other.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return null;
    }

    public void writeTo(JceOutputStream stream)
    {
        // header and productId are always written. Tag 0 is written before tag 1, matching
        // readFrom.
        stream.write(this.header, 0);
        stream.write(this.productId, 1);
    }

    public void readFrom(JceInputStream stream)
    {
        // The decoded struct is cast back to DravebexHeader. cache_header must therefore stay a
        // DravebexHeader, or the cast fails.
        this.header = ((DravebexHeader)stream.read(cache_header, 0, true));

        this.productId = stream.readString(1, true);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.header, "header");
        displayer.display(this.productId, "productId");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.header, true);
        displayer.displaySimple(this.productId, false);
    }

    /**
     * Initialises the prototype once at class load, before any readFrom can use it.
     */
    static
    {
        cache_header = new DravebexHeader();
    }
}
