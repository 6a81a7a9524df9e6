/*
 * Runs the transport side of an upgrade over a GATT client: connecting, sending commands and image
 * data with retries, and reacting to device notifications. connect, sendCommand and sendData write
 * through one GattClient, while responseCallback receives its status and data events and wakes
 * waiting threads through connectionLock, responseLock and stateLock. loadImageFiles fills the
 * list of image streams and selects the current one through prepareCurrentImage, and
 * sendImageBlock then reads from that current stream. Errors travel in errorState, which the
 * callback can set during a send and which the send methods turn into an UpgradeException.
 */
package com.caltenex.upgrade;

import android.content.Context;

import com.caltenex.callback.ThreadCallback;
import com.caltenex.exception.UpgradeException;
import com.caltenex.image.LoadParams;
import com.caltenex.loader.ImageLoader;
import com.caltenex.log.Logger;
import com.caltenex.model.CommandSender;
import com.caltenex.model.Connector;
import com.caltenex.model.TransferMode;
import com.caltenex.task.UpgradeTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseUpgrader extends UpgradeTask {
  public CommandSender uploadProgress;
  /**
   * Guarded by stateLock; the notification handler sets it and calls notifyAll on that lock.
   */
  public boolean busy;
  public GattClient gattClient;
  public Object stateLock = new Object();
  /**
   * Defaults that initialize replaces with configured values; connect passes both to the client.
   */
  public int maxPacketSize = 130;
  public int retryCount = 2;

  public ResponseCallback responseCallback = new ResponseCallback() {
    @Override
    public void onStatus(int status) {
      super.onStatus(status);
      if (status == 768) {
        synchronized (connectionLock) {
          connectionCallbackReceived = true;
          connectionLock.notifyAll();
        }
      } else if (status == 0) {
        synchronized (connectionLock) {
          connectionCallbackReceived = true;
          connectionLock.notifyAll();
        }
      }
    }

    @Override
    public void onData(byte[] data) {
      super.onData(data);

      // Fewer than four bytes parse to null and the event is dropped.
      UpgradePacket packet = UpgradePacket.parse(data);
      if (packet == null) {
        return;
      }

      switch (packet.type) {
        case 1:
          // The whole raw array, type header included, is stored before the flag is raised under
          // responseLock, so a waiter woken by the flag sees the data.
          responseData = data;

          synchronized (responseLock) {
            responseReceived = true;
            responseLock.notifyAll();
          }
          break;
        case 2:
          // no action for this type
          break;
        case 3:
          errorState = 517;
          synchronized (stateLock) {
            busy = false;
            stateLock.notifyAll();
          }
          break;
        case 4:

          // The first four payload bytes are read as a little-endian count and reported to the
          // threadCallback through the upload progress.
          ByteBuffer buffer = ByteBuffer.wrap(packet.payload);
          buffer.order(ByteOrder.LITTLE_ENDIAN);

          if (buffer.remaining() >= 4) {
            int receivedPacketSize = buffer.getInt(0);
            getUploadProgress().updateBytesSent(receivedPacketSize);
            notifyThreadCallback();
          }
          break;
        case 5:
          errorState = 517;
          synchronized (stateLock) {
            busy = true;
            stateLock.notifyAll();
          }
          break;
        case 10:
          ByteBuffer buffErrorCode = ByteBuffer.wrap(packet.payload);
          buffErrorCode.order(ByteOrder.LITTLE_ENDIAN);

          if (buffErrorCode.remaining() >= 4) {
            // With fewer than four payload bytes, the previous errorState is kept and only logged.
            errorState = buffErrorCode.getInt(0);
          }

          Logger.info(String.format("mErrorState=0x%04X", errorState));

          synchronized (stateLock) {
            busy = false;
            stateLock.notifyAll();
          }
          break;
        default:
          responseData = data;
          synchronized (responseLock) {
            responseReceived = true;
            responseLock.notifyAll();
          }
          break;
      }
    }
  };

  public BaseUpgrader(Context context, Connector connector, final ThreadCallback threadCallback) {
    super(context, connector, threadCallback);
    // Runs after the parent constructor, so config values and the GATT client are ready before any
    // other call.
    initialize();
  }

  @Override
  public void initialize() {
    super.initialize();
    uploadProgress = new CommandSender();

    busy = false;
    transferMode = new TransferMode(2);
    // Overrides the field defaults of 130 and 2 with configured values.
    maxPacketSize = getConfig().getMaxPacketSize();
    retryCount = getConfig().getRetryCount();
    getGattClient();
  }

  /**
   * @return 0 means OK,other is error.
   */
  @Override
  public int prepare() {
    int ret = super.prepare();
    if (ret != 0) {
      return ret;
    }

    // Registered only when the parent preparation returns 0; any other code is returned unchanged.
    getGattClient().setCallback(responseCallback);
    return 0;
  }


  public boolean isNotAborted() {
    return !aborted;
  }

  /*
   * Disconnects the GATT client unless it is already disconnected.
   */
  public void disconnect2() {
    // States 0 and 1280 count as disconnected, and nothing is sent.
    if ((connectionState == 0)
        || connectionState == 1280) {
      Logger.debug(tag, "already disconnect");
      return;
    }

    if (gattClient != null) {
      // Marks the connection as disconnecting before the request, then blocks in
      // waitUntilDisconnected.
      setConnectionState(1024);
      Logger.debug(tag, "disconnect()");
      gattClient.disconnect();
      waitUntilDisconnected();
    } else {
      Logger.debug(tag, "gatt == null");
      setConnectionState(0);
    }
  }

  public CommandSender getUploadProgress() {
    if (progress == null) {
      uploadProgress = new CommandSender();
    }

    return uploadProgress;
  }

  public GattClient getGattClient() {
    if (gattClient == null) {
      gattClient = GattClient.getInstance(context);
      gattClient.setCallback(responseCallback);
    }

    return gattClient;
  }

  public boolean isRetryable(int state) {
    // Retryable when bit 0x800 is clear, e.g. 267 (0x10B) gives true.
    return (state & 0x800) == 0;
  }

  public void prepareCurrentImage() {
    int totalImageFileNumber = getProgress().getTotalImageCount();
    int curImageIndex = getProgress().getCurrentImageIndex();
    // Range check for mCurrentUploadImageFileIndex
    if (curImageIndex < 0 || curImageIndex >= totalImageFileNumber) {
      Logger.debug("invalid mCurrentUploadImageFileIndex: " + curImageIndex + ", reset to 0");
      curImageIndex = 0;
    }

    // Both progress objects get the same index so parent and upload progress stay in step.
    getProgress().setCurrentImageIndex(curImageIndex);
    getUploadProgress().setCurrentImageIndex(curImageIndex);

    curBinInputStream = pendingImageInputStreams.get(curImageIndex);

    if (curBinInputStream != null) {
      Logger.debug(String.format("mCurBinInputStream's binId=0x%04X", curBinInputStream.getBinId()));

      getProgress().setImageInfo(curBinInputStream.getImageId(), curBinInputStream.getImageVersion(),
          curBinInputStream.getImageSize(), getConfig().isBreakpointResumeEnabled());
      getUploadProgress().setImageInfo(curBinInputStream.getImageId(), curBinInputStream.getImageVersion(),
          curBinInputStream.getImageSize(), getConfig().isBreakpointResumeEnabled());
    } else {
      Logger.error("mCurBinInputStream == null");
    }

    // The following image is preloaded as nextBinInputStream; the last image leaves it null, e.g.
    // total 3 and index 2 give null.
    if (++curImageIndex < totalImageFileNumber) {
      nextBinInputStream = pendingImageInputStreams.get(curImageIndex);
    } else {
      nextBinInputStream = null;
    }
  }

  public boolean sendCommand(int protocolType, byte[] args) throws UpgradeException {
    if (aborted) {
      throw new UpgradeException("user aborted", 4128);
    }

    writeSucceeded = false;
    boolean result = false;
    // Loops until a write succeeds; after a failure it waits 1000 ms and checks for abort again.
    for (int i = 0; !writeSucceeded; i++) {
      writeSucceeded = false;

      // send failed last time, re-send just wait some time
      if (i > 0) {
        try {
          Logger.info(tag, "re-send command just wait a while");
          Thread.sleep(1000);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }

        if (aborted) {
          throw new UpgradeException("user aborted", 4128);
        }
      }


      result = getGattClient().writeCommand(protocolType, args);
      if (!result) {
        Logger.error("writePacket failed");
        // A failed write is retried; error 267 is set only when the fifth attempt (i > 3) fails.
        if (i > 3) {
          errorState = 267;
        }
        needResend = true;
        result = false;
      } else {
        writeSucceeded = true;
        needResend = false;
      }

      if (errorState == 0 && !writeSucceeded && i > 3) {
        Logger.warn("send command reach max try time");
        errorState = 268;
      }


      // Also throws if the callback set errorState (e.g. 517) during this attempt, even after a
      // successful write.
      if (errorState != 0) {
        throw new UpgradeException("Error while send command", errorState);
      }
    }

    return result;
  }

  public boolean sendData(byte[] value, int size, boolean isIgnoreUserAbort) throws UpgradeException {
    // isIgnoreUserAbort skips only this first abort check; retries still throw when aborted.
    if (!isIgnoreUserAbort && aborted) {
      throw new UpgradeException("user aborted", 4128);
    }
    boolean result = false;
    // Null data or a negative size returns false without writing.
    if (value == null || size < 0) {
      Logger.error("value == null || size < 0");
      return result;
    }

    needResend = true;

    // Same retry rule as sendCommand: a wait of 1000 ms between attempts and error 267 on the
    // fifth failed write.
    for (int i = 0; needResend; i++) {
      writeSucceeded = false;

      // send failed last time, re-send just wait some time
      if (i > 0) {
        try {
          Logger.debug(tag, "re-send command just wait a while");
          Thread.sleep(1000);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }

        if (aborted) {
          throw new UpgradeException("user aborted", 4128);
        }
      }

      result = getGattClient().writePacket(value, size);
      if (!result) {
        Logger.error("writePacket failed");
        if (i > 3) {
          errorState = 267;
        }
        needResend = true;
        result = false;
      } else {
        writeSucceeded = true;
        needResend = false;
      }

      if (errorState == 0 && !writeSucceeded && i > 3) {
        Logger.warn("send command reach max try time");
        errorState = 268;
      }

      if (errorState != 0) {
        throw new UpgradeException("Error while send command", errorState);
      }
    }

    return result;
  }

  public int connect(String address) {
    // The state, error code and callback flag are reset first so that results from an earlier
    // attempt don't count.
    setConnectionState(256);

    errorState = 0;
    connectionCallbackReceived = false;

    // connect to the device gatt
    Logger.debug(tag, "Connecting to device..." + address);

    // already connected
    if (getGattClient().connect(address, maxPacketSize, retryCount) == 1) {
      Logger.debug("already connected");
      return 0;
    }

    // wait the callback connect
    try {
      synchronized (connectionLock) {
        // The flag is checked under the lock, so a callback that came before this point skips the
        // wait instead of being missed.
        if (!connectionCallbackReceived && errorState == 0) {
          Logger.debug(tag, "wait for connect gatt for 32000 ms");
          connectionLock.wait(32000L);
        }
      }
    } catch (final InterruptedException e) {
      Logger.warn("Sleeping interrupted : " + e.toString());
      errorState = 259;
    }


    // Check whether connected successfully the device
    if (errorState == 0 && !connectionCallbackReceived) {
      Logger.error("wait for connect, but can not connect with no callback");
      errorState = 260;
    } else if (errorState == 0 && connectionState != 514) {
      Logger.error("connect with some error, please check. mConnectionState=" + connectionState);
      errorState = 264;
    }


    if (errorState == 0) {
      Logger.info(tag, "connected the device which going to upgrade");
    }

    return errorState;
  }

  public void loadImageFiles() throws UpgradeException {
    // The previous current stream is closed before the list is replaced.
    closeInputStream((InputStream) curBinInputStream);


    pendingImageInputStreams =
        ImageLoader.loadImages(new LoadParams.Builder().setFilePath(getConfig().getFilePath())
            .setFileLocation(getConfig().getFileLocation())
            .setDeviceInfo(deviceInfo).setFileSuffix(getConfig().getFileSuffix()).setContext(context)
            .setIcType(icType)
            .setSectionSizeCheckEnabled(getConfig().isSectionSizeCheckEnabled()).setHeaderCheckEnabled(false)
            .setVersionCheckEnabled(false).setIgnoreException(false).build());

    // An empty or null result throws code 4097.
    if (pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0) {
      Logger.error("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
      throw new UpgradeException("laod image file error", 4097);
    }

    // Totals are set before prepareCurrentImage, because it range-checks the index against them.
    getProgress().setTotalImageCount(pendingImageInputStreams.size());
    getUploadProgress().setTotalImageCount(pendingImageInputStreams.size());

    prepareCurrentImage();
  }

  public void sendImageBlock(int size, boolean isIgnoreUserAbort) {
    int len = 0;
    try {
      if (size != 0) {
        // 12 is taken off the requested size, with 0 as the floor, e.g. 20 reads 8 bytes and 5
        // reads 0.
        size = Math.max(size - 12, 0);
        byte[] data = new byte[(getProgress().getBufferSize())];
        // With isIgnoreUserAbort, readPacket is used instead of read.
        len =
            isIgnoreUserAbort ? curBinInputStream.readPacket(data, size) : curBinInputStream.read(data, 0, size);
        sendData(data, len, isIgnoreUserAbort);
      }
      // Reached only if sendData didn't throw; exceptions are logged and swallowed, so the caller
      // gets no failure signal.
      getProgress().updateBytesSent(len);
    } catch (UpgradeException e) {
      Logger.warn(e.toString());
    } catch (IOException e) {
      Logger.warn(e.toString());
    }
  }

  public void terminateConnection(int state) {
    // state is only logged; unlike disconnect2, this neither changes connectionState nor waits.
    Logger.debug(tag, String.format("terminateConnection, error = 0x%04X", state));
    GattClient client = getGattClient();
    client.disconnect();
  }

  public void notifyThreadCallback() {
    if (threadCallback != null) {
      // Reports the upload progress, not the parent progress.
      threadCallback.onProgressChanged(getUploadProgress());
    } else {
      Logger.debug("no ThreadCallback registed ");
    }
  }
}
