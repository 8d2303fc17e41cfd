/*
 * Wraps a stored MessageEntity as a comment record. The constructor copies the message fields,
 * then reads tags from the text content and the sender's nickname and avatar from the senderInfo
 * JSON. The overrides, not the copied values, fix the type and session key.
 */
package com.prirara.msg.message.entity;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MessageConverter;

/**
 * 评论消息
 */

public class CommentRecordMessage extends MessageEntity {

    private String nickName;
    private String avatar;
    private List<String> tags;

    public CommentRecordMessage(MessageEntity entity) {
        super();

        this.setCreated(entity.getCreated());
        this.setServerTime(entity.getServerTime());

        this.setMsgId(entity.getMsgId());
        this.setMsgType(entity.getMsgType());

        this.setSessionKey(entity.getSessionKey());
        this.setLocalMsgId(entity.getLocalMsgId());
        this.setSenderInfo(entity.getSenderInfo());

        this.setToId(entity.getToId());
        this.setExt(entity.getExt());

        this.setServerTime(entity.getServerTime());
        this.setFromId(entity.getFromId());
        this.setTextContent(entity.getTextContent());

        try {
            // Tags are parsed before the JSON. If senderInfo is not valid JSON, the tags are kept
            // while nickName and avatar stay null.
            tags = MessageConverter.parseTags(entity.getTextContent());
            JSONObject js = new JSONObject(entity.getSenderInfo());
            // A key that is absent leaves only its own field null; the other fields are still read.
            nickName = js.optString("nick_name", null);
            avatar = js.optString("avatar", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String buildSessionKey(boolean isSend) {
        // isSend is ignored, so every comment record goes to one fixed session.
        return EntityChangeEngine.getSessionKey(1003L, 1003);
    }

    @Override
    public Integer getMsgType() {
        // Always 1029, even though the constructor stored the source entity's type through
        // setMsgType.
        return 1029;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public List<String> getTags() {
        return tags;
    }
}
