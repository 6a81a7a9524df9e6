package com.jieli.jlspeex.utils;

/**
 * Speex编解码状态: state 1 开始, 2 结束, -1 出错; result 结果; errCode 错误码; content 输出路径或错误信息
 */
public class SpeexState {
    private final int state;
    private final int result;
    private final int errCode;
    private final String content;

    public SpeexState(int state, int result, int errCode, String content) {
        this.state = state;
        this.result = result;
        this.errCode = errCode;
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public int getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SpeexState{state=" + state + ", result=" + result + ", errCode=" + errCode + ", content='" + content + "'}";
    }
}
