/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.galnevex.businesssdk.player;
public interface IAIDLInterceptor extends android.os.IInterface
{
  /** Default implementation for IAIDLInterceptor. */
  public static class Default implements com.galnevex.businesssdk.player.IAIDLInterceptor
  {
    @Override public void process(com.galnevex.businesssdk.player.entity.Playable playable, com.galnevex.businesssdk.player.IAIDLInterceptorCallback callback) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.galnevex.businesssdk.player.IAIDLInterceptor
  {
    private static final java.lang.String DESCRIPTOR = "com.galnevex.businesssdk.player.IAIDLInterceptor";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.galnevex.businesssdk.player.IAIDLInterceptor interface,
     * generating a proxy if needed.
     */
    public static com.galnevex.businesssdk.player.IAIDLInterceptor asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.galnevex.businesssdk.player.IAIDLInterceptor))) {
        return ((com.galnevex.businesssdk.player.IAIDLInterceptor)iin);
      }
      return new com.galnevex.businesssdk.player.IAIDLInterceptor.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_process:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.Playable _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galnevex.businesssdk.player.entity.Playable.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          com.galnevex.businesssdk.player.IAIDLInterceptorCallback _arg1;
          _arg1 = com.galnevex.businesssdk.player.IAIDLInterceptorCallback.Stub.asInterface(data.readStrongBinder());
          this.process(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.galnevex.businesssdk.player.IAIDLInterceptor
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void process(com.galnevex.businesssdk.player.entity.Playable playable, com.galnevex.businesssdk.player.IAIDLInterceptorCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((playable!=null)) {
            _data.writeInt(1);
            playable.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_process, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_process = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void process(com.galnevex.businesssdk.player.entity.Playable playable, com.galnevex.businesssdk.player.IAIDLInterceptorCallback callback) throws android.os.RemoteException;
}
