/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.galnevex.businesssdk.player;
public interface IAidlPlayerListener extends android.os.IInterface
{
  /** Default implementation for IAidlPlayerListener. */
  public static class Default implements com.galnevex.businesssdk.player.IAidlPlayerListener
  {
    @Override public void onListCompletion() throws android.os.RemoteException
    {
    }
    @Override public void onTrackBuffering(int progress) throws android.os.RemoteException
    {
    }
    @Override public void onTrackChanged(com.galnevex.businesssdk.player.entity.Playable playable, boolean isNext) throws android.os.RemoteException
    {
    }
    @Override public boolean onTrackCompletion() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void onTrackPause() throws android.os.RemoteException
    {
    }
    @Override public void onTrackProgress(int total, int position) throws android.os.RemoteException
    {
    }
    @Override public boolean onTrackStart() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void onTrackStop() throws android.os.RemoteException
    {
    }
    @Override public void onTrackStreamError(int errorCode, int errorExtra) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.galnevex.businesssdk.player.IAidlPlayerListener
  {
    private static final java.lang.String DESCRIPTOR = "com.galnevex.businesssdk.player.IAidlPlayerListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.galnevex.businesssdk.player.IAidlPlayerListener interface,
     * generating a proxy if needed.
     */
    public static com.galnevex.businesssdk.player.IAidlPlayerListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.galnevex.businesssdk.player.IAidlPlayerListener))) {
        return ((com.galnevex.businesssdk.player.IAidlPlayerListener)iin);
      }
      return new com.galnevex.businesssdk.player.IAidlPlayerListener.Stub.Proxy(obj);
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
        case TRANSACTION_onListCompletion:
        {
          data.enforceInterface(descriptor);
          this.onListCompletion();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrackBuffering:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onTrackBuffering(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrackChanged:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.Playable _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galnevex.businesssdk.player.entity.Playable.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.onTrackChanged(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrackCompletion:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.onTrackCompletion();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_onTrackPause:
        {
          data.enforceInterface(descriptor);
          this.onTrackPause();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrackProgress:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onTrackProgress(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrackStart:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.onTrackStart();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_onTrackStop:
        {
          data.enforceInterface(descriptor);
          this.onTrackStop();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrackStreamError:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onTrackStreamError(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.galnevex.businesssdk.player.IAidlPlayerListener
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
      @Override public void onListCompletion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onListCompletion, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTrackBuffering(int progress) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(progress);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackBuffering, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTrackChanged(com.galnevex.businesssdk.player.entity.Playable playable, boolean isNext) throws android.os.RemoteException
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
          _data.writeInt(((isNext)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean onTrackCompletion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackCompletion, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void onTrackPause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackPause, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTrackProgress(int total, int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(total);
          _data.writeInt(position);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackProgress, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean onTrackStart() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackStart, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void onTrackStop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTrackStreamError(int errorCode, int errorExtra) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errorCode);
          _data.writeInt(errorExtra);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrackStreamError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_onListCompletion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onTrackBuffering = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onTrackChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onTrackCompletion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onTrackPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onTrackProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onTrackStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onTrackStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_onTrackStreamError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
  }
  public void onListCompletion() throws android.os.RemoteException;
  public void onTrackBuffering(int progress) throws android.os.RemoteException;
  public void onTrackChanged(com.galnevex.businesssdk.player.entity.Playable playable, boolean isNext) throws android.os.RemoteException;
  public boolean onTrackCompletion() throws android.os.RemoteException;
  public void onTrackPause() throws android.os.RemoteException;
  public void onTrackProgress(int total, int position) throws android.os.RemoteException;
  public boolean onTrackStart() throws android.os.RemoteException;
  public void onTrackStop() throws android.os.RemoteException;
  public void onTrackStreamError(int errorCode, int errorExtra) throws android.os.RemoteException;
}
