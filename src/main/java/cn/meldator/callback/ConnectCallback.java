package cn.meldator.callback;

import java.util.UUID;

/**
 * SPP 连接状态与收到数据的回调
 */
public interface ConnectCallback {

    void onConnectionStateChanged(boolean connected);

    void onReceive(UUID uuid, byte[] data);
}
