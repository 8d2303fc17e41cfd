/*
 * Converts incoming message data into stored entities and reads JSON fields out of message text.
 * The list methods wrap each MessageEntity in a record type. toMessageEntity turns a type-1029
 * notification into an entity under the 1002 session key, and toInvitationEntity builds an
 * invitation from a chat message's sender and invitation info.
 */
package unnamed;

import android.text.TextUtils;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.message.entity.MeetRecordMessage;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageConverter {

	public static List<MeetRecordMessage> toMeetRecords(List<MessageEntity> entities) {
		List<MeetRecordMessage> list = new ArrayList<>();
		// The result keeps the input's order and size.
		for (int i = 0, size = entities.size(); i < size; i++) {
			MessageEntity entity = entities.get(i);
			list.add(new MeetRecordMessage(entity));
		}
		return list;
	}

	public static List<CommentRecordMessage> toCommentRecords(List<MessageEntity> entities) {
		List<CommentRecordMessage> list = new ArrayList<>();
		for (int i = 0, size = entities.size(); i < size; i++) {
			MessageEntity entity = entities.get(i);
			list.add(new CommentRecordMessage(entity));
		}
		return list;
	}

	public static MessageEntity toMessageEntity(NotifyMessage entity) {
		MessageEntity msgEntity;
		UserInfo fromInfo = entity.sender;
		MessageBody body = entity.body;
		int msgType = entity.messageType;

		switch (msgType) {
			// Only type 1029 is converted, and its body must be a CustomMsgBody; the 1002 session
			// key matches the one MessageDispatcher2.getCommentRecords reads.
			case 1029: {
				String text = ((CustomMsgBody) body).getText();
				String fromJson = ExtraJsonBuilder.buildUserJsonFromInfo(fromInfo);
				String sessionKey = EntityChangeEngine.getSessionKey(1002L, 1002);
				msgEntity = new MessageEntity(null, entity.sourceId, entity.sourceId, fromInfo.userId, DbManager.getInstance().getUserId(),
						entity.getAckSeq(), entity.getAckSeq(), sessionKey, msgType, 4,
						text, 0, fromJson, null);
				// Push is requested unless isFlagThree() is true.
				msgEntity.setNeedPush(!entity.isFlagThree());
				break;
			}
			default:
				// Other types yield an empty MessageEntity rather than null.
				msgEntity = new MessageEntity();
				break;
		}
		return msgEntity;
	}

	public static List<String> parseTags(String jsonText) {
		List<String> list = new ArrayList<>();
		try {
			// Missing or malformed tags JSON leaves the list empty, or holding the entries read
			// before the error.
			JSONObject jsonObject = new JSONObject(jsonText);
			JSONArray jsonArray = jsonObject.getJSONArray("tags");
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String getSessionId(CustomMsgBody body) {
		// Stays null if the body is null, its text is empty, or the text has no session_id string.
		String sessionId = null;
		if (body != null && !TextUtils.isEmpty(body.getText())) {
			try {
				JSONObject sessionJson = new JSONObject(body.getText());
				sessionId = sessionJson.getString("session_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sessionId;
	}

	public static InvitationEntity toInvitationEntity(ChatMessage2 msg) {
		InvitationEntity entity = null;
		UserInfo fromInfo = msg.fromUser;
		InvitationInfo info = msg.invitation;

		// Map the invitation source to the entity's source type.
		int sourceType;
		// Source 1 maps to 1, 2 to 6, 3 to 8, and any other value to 0.
		switch (info.source) {
			case 1:
				sourceType = 1;
				break;
			case 2:
				sourceType = 6;
				break;
			case 3:
				sourceType = 8;
				break;
			default:
				sourceType = 0;
				break;
		}
		// Without a sender no entity is built and null is returned.
		if (fromInfo != null) {
			entity = new InvitationEntity(null, msg.sourceId, fromInfo.userId, fromInfo.userName, fromInfo.screenName, fromInfo.avatar,
						Gender.fromCode(fromInfo.gender).getValue(), info.text, msg.getAckSeq(), 1, sourceType,
						0, false);
			entity.setMobile(fromInfo.telephone);
			// Runs after the entity is populated, mobile included, because the display name is
			// derived from the entity itself.
			entity.setExt(UserJsonParser.getDisplayName(entity));
		}
		return entity;
	}

}
