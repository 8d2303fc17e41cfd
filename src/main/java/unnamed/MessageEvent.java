/*
 * Carries a MessageEntity on EventBus together with the numeric code passed to create.
 */
package unnamed;

import com.prirara.msg.db.entity.MessageEntity;

public class MessageEvent extends Coded {
	private MessageEntity entity;

	/**
	 * Private, so instances come only from create.
	 */
	private MessageEvent(int code) {
		super(code);
	}

	public static MessageEvent create(int code) {
		return new MessageEvent(code);
	}

	public MessageEntity getEntity() {
		return entity;
	}

	public void setEntity(MessageEntity entity) {
		this.entity = entity;
	}

}
