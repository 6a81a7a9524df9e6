package com.tencent.ai.sdk.common;

import org.json.JSONObject;

public class ModeMessage {
    /**
     * 模式
     */
    public final int mode;

    /**
     * 消息 id
     */
    public final int msgId;

    /**
     * 额外信息
     */
    public final String extraMsg;

    /**
     * ModeMessage
     * @param mode 模式
     * @param msgId 消息 id
     * @param extraMsg 额外信息
     */
    public ModeMessage(int mode, int msgId, String extraMsg) {
        this.mode = mode;
        this.msgId = msgId;
        this.extraMsg = extraMsg;
    }

    /**
     * 转成JSON字符串
     * @return 返回JSON字符串
     */
    public String toJson() {
        // A failed put is swallowed, so the result may omit fields but is always a JSON object
        // string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iMode", mode);
            jsonObject.put("rMsgId", msgId);
            jsonObject.put("extraMsg", extraMsg);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    /**
     * 转成 ModeMessage 对象
     * @param message JSON 字符串
     * @return 转换后的 ModeMessage
     */
    public static ModeMessage fromJson(String message) {
        // Missing keys read as 0 or an empty string; only text that is not a JSON object makes
        // this return null.
        try {
            JSONObject json = new JSONObject(message);
            int mode = json.optInt("iMode");
            int msgId = json.optInt("rMsgId");
            String extraMsg = json.optString("extraMsg");
            return new ModeMessage(mode, msgId, extraMsg);
        } catch (Exception e) {
            return null;
        }
    }
}
