/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.galnevex.businesssdk.player;
public interface IAIDLInterceptorCallback extends android.os.IInterface
{
  /** Default implementation for IAIDLInterceptorCallback. */
  public static class Default implements com.galnevex.businesssdk.player.IAIDLInterceptorCallback
  {
    @Override public void onContinue(com.galnevex.businesssdk.player.entity.Playable playable) throws android.os.RemoteException
    {
    }
    @Override public void onInterrupt(int errorCode) throws android.os.RemoteException
    {
    }
    @Override public void onProcessIng() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.galnevex.businesssdk.player.IAIDLInterceptorCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.galnevex.businesssdk.player.IAIDLInterceptorCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.galnevex.businesssdk.player.IAIDLInterceptorCallback interface,
     * generating a proxy if needed.
     */
    public static com.galnevex.businesssdk.player.IAIDLInterceptorCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.galnevex.businesssdk.player.IAIDLInterceptorCallback))) {
        return ((com.galnevex.businesssdk.player.IAIDLInterceptorCallback)iin);
      }
      return new com.galnevex.businesssdk.player.IAIDLInterceptorCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onContinue:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.Playable _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galnevex.businesssdk.player.entity.Playable.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onContinue(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onInterrupt:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onInterrupt(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onProcessIng:
        {
          data.enforceInterface(descriptor);
          this.onProcessIng();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.galnevex.businesssdk.player.IAIDLInterceptorCallback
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
      @Override public void onContinue(com.galnevex.businesssdk.player.entity.Playable playable) throws android.os.RemoteException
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
          boolean _status = mRemote.transact(Stub.TRANSACTION_onContinue, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onInterrupt(int errorCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errorCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onInterrupt, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onProcessIng() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onProcessIng, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_onContinue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onInterrupt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onProcessIng = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public void onContinue(com.galnevex.businesssdk.player.entity.Playable playable) throws android.os.RemoteException;
  public void onInterrupt(int errorCode) throws android.os.RemoteException;
  public void onProcessIng() throws android.os.RemoteException;
}
