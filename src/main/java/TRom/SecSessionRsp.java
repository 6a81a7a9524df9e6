/*
 * Wraps one session-id string as a JCE struct under tag 1, and display prints it by name.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SecSessionRsp extends JceStruct implements Cloneable
{
	public String className() {
		return "TRom.SecSessionRsp";
	}
	public String fullClassName() {
		return "TRom.SecSessionRsp";
	}
	public String sSessionId;
	/**
	 * A default instance holds an empty id, which writeTo does send; only a null id is skipped.
	 */
	public SecSessionRsp()
	{
		sSessionId = "";
	}
	public String getSSessionId()
	{
		return sSessionId;
	}
	public void setSSessionId(String sSessionId)
	{
		this.sSessionId = sSessionId;
	}
	public SecSessionRsp(String sSessionId)
	{
		this.sSessionId = sSessionId;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof SecSessionRsp)) return false;
		SecSessionRsp t = (SecSessionRsp) o;
		return (JceUtil.equals(this.sSessionId, t.sSessionId));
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
	 * Makes a shallow field copy. The class implements Cloneable, so the empty catch is not
	 * reached.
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
		// A null id is not written at all. readFrom treats tag 1 as optional, so a message without
		// an id still decodes.
		if (null != this.sSessionId)
		{
			_os.write(sSessionId, 1);
		}
	}
	public void readFrom(JceInputStream _is)
	{
		this.sSessionId = _is.readString(1, false);
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sSessionId, "sSessionId");
	}
}
