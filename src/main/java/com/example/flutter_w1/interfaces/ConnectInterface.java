/*
 * Declares a single callback that receives a connection state as a key-value map.
 */
package com.example.flutter_w1.interfaces;

import java.util.Map;

/// @Description 手表连接接口类
public interface ConnectInterface {
    public void sendState(Map<String, Object> state);
}
