/*
 * Base for every client request. It holds routing values fixed at construction, mutable timeout,
 * priority, callback and status fields, and a factory that subclasses implement to wrap a result
 * code in their own response type. enqueue stores the callback and hands the request to the
 * ImManager client chosen by queueId. Ordering between requests uses priority alone, with lower
 * values first.
 */
package unnamed;

public abstract class Request<Resp extends Response> implements Comparable {

    public final int type;
    public final int sessionType;
    public final long userId;
    protected final boolean persistent;
    private int queueId;
    protected long timeout; // 超时时间
    /**
     * Shared by all requests but copied into timeout only in the constructor, so setDefaultTimeout
     * affects requests created afterwards; it starts at 10 * 1000 = 10000.
     */
    private static long defaultTimeout = 10 * 1000L; // 默认超时时间
    private ResponseCallback2 callback;// 回调函数
    /**
     * Not set in the constructor, so it starts at 0 until setPriority is called.
     */
    protected long priority;// 优先级，值越小，表示优先级越高
    private boolean cancelled = false; // 是否被取消了
    private boolean finished = false; // 是否已经执行结束了
    private int retryCount = 0; // 重试次数
    private int flags = 0; // 一些额外的属性
    protected boolean urgent;//是否紧急请求

    protected long createTime;
    protected long updateTime;

    public Request(int type, int sessionType, long userId, boolean persistent, int queueId) {
        this.type = type;
        this.sessionType = sessionType;
        this.userId = userId;
        this.persistent = persistent;
        this.queueId = queueId;
        this.timeout = Request.defaultTimeout;
        // Both timestamps start from the same System.currentTimeMillis reading.
        this.updateTime = this.createTime = System.currentTimeMillis();
        this.urgent = false;
    }

    public int getFlags() {
        return this.flags;
    }

    public Request setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public boolean getPersistent() {
        return persistent;
    }

    public final ResponseCallback2 getCallback() {
        return callback;
    }

    public final Request setCallback(ResponseCallback2 callback) {
        this.callback = callback;
        return this;
    }

    public long getPriority() {
        return priority;
    }

    public Request setPriority(long priority) {
        this.priority = priority;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public Request setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getFinished() {
        return finished;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void enqueueWithoutCallback() {
        // Passing null replaces any callback set earlier through setCallback.
        this.enqueue(null);
    }

    public void enqueue(ResponseCallback2 callback) {
        // The callback is stored before the hand-off, so it is already set when onRequest receives
        // this request.
        this.callback = callback;
        ImManager.getInstance().getClient(queueId).onRequest(this);
    }

    /**
     * 子类需要自行实现，在子类中将  this 赋值给 Response 中的 request 成员变量。
     */
    public abstract Resp buildResponse(int resultCode, String errorMsg);

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if another is not a Request; null passes the cast and is
        // handled below.
        return compareByPriority((Request)another);
    }

    // 按照优先级比较。priority 的值越小，优先级越高
    public final int compareByPriority(Request another) {
        // A null peer compares as smaller, so this request sorts after it.
        if (another == null) {
            return 1;
        }
        // Example: priorities 2 and 5 give -1, so the request with 2 sorts first in ascending
        // order; equal priorities give 0, leaving ties unordered.
        if(priority < another.priority) {
            return -1;
        } else if (priority == another.priority) {
            return 0;
        } else {
            return 1;
        }
    }

    public long getUpdateTime(){
        return updateTime;
    }

    public Request setUpdateTime(long updateTime){
        this.updateTime = updateTime;
        return this;
    }

    public boolean getUrgent(){
        return urgent;
    }

    public Request setUrgent(boolean urgent){
        this.urgent = urgent;
        return this;
    }

    public static void setDefaultTimeout(long timeout){
        Request.defaultTimeout = timeout;
    }

    public long getCreateTime(){
        return createTime;
    }
    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }
}
