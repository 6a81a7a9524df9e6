package com.melnetor.radio.netty;

public enum NetState {
    CLOSED_SOCKET,//连接已断开
    CONNECTING,  //连接服务器中
    CONNECTED,   //连接服务器成功
    CONNECT_FAILED,//连接服务器失败
    TOKEN_SUCCESS,//OhPlay 成功鉴权
    TOKEN_FAILED//OhPlay 鉴权失败
}
