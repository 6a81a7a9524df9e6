/*
 * Carries one protocol packet: a protobuf MsgHead plus optional raw body bytes. A separate
 * request-body slot holds either a ready ByteString or a protobuf message that is serialized when
 * read.
 */
package com.melnetor.radio.netty.entity;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;

import main.player.Magic;

public class MsgData {
    private Magic.MsgHead head;
    private byte[] body;
    private ByteString reqBody;
    AbstractMessage reqBodyMessage;

    public MsgData() {
    }

    public MsgData(Magic.MsgHead headInfo, byte[] body) {
        this.head = headInfo;
        this.body = body;
    }

    public Magic.MsgHead getHead() {
        return head;
    }

    public void setHead(Magic.MsgHead head) {
        this.head = head;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * A set message takes precedence and is serialized anew on every call. Otherwise the stored
     * ByteString is returned.
     */
    public ByteString getReqBody() {
        if(reqBodyMessage!=null){
            return reqBodyMessage.toByteString();
        }
        return reqBody;
    }

    public void setReqBody(ByteString reqBody) {
        this.reqBody = reqBody;
    }

    public AbstractMessage getReqBodyMessage() {
        return reqBodyMessage;
    }

    public void setReqBodyMessage(AbstractMessage reqBodyMessage) {
        this.reqBodyMessage = reqBodyMessage;
    }

    /**
     * Returns the head's bytes followed by the body, or the head alone when the body is null. As a
     * side effect it clears reqBody. head must be set.
     */
    public byte[] getPkgBytes() {
        reqBody = null;
        if (body == null) {
            return head.toByteArray();
        } else {
            return MagicUtil.addBytes(head.toByteArray(), body);
        }
    }
}
