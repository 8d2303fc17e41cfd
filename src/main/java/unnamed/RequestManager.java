/*
 * Keeps in-flight requests keyed by sequence number until a reply, a timeout or a connection loss
 * settles them. putRequest stores requests that have a callback and stamps the send time.
 * completeRequest, takeRequest, failAll, and expireRequests via checkTimeouts remove them. Every
 * access to the map happens under one ReentrantLock, while callbacks and notifier calls run after
 * it is released. nextSeq hands out 16-bit sequence numbers, positive in the main process and
 * negative in others.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class RequestManager extends ImClient2 {

    /**
     * Shared by all instances; it starts at 1 and wraps before reaching Short.MAX_VALUE.
     */
    private static volatile short sequence = 1;
    private int mode;
    private SparseArray<Request> pendingRequests;
    private ReentrantLock lock;

    private ImCallbackDispatcher notifier;

    public RequestManager() {
        this.lock = new ReentrantLock();
        this.pendingRequests = new SparseArray<>();
        // The notifier is fetched at construction, so the RPC client must already be available
        // from ImManager.
        this.notifier = ImManager.getInstance().getRpcClient();
    }

    /**
     * Returns null and changes nothing when the id is not pending.
     */
    public Request takeRequest(int requestId) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Request request = this.pendingRequests.get(requestId);
            this.pendingRequests.remove(requestId);
            return request;
        } finally {
            lock.unlock();
        }
    }

    public void putRequest(int seq, @Nullable Request request) {
        // Requests without a callback are not tracked, so no result or timeout is ever produced
        // for them.
        if (request.getCallback() == null) {
            return;
        }

        // The priority field holds the send time in milliseconds; expireRequests measures each
        // timeout from it.
        request.setPriority(System.currentTimeMillis());
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            this.pendingRequests.append(seq, request);
        } finally {
            lock.unlock();
        }
        // The heartbeat is scheduled after every tracked insert, outside the lock.
        notifier.scheduleHeartbeat();
    }

    public void completeRequest(boolean success, int sessionId, String rsp) {
        if (rsp == null) {
            rsp = "";
        }

        Response response = null;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Request request = pendingRequests.get(sessionId);
            if (request == null) {
                return;
            }
            // Flags record the outcome, 2 for success and 1 for failure; expireRequests reports a
            // timeout only for requests whose flags are still 0.
            request.setFlags(success ? 2 : 1);

            // A failure is reported with errorCode 10. A success is reported with 0 only for
            // non-persistent requests, while a persistent request stays pending with no response.
            if (!success) {
                response = request.buildResponse(10, rsp);
            } else if (!request.getPersistent()) {
                response = request.buildResponse(success ? 0 : 10,
                        rsp);
            }

            // The entry is removed only when a response was built.
            if (response != null) {
                pendingRequests.remove(sessionId);
            }
        } finally {
            lock.unlock();
        }

        if (response != null) {
            notifier.dispatchResponse(response);
        }
    }

    public void checkTimeouts() {
        // Expiry runs first, and the heartbeat is rescheduled only if requests remain afterwards.
        expireRequests();
        boolean hasPending;
        this.lock.lock();
        try {
            hasPending = pendingRequests.size() > 0;
        } finally {
            this.lock.unlock();
        }
        if (hasPending) {
            notifier.scheduleHeartbeat();
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private void expireRequests() {
        LinkedList<Request> timeoutItems = new LinkedList<>();
        long now = System.currentTimeMillis();
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int size = pendingRequests.size();
            if (size == 0) {
                return;
            }
            // Iterating from the end means deleting an entry does not shift entries still to be
            // visited.
            for (int idx = size - 1; idx >= 0; idx--) {
                int key = pendingRequests.keyAt(idx);
                Request value = pendingRequests.get(key);
                // Example: a request sent at 1000 with timeout 5000 expires once now exceeds 6000;
                // at exactly 6000 it stays.
                if (now - value.getPriority() > value.getTimeout()) {
                    pendingRequests.delete(key);
                    timeoutItems.add(value);
                }
            }
        } finally {
            lock.unlock();
        }

        if (timeoutItems.size() > 1) {
            // Sorting uses the natural ordering of Request, so Request must implement Comparable.
            Collections.sort(timeoutItems);
        }
        for (Request request : timeoutItems) {
            // Only requests with flags 0 get a timeout response with errorCode 9. A flagged
            // request, such as a persistent one that already succeeded, is removed silently.
            if (request.getFlags() == 0) {
                Response rsp = request.buildResponse(9, "timeout");
                ResponseCallback2 remote = request.getCallback();
                if (remote != null) {
                    remote.onResult(false, request, rsp);
                }
            }
        }

    }

    public static short nextSeq() {
        if (ProcessUtils.isMainProcess(ImManager.getInstance().getContext())) {
            return nextSeqPositive();
        } else {
            return nextSeqNegative();
        }
    }

    private static short nextSeqPositive() {
        // Example: when sequence has reached 32766 it is reset to 1 before use, so returned values
        // run 1 to 32765 and then repeat.
        if (sequence == Short.MAX_VALUE - 1) {
            sequence = 1;
        }

        short ret = sequence;
        sequence++;
        return ret;
    }

    private static short nextSeqNegative() {
        // Negation maps 1..32765 to -1..-32765, which stays inside the short range.
        return (short) (0 - nextSeqPositive());
    }

    public void failAll() {
        int size;
        this.lock.lock();
        try {
            size = pendingRequests.size();
        } finally {
            this.lock.unlock();
        }
        // This size check is only a quick exit. The size is read again under the lock.
        if (size == 0) {
            return;
        }

        FileLogger.info("seqClient killAll.");
        // Every pending request is moved to this list and the map is cleared under the lock.
        // notifier.failPending then reports them with errorCode 10 after unlocking.
        LinkedList<Request> failPending = new LinkedList<>();

        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            size = pendingRequests.size();
            for (int idx = 0; idx < size; idx++) {
                int key = pendingRequests.keyAt(idx);
                failPending.add(pendingRequests.get(key));
            }
            pendingRequests.clear();
        } finally {
            lock.unlock();
        }

        notifier.failPending(10,failPending);
    }
}
