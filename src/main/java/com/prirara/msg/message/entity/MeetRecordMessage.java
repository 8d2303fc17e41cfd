/*
 * Represents a face-to-face meeting record in one fixed session. It is built either from a
 * UserEntity plus a duration, or from a stored MessageEntity. The first path writes the user into
 * senderInfo and the duration into ext with ExtraJsonBuilder; the second parses those two JSON
 * strings back into nickName, avatar and duration.
 */
package com.prirara.msg.message.entity;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ExtraJsonBuilder;

/**
 * 面对面记录消息
 */

public class MeetRecordMessage extends MessageEntity {

    private long duration;
    private String nickName;
    private String avatar;

    public MeetRecordMessage(UserEntity userEntity, long duration, long create,long serverTime,long localMsgId) {
        super();

        this.setCreated(create);
        this.setServerTime(serverTime);

        // Stores 1, the value getMsgType returns for this class.
        this.setMsgType(getMsgType());

        this.setSessionKey(buildSessionKey(true));
        this.setLocalMsgId(localMsgId);

        this.setSenderInfo(ExtraJsonBuilder.buildUserJson(userEntity));
        this.setToId(userEntity.getUserId());
        this.setExt(ExtraJsonBuilder.buildDurationJson(duration));

        this.duration = duration;
        // The avatar is taken from peerKey, which is where fromUserInfo keeps UserInfo.avatar.
        avatar = userEntity.getPeerKey();
        nickName = userEntity.getNickname();
    }

    public MeetRecordMessage(MessageEntity entity) {
        super();

        this.setCreated(entity.getCreated());
        this.setServerTime(entity.getServerTime());

        this.setMsgType(entity.getMsgType());

        this.setSessionKey(entity.getSessionKey());
        this.setLocalMsgId(entity.getLocalMsgId());
        this.setSenderInfo(entity.getSenderInfo());
        this.setToId(entity.getToId());
        this.setExt(entity.getExt());

        try {
            // Both JSON objects are built before any field is set, so invalid senderInfo or ext
            // leaves nickName, avatar and duration all unset. If ext lacks the duration key,
            // getLong throws after the names are read, so the names are kept and duration stays 0.
            JSONObject js = new JSONObject(entity.getSenderInfo());
            JSONObject duration = new JSONObject(entity.getExt());

            nickName = js.optString("nick_name", null);
            avatar = js.optString("avatar", null);
            this.duration = duration.getLong("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String buildSessionKey(boolean isSend) {
        return EntityChangeEngine.getSessionKey(1003L, 1003);
    }

    @Override
    public Integer getMsgType() {
        return 1;
    }

    public long getDuration() {
        return duration;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }
}
