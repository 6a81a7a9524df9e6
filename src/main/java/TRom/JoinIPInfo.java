/*
 * Carries one group of IP addresses together with their IP type, access-point and network type
 * codes, and encodes it to or decodes it from the tagged JCE binary format. writeTo writes tags 0
 * to 3 and readFrom reads the same tags, all as optional, so field order and tag numbers must stay
 * aligned between the two. A static list prototype holding one empty string is created on the
 * first readFrom and tells the stream to decode tag 1 as a list of strings. The display methods
 * turn the four fields into text.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class JoinIPInfo extends JceStruct implements Cloneable
{

    /**
     * vIPList starts null, so an instance encoded before the list is set carries no tag 1.
     */
    public JoinIPInfo() {
        this.eIPType = 0;
        this.vIPList = null;
        this.eApnType = 0;
        this.eNetType = 0;
    }
    


    /**IP类型*/
    public int getEIPType()
    {
        return this.eIPType;
    }

    public void setEIPType(int eIPType)
    {
        this.eIPType = eIPType;
    }
  
    /**IP列表*/
    public ArrayList<String> getVIPList()
    {
        return this.vIPList;
    }

    public void setVIPList(ArrayList<String> vIPList)
    {
        this.vIPList = vIPList;
    }
  
    /**接入点*/
    public int getEApnType()
    {
        return this.eApnType;
    }

    public void setEApnType(int eApnType)
    {
        this.eApnType = eApnType;
    }
  
    /**网络类型*/
    public int getENetType()
    {
        return this.eNetType;
    }

    public void setENetType(int eNetType)
    {
        this.eNetType = eNetType;
    }
    
    /**IP类型*/
    public int eIPType;
    
    /**IP列表*/
    public ArrayList<String> vIPList;
    
    /**接入点*/
    public int eApnType;
    
    /**网络类型*/
    public int eNetType;

    public JoinIPInfo(int eIPType, ArrayList<String> vIPList, int eApnType, int eNetType)
    {
        this.eIPType = eIPType;
        this.vIPList = vIPList;
        this.eApnType = eApnType;
        this.eNetType = eNetType;
    }

    /**
     * A null or foreign object is unequal; list equality is decided by JceUtil.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof JoinIPInfo))
            return false;

        JoinIPInfo t = (JoinIPInfo) o;
        // Fields are compared through JceUtil in tag order, and comparison stops at the first
        // mismatch.
        return (
                JceUtil.equals(this.eIPType, t.eIPType) &&
                JceUtil.equals(this.vIPList, t.vIPList) &&
                JceUtil.equals(this.eApnType, t.eApnType) &&
                JceUtil.equals(this.eNetType, t.eNetType)
        );
    }

    /**
     * Prints the stack trace of a locally thrown and caught exception, then returns 0 for every
     * instance.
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
     * Returns the superclass clone, or null if CloneNotSupportedException is caught.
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
     * eIPType, eApnType and eNetType are always written, even when 0; only the list under tag 1 is
     * conditional.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eIPType, 0);
        if (null != this.vIPList) {
            _os.write(this.vIPList, 1);
        }
        _os.write(this.eApnType, 2);
        _os.write(this.eNetType, 3);
    }


    public void readFrom(JceInputStream _is)
    {
        // The current field value acts as the default, and the false flag lets tag 0 be absent
        // from the stream.
        this.eIPType = _is.read(this.eIPType, 0, false);
        
        // Built once and shared across instances; its single empty string is only a type marker
        // for the decoder, not data.
        if (null == cache_vIPList) {
            cache_vIPList = new ArrayList();
            
                      cache_vIPList.add("");
        }
        this.vIPList = (ArrayList<String>)_is.read(cache_vIPList, 1, false);
        
        this.eApnType = _is.read(this.eApnType, 2, false);
        
        this.eNetType = _is.read(this.eNetType, 3, false);
        

    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eIPType, "eIPType");
        _ds.display(this.vIPList, "vIPList");
        _ds.display(this.eApnType, "eApnType");
        _ds.display(this.eNetType, "eNetType");
    }
    
    /**
     * Only the last field, eNetType, gets false as its flag.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eIPType, true);
        _ds.displaySimple(this.vIPList, true);
        _ds.displaySimple(this.eApnType, true);
        _ds.displaySimple(this.eNetType, false);
    }
    static int cache_eApnType;
    static int cache_eIPType;
    static int cache_eNetType;
    static ArrayList<String> cache_vIPList;
    
    /**
     * Both name methods return the same package-qualified string.
     */
    public String className() {
        return "TRom.JoinIPInfo";
    }

    public String fullClassName() {
        return "TRom.JoinIPInfo";
    }

}
