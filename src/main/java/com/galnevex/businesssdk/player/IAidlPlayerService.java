/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.galnevex.businesssdk.player;
public interface IAidlPlayerService extends android.os.IInterface
{
  /** Default implementation for IAidlPlayerService. */
  public static class Default implements com.galnevex.businesssdk.player.IAidlPlayerService
  {
    @Override public void addMediaSource(com.galnevex.businesssdk.player.entity.SleepPlayInfo sleepPlayInfo) throws android.os.RemoteException
    {
    }
    @Override public void addPlaylist(boolean append, java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables) throws android.os.RemoteException
    {
    }
    @Override public int getAudioSessionId() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public java.lang.String getCurrentAlbumTag() throws android.os.RemoteException
    {
      return null;
    }
    @Override public int getCurrentPlayDuration() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getCurrentPlayProgress() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public com.galnevex.businesssdk.player.entity.Playable getCurrentPlayable() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.galnevex.businesssdk.player.entity.PlaylistPage getCurrentPlaylistPage() throws android.os.RemoteException
    {
      return null;
    }
    @Override public int getCurrentPosition() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public byte getCurrentType() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public com.galnevex.businesssdk.player.entity.Playable getNextPlayable() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.galnevex.businesssdk.player.entity.PlaybackMode getPlaybackMode() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.util.List<com.galnevex.businesssdk.player.entity.Playable> getPlaylist() throws android.os.RemoteException
    {
      return null;
    }
    @Override public int getPlaylistSize() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public com.galnevex.businesssdk.player.entity.Playable getPrePlayable() throws android.os.RemoteException
    {
      return null;
    }
    @Override public float getSpeed() throws android.os.RemoteException
    {
      return 0.0f;
    }
    @Override public float getVolume() throws android.os.RemoteException
    {
      return 0.0f;
    }
    @Override public float getVolumeWithIndex(int index) throws android.os.RemoteException
    {
      return 0.0f;
    }
    @Override public boolean isDeviceMuted() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isPlayDuration() throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean isPlaying() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void next() throws android.os.RemoteException
    {
    }
    @Override public void pause() throws android.os.RemoteException
    {
    }
    @Override public void play() throws android.os.RemoteException
    {
    }
    @Override public void prev() throws android.os.RemoteException
    {
    }
    @Override public void releasePlayer() throws android.os.RemoteException
    {
    }
    @Override public void removeAllMediaSource() throws android.os.RemoteException
    {
    }
    @Override public void removeMediaSource(int index) throws android.os.RemoteException
    {
    }
    @Override public void seekTo(int progress) throws android.os.RemoteException
    {
    }
    @Override public void setDeviceMuted(boolean muted) throws android.os.RemoteException
    {
    }
    @Override public void setIInterceptor(com.galnevex.businesssdk.player.IAIDLInterceptor iPlayerInterceptor) throws android.os.RemoteException
    {
    }
    @Override public void setListener(com.galnevex.businesssdk.player.IAidlPlayerListener listener) throws android.os.RemoteException
    {
    }
    @Override public void setPlaybackMode(com.galnevex.businesssdk.player.entity.PlaybackMode mode) throws android.os.RemoteException
    {
    }
    @Override public void setPlaylist(java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables, com.galnevex.businesssdk.player.entity.PlaylistPage page, java.lang.String tag, byte type) throws android.os.RemoteException
    {
    }
    @Override public void setPlaylistOnly(java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables) throws android.os.RemoteException
    {
    }
    @Override public void setSpeed(float speed) throws android.os.RemoteException
    {
    }
    @Override public void setSpeedWithSetting(float speed, boolean fromUser) throws android.os.RemoteException
    {
    }
    @Override public void setVolume(float left, float right) throws android.os.RemoteException
    {
    }
    @Override public void setVolumeWithIndex(int streamType, float leftVolume, float rightVolume) throws android.os.RemoteException
    {
    }
    @Override public void skipTo(int index, boolean playWhenReady) throws android.os.RemoteException
    {
    }
    @Override public void stop() throws android.os.RemoteException
    {
    }
    @Override public boolean toggle() throws android.os.RemoteException
    {
      return false;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.galnevex.businesssdk.player.IAidlPlayerService
  {
    private static final java.lang.String DESCRIPTOR = "com.galnevex.businesssdk.player.IAidlPlayerService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.galnevex.businesssdk.player.IAidlPlayerService interface,
     * generating a proxy if needed.
     */
    public static com.galnevex.businesssdk.player.IAidlPlayerService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.galnevex.businesssdk.player.IAidlPlayerService))) {
        return ((com.galnevex.businesssdk.player.IAidlPlayerService)iin);
      }
      return new com.galnevex.businesssdk.player.IAidlPlayerService.Stub.Proxy(obj);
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
        case TRANSACTION_addMediaSource:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.SleepPlayInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galnevex.businesssdk.player.entity.SleepPlayInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.addMediaSource(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addPlaylist:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          java.util.List<com.galnevex.businesssdk.player.entity.Playable> _arg1;
          _arg1 = data.createTypedArrayList(com.galnevex.businesssdk.player.entity.Playable.CREATOR);
          this.addPlaylist(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getAudioSessionId:
        {
          data.enforceInterface(descriptor);
          int _result = this.getAudioSessionId();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentAlbumTag:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getCurrentAlbumTag();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getCurrentPlayDuration:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPlayDuration();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentPlayProgress:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPlayProgress();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentPlayable:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.Playable _result = this.getCurrentPlayable();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getCurrentPlaylistPage:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.PlaylistPage _result = this.getCurrentPlaylistPage();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getCurrentPosition:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPosition();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentType:
        {
          data.enforceInterface(descriptor);
          byte _result = this.getCurrentType();
          reply.writeNoException();
          reply.writeByte(_result);
          return true;
        }
        case TRANSACTION_getNextPlayable:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.Playable _result = this.getNextPlayable();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getPlaybackMode:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.PlaybackMode _result = this.getPlaybackMode();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getPlaylist:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.galnevex.businesssdk.player.entity.Playable> _result = this.getPlaylist();
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_getPlaylistSize:
        {
          data.enforceInterface(descriptor);
          int _result = this.getPlaylistSize();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPrePlayable:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.Playable _result = this.getPrePlayable();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getSpeed:
        {
          data.enforceInterface(descriptor);
          float _result = this.getSpeed();
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_getVolume:
        {
          data.enforceInterface(descriptor);
          float _result = this.getVolume();
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_getVolumeWithIndex:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          float _result = this.getVolumeWithIndex(_arg0);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_isDeviceMuted:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isDeviceMuted();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isPlayDuration:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPlayDuration();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isPlaying:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPlaying();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_next:
        {
          data.enforceInterface(descriptor);
          this.next();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pause:
        {
          data.enforceInterface(descriptor);
          this.pause();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_play:
        {
          data.enforceInterface(descriptor);
          this.play();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_prev:
        {
          data.enforceInterface(descriptor);
          this.prev();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_releasePlayer:
        {
          data.enforceInterface(descriptor);
          this.releasePlayer();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeAllMediaSource:
        {
          data.enforceInterface(descriptor);
          this.removeAllMediaSource();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeMediaSource:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.removeMediaSource(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_seekTo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.seekTo(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setDeviceMuted:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setDeviceMuted(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setIInterceptor:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.IAIDLInterceptor _arg0;
          _arg0 = com.galnevex.businesssdk.player.IAIDLInterceptor.Stub.asInterface(data.readStrongBinder());
          this.setIInterceptor(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setListener:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.IAidlPlayerListener _arg0;
          _arg0 = com.galnevex.businesssdk.player.IAidlPlayerListener.Stub.asInterface(data.readStrongBinder());
          this.setListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPlaybackMode:
        {
          data.enforceInterface(descriptor);
          com.galnevex.businesssdk.player.entity.PlaybackMode _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.galnevex.businesssdk.player.entity.PlaybackMode.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setPlaybackMode(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPlaylist:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.galnevex.businesssdk.player.entity.Playable> _arg0;
          _arg0 = data.createTypedArrayList(com.galnevex.businesssdk.player.entity.Playable.CREATOR);
          com.galnevex.businesssdk.player.entity.PlaylistPage _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.galnevex.businesssdk.player.entity.PlaylistPage.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          java.lang.String _arg2;
          _arg2 = data.readString();
          byte _arg3;
          _arg3 = data.readByte();
          this.setPlaylist(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPlaylistOnly:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.galnevex.businesssdk.player.entity.Playable> _arg0;
          _arg0 = data.createTypedArrayList(com.galnevex.businesssdk.player.entity.Playable.CREATOR);
          this.setPlaylistOnly(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setSpeed:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          this.setSpeed(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setSpeedWithSetting:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.setSpeedWithSetting(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setVolume:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          float _arg1;
          _arg1 = data.readFloat();
          this.setVolume(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setVolumeWithIndex:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          float _arg1;
          _arg1 = data.readFloat();
          float _arg2;
          _arg2 = data.readFloat();
          this.setVolumeWithIndex(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_skipTo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.skipTo(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stop:
        {
          data.enforceInterface(descriptor);
          this.stop();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_toggle:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.toggle();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.galnevex.businesssdk.player.IAidlPlayerService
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
      @Override public void addMediaSource(com.galnevex.businesssdk.player.entity.SleepPlayInfo sleepPlayInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((sleepPlayInfo!=null)) {
            _data.writeInt(1);
            sleepPlayInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_addMediaSource, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void addPlaylist(boolean append, java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((append)?(1):(0)));
          _data.writeTypedList(playables);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addPlaylist, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getAudioSessionId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAudioSessionId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getCurrentAlbumTag() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentAlbumTag, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getCurrentPlayDuration() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlayDuration, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getCurrentPlayProgress() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlayProgress, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.galnevex.businesssdk.player.entity.Playable getCurrentPlayable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.galnevex.businesssdk.player.entity.Playable _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlayable, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.galnevex.businesssdk.player.entity.Playable.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.galnevex.businesssdk.player.entity.PlaylistPage getCurrentPlaylistPage() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.galnevex.businesssdk.player.entity.PlaylistPage _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPlaylistPage, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.galnevex.businesssdk.player.entity.PlaylistPage.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getCurrentPosition() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte getCurrentType() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        byte _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentType, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readByte();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.galnevex.businesssdk.player.entity.Playable getNextPlayable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.galnevex.businesssdk.player.entity.Playable _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getNextPlayable, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.galnevex.businesssdk.player.entity.Playable.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.galnevex.businesssdk.player.entity.PlaybackMode getPlaybackMode() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.galnevex.businesssdk.player.entity.PlaybackMode _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaybackMode, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.galnevex.businesssdk.player.entity.PlaybackMode.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.util.List<com.galnevex.businesssdk.player.entity.Playable> getPlaylist() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.List<com.galnevex.businesssdk.player.entity.Playable> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaylist, _data, _reply, 0);
          _reply.readException();
          _result = _reply.createTypedArrayList(com.galnevex.businesssdk.player.entity.Playable.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getPlaylistSize() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPlaylistSize, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.galnevex.businesssdk.player.entity.Playable getPrePlayable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.galnevex.businesssdk.player.entity.Playable _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPrePlayable, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.galnevex.businesssdk.player.entity.Playable.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float getSpeed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSpeed, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float getVolume() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getVolume, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float getVolumeWithIndex(int index) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(index);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getVolumeWithIndex, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isDeviceMuted() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isDeviceMuted, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isPlayDuration() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPlayDuration, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isPlaying() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void next() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void pause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void play() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void prev() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_prev, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void releasePlayer() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_releasePlayer, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeAllMediaSource() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeAllMediaSource, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeMediaSource(int index) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(index);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeMediaSource, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void seekTo(int progress) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(progress);
          boolean _status = mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setDeviceMuted(boolean muted) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((muted)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceMuted, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setIInterceptor(com.galnevex.businesssdk.player.IAIDLInterceptor iPlayerInterceptor) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((iPlayerInterceptor!=null))?(iPlayerInterceptor.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setIInterceptor, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setListener(com.galnevex.businesssdk.player.IAidlPlayerListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPlaybackMode(com.galnevex.businesssdk.player.entity.PlaybackMode mode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((mode!=null)) {
            _data.writeInt(1);
            mode.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPlaybackMode, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPlaylist(java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables, com.galnevex.businesssdk.player.entity.PlaylistPage page, java.lang.String tag, byte type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedList(playables);
          if ((page!=null)) {
            _data.writeInt(1);
            page.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeString(tag);
          _data.writeByte(type);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPlaylist, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPlaylistOnly(java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedList(playables);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPlaylistOnly, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setSpeed(float speed) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(speed);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSpeed, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setSpeedWithSetting(float speed, boolean fromUser) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(speed);
          _data.writeInt(((fromUser)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSpeedWithSetting, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setVolume(float left, float right) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(left);
          _data.writeFloat(right);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVolume, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setVolumeWithIndex(int streamType, float leftVolume, float rightVolume) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(streamType);
          _data.writeFloat(leftVolume);
          _data.writeFloat(rightVolume);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVolumeWithIndex, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void skipTo(int index, boolean playWhenReady) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(index);
          _data.writeInt(((playWhenReady)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_skipTo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean toggle() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_toggle, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    static final int TRANSACTION_addMediaSource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_addPlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getAudioSessionId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getCurrentAlbumTag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getCurrentPlayDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getCurrentPlayProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getCurrentPlayable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getCurrentPlaylistPage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getCurrentType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getNextPlayable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getPlaybackMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getPlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getPlaylistSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_getPrePlayable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_getSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_getVolumeWithIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_isDeviceMuted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_isPlayDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_next = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_prev = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_releasePlayer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_removeAllMediaSource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_removeMediaSource = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_setDeviceMuted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_setIInterceptor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_setListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_setPlaybackMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_setPlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_setPlaylistOnly = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_setSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_setSpeedWithSetting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_setVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_setVolumeWithIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_skipTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_toggle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
  }
  public void addMediaSource(com.galnevex.businesssdk.player.entity.SleepPlayInfo sleepPlayInfo) throws android.os.RemoteException;
  public void addPlaylist(boolean append, java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables) throws android.os.RemoteException;
  public int getAudioSessionId() throws android.os.RemoteException;
  public java.lang.String getCurrentAlbumTag() throws android.os.RemoteException;
  public int getCurrentPlayDuration() throws android.os.RemoteException;
  public int getCurrentPlayProgress() throws android.os.RemoteException;
  public com.galnevex.businesssdk.player.entity.Playable getCurrentPlayable() throws android.os.RemoteException;
  public com.galnevex.businesssdk.player.entity.PlaylistPage getCurrentPlaylistPage() throws android.os.RemoteException;
  public int getCurrentPosition() throws android.os.RemoteException;
  public byte getCurrentType() throws android.os.RemoteException;
  public com.galnevex.businesssdk.player.entity.Playable getNextPlayable() throws android.os.RemoteException;
  public com.galnevex.businesssdk.player.entity.PlaybackMode getPlaybackMode() throws android.os.RemoteException;
  public java.util.List<com.galnevex.businesssdk.player.entity.Playable> getPlaylist() throws android.os.RemoteException;
  public int getPlaylistSize() throws android.os.RemoteException;
  public com.galnevex.businesssdk.player.entity.Playable getPrePlayable() throws android.os.RemoteException;
  public float getSpeed() throws android.os.RemoteException;
  public float getVolume() throws android.os.RemoteException;
  public float getVolumeWithIndex(int index) throws android.os.RemoteException;
  public boolean isDeviceMuted() throws android.os.RemoteException;
  public boolean isPlayDuration() throws android.os.RemoteException;
  public boolean isPlaying() throws android.os.RemoteException;
  public void next() throws android.os.RemoteException;
  public void pause() throws android.os.RemoteException;
  public void play() throws android.os.RemoteException;
  public void prev() throws android.os.RemoteException;
  public void releasePlayer() throws android.os.RemoteException;
  public void removeAllMediaSource() throws android.os.RemoteException;
  public void removeMediaSource(int index) throws android.os.RemoteException;
  public void seekTo(int progress) throws android.os.RemoteException;
  public void setDeviceMuted(boolean muted) throws android.os.RemoteException;
  public void setIInterceptor(com.galnevex.businesssdk.player.IAIDLInterceptor iPlayerInterceptor) throws android.os.RemoteException;
  public void setListener(com.galnevex.businesssdk.player.IAidlPlayerListener listener) throws android.os.RemoteException;
  public void setPlaybackMode(com.galnevex.businesssdk.player.entity.PlaybackMode mode) throws android.os.RemoteException;
  public void setPlaylist(java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables, com.galnevex.businesssdk.player.entity.PlaylistPage page, java.lang.String tag, byte type) throws android.os.RemoteException;
  public void setPlaylistOnly(java.util.List<com.galnevex.businesssdk.player.entity.Playable> playables) throws android.os.RemoteException;
  public void setSpeed(float speed) throws android.os.RemoteException;
  public void setSpeedWithSetting(float speed, boolean fromUser) throws android.os.RemoteException;
  public void setVolume(float left, float right) throws android.os.RemoteException;
  public void setVolumeWithIndex(int streamType, float leftVolume, float rightVolume) throws android.os.RemoteException;
  public void skipTo(int index, boolean playWhenReady) throws android.os.RemoteException;
  public void stop() throws android.os.RemoteException;
  public boolean toggle() throws android.os.RemoteException;
}
