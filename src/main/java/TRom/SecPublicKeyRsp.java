/*
 * Holds a string key, an integer version and a byte-array signature as a JCE struct so the values
 * can travel over the tagged binary stream. writeTo emits the three fields under tags 1, 2 and 3.
 * readFrom decodes the same tags and requires each one, so the two methods must change together.
 * display prints each field by name.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SecPublicKeyRsp extends JceStruct implements Cloneable
{
	public String className() {
		return "TRom.SecPublicKeyRsp";
	}
	public String fullClassName() {
		return "TRom.SecPublicKeyRsp";
	}
	public String sPublicKey;
	public int iPubKeyVer;
	public byte[] vtMd5Signature;
	/**
	 * The signature starts as null, so writeTo on a fresh instance hands null to the stream for
	 * tag 3.
	 */
	public SecPublicKeyRsp()
	{
		sPublicKey = "";
		iPubKeyVer = 0;
		vtMd5Signature = null;
	}
	public String getSPublicKey()
	{
		return sPublicKey;
	}
	public void setSPublicKey(String sPublicKey)
	{
		this.sPublicKey = sPublicKey;
	}
	public int getIPubKeyVer()
	{
		return iPubKeyVer;
	}
	public void setIPubKeyVer(int iPubKeyVer)
	{
		this.iPubKeyVer = iPubKeyVer;
	}
	public byte[] getVtMd5Signature()
	{
		return vtMd5Signature;
	}
	public void setVtMd5Signature(byte[] vtMd5Signature)
	{
		this.vtMd5Signature = vtMd5Signature;
	}
	public SecPublicKeyRsp(String sPublicKey, int iPubKeyVer, byte[] vtMd5Signature)
	{
		this.sPublicKey = sPublicKey;
		this.iPubKeyVer = iPubKeyVer;
		this.vtMd5Signature = vtMd5Signature;
	}
	/**
	 * Null and any other type compare unequal.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof SecPublicKeyRsp)) return false;
		SecPublicKeyRsp t = (SecPublicKeyRsp) o;
		return (JceUtil.equals(this.sPublicKey, t.sPublicKey))
				&& (JceUtil.equals(this.iPubKeyVer, t.iPubKeyVer))
				&& (JceUtil.equals(this.vtMd5Signature, t.vtMd5Signature));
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
	 * Object.clone makes a shallow copy, so the signature array stays shared with the source. The
	 * catch is never reached because the class implements Cloneable.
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
		_os.write(sPublicKey, 1);
		_os.write(iPubKeyVer, 2);
		_os.write(vtMd5Signature, 3);
	}
	/**
	 * This array is built lazily on first read and shared by all instances. read uses it only as a
	 * sample of the byte-array type, and the decoded result replaces the field.
	 */
	static byte[] cache_vtMd5Signature;
	public void readFrom(JceInputStream _is)
	{
		this.sPublicKey = _is.readString(1, true);
		this.iPubKeyVer = _is.read(this.iPubKeyVer, 2, true);
		if (cache_vtMd5Signature == null)
		{
			cache_vtMd5Signature = (byte[]) new byte[1];
			((byte[]) cache_vtMd5Signature)[0] = 0;
		}
		this.vtMd5Signature = (byte[]) _is.read(cache_vtMd5Signature, 3, true);
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sPublicKey, "sPublicKey");
		_ds.display(this.iPubKeyVer, "iPubKeyVer");
		_ds.display(this.vtMd5Signature, "vtMd5Signature");
	}
}
