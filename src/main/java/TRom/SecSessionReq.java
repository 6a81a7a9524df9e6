/*
 * Bundles a nested RomBaseInfo, an app string, a GUID byte array, an integer key version and an
 * encrypted byte array into a JCE struct for the tagged binary stream. writeTo emits them under
 * tags 0 to 4, and readFrom decodes the same tags in the same order. Tag 0 is the only optional
 * one, which matches writeTo skipping it when the nested struct is null. The static cache_ fields
 * are sample objects that tell the stream which type to decode; each is built on first read and
 * shared by every instance.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SecSessionReq extends JceStruct implements Cloneable
{
	public String className() {
		return "TRom.SecSessionReq";
	}
	public String fullClassName() {
		return "TRom.SecSessionReq";
	}
	public RomBaseInfo stRomBaseInfo;
	public String sApp;
	public byte[] vtGuid;
	public int iAppPubKeyVer;
	public byte[] vtEncryptedActiveKey;
	/**
	 * The key version defaults to 1, not 0, so a request built without the setter still sends
	 * version 1 on the wire.
	 */
	public SecSessionReq()
	{
		stRomBaseInfo = null;
		sApp = "";
		vtGuid = null;
		iAppPubKeyVer = 1;
		vtEncryptedActiveKey = null;
	}
	public RomBaseInfo getStRomBaseInfo()
	{
		return stRomBaseInfo;
	}
	public void setStRomBaseInfo(RomBaseInfo stRomBaseInfo)
	{
		this.stRomBaseInfo = stRomBaseInfo;
	}
	public String getSApp()
	{
		return sApp;
	}
	public void setSApp(String sApp)
	{
		this.sApp = sApp;
	}
	public byte[] getVtGuid()
	{
		return vtGuid;
	}
	public void setVtGuid(byte[] vtGuid)
	{
		this.vtGuid = vtGuid;
	}
	public int getIAppPubKeyVer()
	{
		return iAppPubKeyVer;
	}
	public void setIAppPubKeyVer(int iAppPubKeyVer)
	{
		this.iAppPubKeyVer = iAppPubKeyVer;
	}
	public byte[] getVtEncryptedActiveKey()
	{
		return vtEncryptedActiveKey;
	}
	public void setVtEncryptedActiveKey(byte[] vtEncryptedActiveKey)
	{
		this.vtEncryptedActiveKey = vtEncryptedActiveKey;
	}
	public SecSessionReq(RomBaseInfo stRomBaseInfo, String sApp, byte[] vtGuid, int iAppPubKeyVer, byte[] vtEncryptedActiveKey)
	{
		this.stRomBaseInfo = stRomBaseInfo;
		this.sApp = sApp;
		this.vtGuid = vtGuid;
		this.iAppPubKeyVer = iAppPubKeyVer;
		this.vtEncryptedActiveKey = vtEncryptedActiveKey;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof SecSessionReq)) return false;
		SecSessionReq t = (SecSessionReq) o;
		return (JceUtil.equals(this.stRomBaseInfo, t.stRomBaseInfo))
				&& (JceUtil.equals(this.sApp, t.sApp))
				&& (JceUtil.equals(this.vtGuid, t.vtGuid))
				&& (JceUtil.equals(this.iAppPubKeyVer, t.iAppPubKeyVer))
				&& (JceUtil.equals(this.vtEncryptedActiveKey, t.vtEncryptedActiveKey));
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
	 * This is a shallow copy: the nested RomBaseInfo and both byte arrays stay shared with the
	 * source instance.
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
		// Tag 0 is left out when the nested struct is null. readFrom reads that tag with the
		// required flag false, so such messages still decode.
		if (null != this.stRomBaseInfo)
		{
			_os.write(this.stRomBaseInfo, 0);
		}
		_os.write(sApp, 1);
		_os.write(vtGuid, 2);
		_os.write(iAppPubKeyVer, 3);
		_os.write(vtEncryptedActiveKey, 4);
	}
	static RomBaseInfo cache_stRomBaseInfo;
	static byte[] cache_vtGuid;
	static byte[] cache_vtEncryptedActiveKey;
	public void readFrom(JceInputStream _is)
	{
		// The cached RomBaseInfo is shared by all instances and only gives read the struct type to
		// decode for tag 0.
		if (cache_stRomBaseInfo == null)
		{
			cache_stRomBaseInfo = new RomBaseInfo();
		}
		this.stRomBaseInfo = (RomBaseInfo) _is.read(cache_stRomBaseInfo, 0, false);
		this.sApp = _is.readString(1, true);
		if (cache_vtGuid == null)
		{
			cache_vtGuid = (byte[]) new byte[1];
			((byte[]) cache_vtGuid)[0] = 0;
		}
		this.vtGuid = (byte[]) _is.read(cache_vtGuid, 2, true);
		// The current value is passed as the int fallback, which is 1 on a default instance. The
		// tag is still marked required.
		this.iAppPubKeyVer = _is.read(this.iAppPubKeyVer, 3, true);
		if (cache_vtEncryptedActiveKey == null)
		{
			cache_vtEncryptedActiveKey = (byte[]) new byte[1];
			((byte[]) cache_vtEncryptedActiveKey)[0] = 0;
		}
		this.vtEncryptedActiveKey = (byte[]) _is.read(cache_vtEncryptedActiveKey, 4, true);
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.stRomBaseInfo, "stRomBaseInfo");
		_ds.display(this.sApp, "sApp");
		_ds.display(this.vtGuid, "vtGuid");
		_ds.display(this.iAppPubKeyVer, "iAppPubKeyVer");
		_ds.display(this.vtEncryptedActiveKey, "vtEncryptedActiveKey");
	}
}
