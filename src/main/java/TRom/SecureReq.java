/*
 * Packs a session-id string, a GUID byte array, a package-name string, a payload byte array and a
 * zip flag into a JCE struct for the tagged binary stream. writeTo emits all five fields under
 * tags 1 to 5 with no null checks. readFrom decodes them in the same order, requiring tags 1 to 4
 * and treating the flag at tag 5 as optional. display labels each field by name, while
 * displaySimple prints the bare values in the same order.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SecureReq extends JceStruct implements Cloneable
{
	public String className() {
		return "TRom.SecureReq";
	}
	public String fullClassName() {
		return "TRom.SecureReq";
	}
	public String sSessionId;
	public byte[] vGUID;
	public String sPackageName;
	public byte[] vRealReq;
	public boolean bZip;
	public SecureReq()
	{
		sSessionId = "";
		vGUID = null;
		sPackageName = "";
		vRealReq = null;
		bZip = false;
	}
	public String getSSessionId()
	{
		return sSessionId;
	}
	public void setSSessionId(String sSessionId)
	{
		this.sSessionId = sSessionId;
	}
	public byte[] getVGUID()
	{
		return vGUID;
	}
	public void setVGUID(byte[] vGUID)
	{
		this.vGUID = vGUID;
	}
	public String getSPackageName()
	{
		return sPackageName;
	}
	public void setSPackageName(String sPackageName)
	{
		this.sPackageName = sPackageName;
	}
	public byte[] getVRealReq()
	{
		return vRealReq;
	}
	public void setVRealReq(byte[] vRealReq)
	{
		this.vRealReq = vRealReq;
	}
	public boolean getBZip()
	{
		return bZip;
	}
	public void setBZip(boolean bZip)
	{
		this.bZip = bZip;
	}
	public SecureReq(String sSessionId, byte[] vGUID, String sPackageName, byte[] vRealReq, boolean bZip)
	{
		this.sSessionId = sSessionId;
		this.vGUID = vGUID;
		this.sPackageName = sPackageName;
		this.vRealReq = vRealReq;
		this.bZip = bZip;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof SecureReq)) return false;
		SecureReq t = (SecureReq) o;
		return (JceUtil.equals(this.sSessionId, t.sSessionId))
				&& (JceUtil.equals(this.vGUID, t.vGUID))
				&& (JceUtil.equals(this.sPackageName, t.sPackageName))
				&& (JceUtil.equals(this.vRealReq, t.vRealReq))
				&& (JceUtil.equals(this.bZip, t.bZip));
	}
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
	 * This is a shallow copy, so both byte arrays stay shared with the source.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
		}
		return o;
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(sSessionId, 1);
		_os.write(vGUID, 2);
		_os.write(sPackageName, 3);
		_os.write(vRealReq, 4);
		_os.write(bZip, 5);
	}
	/**
	 * These one-element arrays are built lazily on first read and shared across instances. read
	 * uses them only to learn that tags 2 and 4 hold byte arrays.
	 */
	static byte[] cache_vGUID;
	static byte[] cache_vRealReq;
	public void readFrom(JceInputStream _is)
	{
		this.sSessionId = _is.readString(1, true);
		if (cache_vGUID == null)
		{
			cache_vGUID = (byte[]) new byte[1];
			((byte[]) cache_vGUID)[0] = 0;
		}
		this.vGUID = (byte[]) _is.read(cache_vGUID, 2, true);
		this.sPackageName = _is.readString(3, true);
		if (cache_vRealReq == null)
		{
			cache_vRealReq = (byte[]) new byte[1];
			((byte[]) cache_vRealReq)[0] = 0;
		}
		this.vRealReq = (byte[]) _is.read(cache_vRealReq, 4, true);
		// Tag 5 is optional, so a message without it leaves bZip at its current value, which is
		// false on a default instance.
		this.bZip = _is.read(this.bZip, 5, false);
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sSessionId, "sSessionId");
		_ds.display(this.vGUID, "vGUID");
		_ds.display(this.sPackageName, "sPackageName");
		_ds.display(this.vRealReq, "vRealReq");
		_ds.display(this.bZip, "bZip");
	}
	/**
	 * The boolean argument is true for every value except the final one, bZip, so the values
	 * appear in tag order with bZip as the last entry.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.sSessionId, true);
		_ds.displaySimple(this.vGUID, true);
		_ds.displaySimple(this.sPackageName, true);
		_ds.displaySimple(this.vRealReq, true);
		_ds.displaySimple(this.bZip, false);
	}
}
