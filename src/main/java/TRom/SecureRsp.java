/*
 * Carries an integer result code, a package-name string, an optional payload byte array and a zip
 * flag as a JCE struct. writeTo places them under tags 1 to 4 and skips tag 3 when the payload is
 * null. readFrom reads the same tags, and only the package name at tag 2 is required. display and
 * displaySimple render the same four fields, either by name or as bare values.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SecureRsp extends JceStruct implements Cloneable
{
	public String className() {
		return "TRom.SecureRsp";
	}
	public String fullClassName() {
		return "TRom.SecureRsp";
	}
	public int iRet;
	public String sPackageName;
	public byte[] vRealRsp;
	public boolean bZip;
	public SecureRsp()
	{
		iRet = 0;
		sPackageName = "";
		vRealRsp = null;
		bZip = false;
	}
	public int getIRet()
	{
		return iRet;
	}
	public void setIRet(int iRet)
	{
		this.iRet = iRet;
	}
	public String getSPackageName()
	{
		return sPackageName;
	}
	public void setSPackageName(String sPackageName)
	{
		this.sPackageName = sPackageName;
	}
	public byte[] getVRealRsp()
	{
		return vRealRsp;
	}
	public void setVRealRsp(byte[] vRealRsp)
	{
		this.vRealRsp = vRealRsp;
	}
	public boolean getBZip()
	{
		return bZip;
	}
	public void setBZip(boolean bZip)
	{
		this.bZip = bZip;
	}
	public SecureRsp(int iRet, String sPackageName, byte[] vRealRsp, boolean bZip)
	{
		this.iRet = iRet;
		this.sPackageName = sPackageName;
		this.vRealRsp = vRealRsp;
		this.bZip = bZip;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof SecureRsp)) return false;
		SecureRsp t = (SecureRsp) o;
		return (JceUtil.equals(this.iRet, t.iRet))
				&& (JceUtil.equals(this.sPackageName, t.sPackageName))
				&& (JceUtil.equals(this.vRealRsp, t.vRealRsp))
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
	 * This is a shallow copy, so the payload array stays shared with the source.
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
		_os.write(iRet, 1);
		_os.write(sPackageName, 2);
		// Leaving tag 3 out for a null payload matches readFrom, which reads that tag as optional.
		if (null != this.vRealRsp)
		{
			_os.write(vRealRsp, 3);
		}
		_os.write(bZip, 4);
	}
	/**
	 * This sample array is built on first read and shared by all instances. It only tells read to
	 * decode tag 3 as bytes.
	 */
	static byte[] cache_vRealRsp;
	public void readFrom(JceInputStream _is)
	{
		// Optional tags fall back to the value passed in. A missing result code therefore keeps
		// the current iRet, which is 0 on a default instance.
		this.iRet = _is.read(this.iRet, 1, false);
		this.sPackageName = _is.readString(2, true);
		if (cache_vRealRsp == null)
		{
			cache_vRealRsp = (byte[]) new byte[1];
			((byte[]) cache_vRealRsp)[0] = 0;
		}
		this.vRealRsp = (byte[]) _is.read(cache_vRealRsp, 3, false);
		this.bZip = _is.read(this.bZip, 4, false);
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iRet, "iRet");
		_ds.display(this.sPackageName, "sPackageName");
		_ds.display(this.vRealRsp, "vRealRsp");
		_ds.display(this.bZip, "bZip");
	}
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.iRet, true);
		_ds.displaySimple(this.sPackageName, true);
		_ds.displaySimple(this.vRealRsp, true);
		_ds.displaySimple(this.bZip, false);
	}
}
