/*
 * Holds one TTS message and converts it to and from JSON under the keys sMsgId, sTaskId, sTextstr
 * and bEnd.
 */
package com.tencent.ai.sdk.tts;

import org.json.JSONObject;

/**
 * TTS消息
 */
public class TtsMessage {
    /** tts消息id */
    public int msgId = -1;
    /** 任务id */
    public int taskId = -1;
    /** tts播报的文本内容 */
    public String text = "";
    /** 判断回包是否结束，true为结束，false为未结束 */
    public boolean isEnd = false;

    /**
     * Parse errors are swallowed. Fields read before the failing key keep their parsed values and
     * the rest keep their defaults; for example, a missing bEnd leaves isEnd false.
     */
    public TtsMessage(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            msgId = obj.getInt("sMsgId");
            taskId = obj.getInt("sTaskId");
            text = obj.getString("sTextstr");
            isEnd = obj.getBoolean("bEnd");
        } catch (Exception e) {
        }
    }

    public TtsMessage(int msgId, int taskId, String text, boolean isEnd) {
        this.msgId = msgId;
        this.taskId = taskId;
        this.text = text;
        this.isEnd = isEnd;
    }

    /**
     * Put errors are swallowed, so the output holds every key written before the failure.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sMsgId", msgId);
            obj.put("sTaskId", taskId);
            obj.put("sTextstr", text);
            obj.put("bEnd", isEnd);
        } catch (Exception e) {
        }
        return obj.toString();
    }

}
