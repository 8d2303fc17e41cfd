/*
 * Routes each incoming notification by its message type. Type 1029 is stored as a comment record
 * and announced on EventBus, type 9 becomes an instruction message, and types 1026 to 1028 post
 * session-id events; other types are ignored. The class also saves, lists and clears meet and
 * comment records under fixed session keys through DbManager and SessionManager.
 */
package unnamed;

import android.text.TextUtils;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.instruction.entity.InstructionEntity;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.message.entity.MeetRecordMessage;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a singleton that routes notifications by msgType to storage and to EventBus.
 */
public class MessageDispatcher2 extends BaseManager2 {
	/**
	 * Created lazily by getInstance with double-checked locking.
	 */
	private static MessageDispatcher2 instance;

	public static MessageDispatcher2 getInstance() {
		if (instance == null) {
			synchronized (MessageDispatcher2.class) {
				if (instance == null) {
					instance = new MessageDispatcher2();
				}
			}
		}
		return instance;
	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onStop() {

	}

	public void onDestroy() {

	}

	/**
	 * The 1029 record is saved and its session updated before the event with code 1 is posted.
	 */
	public void dispatch(NotifyMessage entity) {
		MessageBody body = entity.body;
		switch (entity.messageType) {
			case 1029: {
				MessageEntity messageEntity = MessageConverter.toMessageEntity(entity);
				CommentRecordMessage commentRecord = new CommentRecordMessage(messageEntity);
				getInstance().saveMessage(commentRecord);
				postEvent(commentRecord, 1);
				break;
			}
			case 9:
				handleInstruction(entity);
				break;
			case 1026: {
				// Types 1026, 1027 and 1028 map to TextItem types 0, 2 and 1, each carrying the
				// session id or null.
				postSessionEvent((CustomMsgBody) body, 0);
				break;
			}
			case 1027: {
				postSessionEvent((CustomMsgBody) body, 2);
				break;
			}
			case 1028: {
				postSessionEvent((CustomMsgBody) body, 1);
				break;
			}
		}
	}

	private void postEvent(MessageEntity entity, int messageCode) {
		MessageEvent event = MessageEvent.create(messageCode);
		event.setEntity(entity);
		EventBus.getDefault().post(event);
	}

	/**
	 * url is taken from the ext JSON and stays null when ext is empty or has no url; the entity's
	 * push flag is the inverse of isFlagThree().
	 */
	private void handleInstruction(NotifyMessage entity) {
		InstructionMsgBody body = (InstructionMsgBody) entity.body;
		String extraText = body.getExt();
		String url = null;
		if (!TextUtils.isEmpty(extraText)) {
			try {
				JSONObject json = new JSONObject(extraText);
				url = json.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		InstructionEntity instructionEntity = new InstructionEntity(entity.sourceId, entity.sender.userId, DbManager.getInstance().getUserId(), entity.messageType,
				entity.getAckSeq(), body.getText(), extraText, body.getType(), !entity.isFlagThree(), url);
		// Posted with code 1; unlike type 1029, nothing is saved here.
		InstructionMessage message = InstructionMessage.create(1);
		message.setInstructionEntity(instructionEntity);
		EventBus.getDefault().post(message);
	}

	private void postSessionEvent(CustomMsgBody body, int type) {
		TextItem item = TextItem.of(type);
		item.setText(MessageConverter.getSessionId(body));
		EventBus.getDefault().post(item);
	}

	/**
	 * Persists first, then lets SessionManager refresh the session from the same entity.
	 */
	private void saveMessage(MessageEntity entity) {
		DbManager.getInstance().saveMessage(entity);
		SessionManager.getInstance().updateSessionFromMessage(entity);
	}

	public void saveMeetRecord(UserEntity user, long modify, long valueId) {
		// Each record gets a fresh id and the next message sequence from DbManager.
		long nextId = IdGenerator.getInstance().nextId();
		MeetRecordMessage message = new MeetRecordMessage(user, modify, valueId, DbManager.getInstance().nextMsgSeq(), nextId);
		// Deletes by the record's session key and the user's id before saving, then updates the
		// system session instead of using saveMessage's session update.
		DbManager.getInstance().deleteMessages(message.getSessionKey(), user.getUserId());
		DbManager.getInstance().saveMessage(message);
		SessionManager.getInstance().updateSystemSession(message);
	}

	public List<MeetRecordMessage> getMeetRecords() {
		// Meet records use the 1003 session key, and comment records use the 1002 key that
		// MessageConverter.toMessageEntity assigns to type 1029.
		String sessionKey = EntityChangeEngine.getSessionKey(1003L, 1003);
		return DbManager.getInstance().listMeetRecords(sessionKey);
	}

	public List<CommentRecordMessage> getCommentRecords() {
		String sessionKey = EntityChangeEngine.getSessionKey(1002L, 1002);
		return DbManager.getInstance().listCommentRecords(sessionKey);
	}

	public void clearMeetRecords() {
		String sessionKey = EntityChangeEngine.getSessionKey(1003L, 1003);
		DbManager.getInstance().deleteMessagesInSession(sessionKey);
	}

	public void clearCommentRecords() {
		String sessionKey = EntityChangeEngine.getSessionKey(1002L, 1002);
		DbManager.getInstance().deleteMessagesInSession(sessionKey);
	}

}
