/*
 * Holds the fields of an IP list request (a GUID byte array, a list of IP type codes, access-point
 * and network type codes, and a bAll flag) and converts them to and from the tagged JCE binary
 * format. writeTo emits the fields under tags 0 to 4 in order, and readFrom reads the same tags
 * back, each as optional, so field order and tag numbers must stay aligned between the two. Static
 * prototype values are built on the first readFrom and tell the input stream which element types
 * to produce for the array and the list. display and displaySimple render the fields as text.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * IP信息请求
 */
public final class IPListReq extends JceStruct implements Cloneable
{

    /**
     * Leaves both reference fields null, so writeTo skips tags 0 and 1 until they are set.
     */
    public IPListReq() {
        this.vGUID = null;
        this.vIPType = null;
        this.eApnType = 0;
        this.eNetType = 0;
        this.bAll = false;
    }
    


    /**GUID*/
    public byte[] getVGUID()
    {
        return this.vGUID;
    }

    public void setVGUID(byte[] vGUID)
    {
        this.vGUID = vGUID;
    }
  
    public ArrayList<Integer> getVIPType()
    {
        return this.vIPType;
    }

    public void setVIPType(ArrayList<Integer> vIPType)
    {
        this.vIPType = vIPType;
    }
  
    public int getEApnType()
    {
        return this.eApnType;
    }

    public void setEApnType(int eApnType)
    {
        this.eApnType = eApnType;
    }
  
    public int getENetType()
    {
        return this.eNetType;
    }

    public void setENetType(int eNetType)
    {
        this.eNetType = eNetType;
    }
  
    public boolean getBAll()
    {
        return this.bAll;
    }

    public void setBAll(boolean bAll)
    {
        this.bAll = bAll;
    }
    
    /**GUID*/
    public byte[] vGUID;
    
    public ArrayList<Integer> vIPType;
    
    public int eApnType;
    
    public int eNetType;
    
    public boolean bAll;

    public IPListReq(byte[] vGUID, ArrayList<Integer> vIPType, int eApnType, int eNetType, boolean bAll)
    {
        this.vGUID = vGUID;
        this.vIPType = vIPType;
        this.eApnType = eApnType;
        this.eNetType = eNetType;
        this.bAll = bAll;
    }

    /**
     * Comparing with null or a non-IPListReq returns false.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof IPListReq))
            return false;

        IPListReq t = (IPListReq) o;
        // JceUtil compares the fields in tag order, and the && chain stops at the first field that
        // differs.
        return (
                JceUtil.equals(this.vGUID, t.vGUID) &&
                JceUtil.equals(this.vIPType, t.vIPType) &&
                JceUtil.equals(this.eApnType, t.eApnType) &&
                JceUtil.equals(this.eNetType, t.eNetType) &&
                JceUtil.equals(this.bAll, t.bAll)
        );
    }

    /**
     * Prints the stack trace of an exception it throws and catches itself, then returns 0 for
     * every instance whatever its field values.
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
     * Delegates to the superclass clone, which is permitted because the class implements
     * Cloneable; if CloneNotSupportedException is raised anyway, the result is null.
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
     * Tags must match readFrom. Null reference fields are left out, while the three scalars are
     * always written; for example, with vGUID null and vIPType holding [1], tags 1, 2, 3 and 4 are
     * emitted but not tag 0.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.vGUID) {
            _os.write(this.vGUID, 0);
        }
        if (null != this.vIPType) {
            _os.write(this.vIPType, 1);
        }
        _os.write(this.eApnType, 2);
        _os.write(this.eNetType, 3);
        _os.write(this.bAll, 4);
    }


    public void readFrom(JceInputStream _is)
    {
        // The one-element array is only a type prototype for the stream; it is created once and
        // then shared by all instances through the static field.
        if (cache_vGUID == null) {
            cache_vGUID = (byte[])new byte[1];
                      cache_vGUID[0] = 0;
        }
        this.vGUID = (byte[])_is.read(cache_vGUID, 0, false);

        // A single Integer element tells the stream to decode the list items as integers.
        if (null == cache_vIPType) {
            cache_vIPType = new ArrayList();
            
                      cache_vIPType.add(0);
        }
        this.vIPType = (ArrayList<Integer>)_is.read(cache_vIPType, 1, false);
        
        // Passing the current value as the default and false as the required flag makes each
        // scalar tag optional.
        this.eApnType = _is.read(this.eApnType, 2, false);
        
        this.eNetType = _is.read(this.eNetType, 3, false);
        
        this.bAll = _is.read(this.bAll, 4, false);
        

    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
        _ds.display(this.vIPType, "vIPType");
        _ds.display(this.eApnType, "eApnType");
        _ds.display(this.eNetType, "eNetType");
        _ds.display(this.bAll, "bAll");
    }
    
    /**
     * Writes values without field names; the true flag goes to every field except the last.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vGUID, true);
        _ds.displaySimple(this.vIPType, true);
        _ds.displaySimple(this.eApnType, true);
        _ds.displaySimple(this.eNetType, true);
        _ds.displaySimple(this.bAll, false);
    }
    static byte[] cache_vGUID;
    static int cache_eApnType;
    static int cache_eNetType;
    static ArrayList<Integer> cache_vIPType;
    
    /**
     * className and fullClassName return the same package-qualified name.
     */
    public String className() {
        return "TRom.IPListReq";
    }

    public String fullClassName() {
        return "TRom.IPListReq";
    }

}
