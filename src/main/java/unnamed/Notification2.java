/*
 * Base for pushed notifications. The timestamp, source id, category and type are fixed by the
 * constructor, while the flags, ack seq and extra code are set afterwards through setters that
 * return this, so they can be chained. ImCallbackDispatcher routes instances by category and type,
 * and PackageRouter fills the mutable fields.
 */
package unnamed;

public abstract class Notification2 {
	/** 时间戳 */
	public final long timestamp;
	/** 唯一id */
	public final long sourceId;
	/** 类型分类 */
	public final int category;
	/** 消息类型 */
	public final int type;
	protected boolean flagOne;
	protected boolean flagTwo;
	protected boolean flagThree;
	protected long ackSeq;
	protected int extraCode;

	/**
	 * 消息ack seq
	 */
	public long getAckSeq() {
		return ackSeq;
	}

	public Notification2 setAckSeq(long ackSeq) {
		this.ackSeq = ackSeq;
		return this;
	}

	public Notification2 setExtraCode(int extraCode) {
		this.extraCode = extraCode;
		return this;
	}

	public Notification2(long timestamp, int category, int type, long id) {
		this.timestamp = timestamp;
		this.category = category;
		this.type = type;
		this.sourceId = id;
	}

	public Notification2 setFlagThree(boolean flag) {
		flagThree = flag;
		return this;
	}

	public boolean isFlagThree() {
		return flagThree;
	}

	public Notification2 setFlagOne(boolean flag) {
		flagOne = flag;
		return this;
	}

	public Notification2 setFlagTwo(boolean flag) {
		flagTwo = flag;
		return this;
	}
}
