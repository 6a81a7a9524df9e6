/*
 * Wraps a single string, sTicket, as a JCE struct stored under tag 0. writeTo and readFrom are the
 * paired encode and decode steps, and the display methods produce text output. Equality compares
 * only sTicket.
 */
package TRom.log;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetTicketRsp extends JceStruct implements Cloneable
{
    public String sTicket;

    /**
     * The empty-string default means writeTo still emits tag 0 for an untouched instance.
     */
    public GetTicketRsp()
    {
        sTicket = "";
    }

    public GetTicketRsp(String sTicket)
    {
        this.sTicket = sTicket;
    }

    public String className()
    {
        return "TRom.GetTicketRsp";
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
        if (!(obj instanceof GetTicketRsp))
            return false;
        // Null and objects of other types compare unequal.
        GetTicketRsp other = (GetTicketRsp)obj;
        return JceUtil.equals(sTicket, other.sTicket);
    }

    public String fullClassName()
    {
        return "TRom.GetTicketRsp";
    }

    public String getSTicket()
    {
        return sTicket;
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
        // Tag 0 here matches the tag that writeTo uses. The flag false is passed, as in the other
        // response structs.
        this.setSTicket(inputStream.readString(0, false));
    }

    public void setSTicket(String sTicket)
    {
        this.sTicket = sTicket;
    }

    /**
     * When sTicket is null nothing is written, so the encoded struct has no tag 0 at all rather
     * than an empty value.
     */
    public void writeTo(JceOutputStream outputStream)
    {
        if (sTicket != null)
            outputStream.write(sTicket, 0);
    }

    public void display(StringBuilder builder, int level)
    {
        new JceDisplayer(builder, level).display(sTicket, "sTicket");
    }

    public void displaySimple(StringBuilder builder, int level)
    {
        new JceDisplayer(builder, level).displaySimple(sTicket, false);
    }
}
