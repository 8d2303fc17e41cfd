/*
 * Moves request responses, request failures, batch lists, single pushes, account events and
 * timeout checks onto one lazily started HandlerThread, so every listener and request callback
 * runs on that worker instead of on the caller's thread. Each public post method wraps its payload
 * in a Message whose what code picks a branch in handleMessage, which then calls the matching
 * private dispatcher. The worker thread and its Handler are shared state, created on first use by
 * ensureWorker and reused afterwards. Messages sent without delay are handled in the order they
 * were sent.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import java.util.List;

/**
 * 将各种请求响应、push消息放到im.work.thread工作线程里分发
 */
public class ImCallbackDispatcher extends ImClient2 implements Handler.Callback {
	/**
	 * Created together by ensureWorker and null until the first post or schedule call.
	 */
	private HandlerThread workerThread;
	private Handler workerHandler;

	/**
	 * Starts the worker thread and binds a Handler to its looper, with this class as the callback;
	 * once both fields are set, later calls do nothing.
	 */
	private void ensureWorker() {
		if (workerHandler == null || workerThread == null) {
			workerThread = new HandlerThread("im.work.thread");
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper(), this);
		}
	}

	/**
	 * A null response is dropped before the worker is even started; otherwise it is queued as code
	 * 3 and later passed to handleResponse.
	 */
	public void dispatchResponse(final Response<Request> response) {
		if (response != null) {
			ensureWorker();
			Message message = Message.obtain();
			message.what = 3;
			message.obj = response;
			workerHandler.sendMessage(message);
		}
	}

	/**
	 * Only error codes 10 and 9 with a non-empty list are queued as code 2; any other code, or a
	 * null or empty list, is ignored here.
	 */
	public void failPending(int errorCode, List<Request> requestList) {
		if ((errorCode == 10
				|| errorCode == 9)
				&& requestList != null
				&& requestList.size() != 0) {
			ensureWorker();
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = errorCode;
			msg.obj = requestList;
			workerHandler.sendMessage(msg);
		}
	}

	/**
	 * The command id travels in arg1 so dispatchRtvList can choose the listener; the list object
	 * itself is passed through unchanged.
	 */
	public void postRtvList(int cmd, List list) {
		ensureWorker();
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = cmd;
		msg.obj = list;
		workerHandler.sendMessage(msg);
	}

	/**
	 * Queued as code 4; dispatchPush routes it by the notification's category and type.
	 */
	public void postPush(Notification2 notification) {
		ensureWorker();
		Message msg = Message.obtain();
		msg.obj = notification;
		msg.what = 4;
		workerHandler.sendMessage(msg);
	}

	/*
	 * 2.5秒后在工作线程检查超时请求，已排队时不重复排队
	 */
	public void scheduleHeartbeat() {
		ensureWorker();
		if (!workerHandler.hasMessages(1)) {
			workerHandler.sendEmptyMessageDelayed(1, 2500L);
		}
	}

	/**
	 * The account and token are packed into one Pair so both fit in Message.obj; code 6 unpacks
	 * them for the engine's checkCertVersion.
	 */
	public void postAccountEvent(String account, String token) {
		ensureWorker();
		Pair token1 = new Pair(account, token);
		Message message = Message.obtain();
		message.obj = token1;
		message.what = 6;
		workerHandler.sendMessage(message);
	}

	/*
	 * 工作线程消息分发
	 */
	public boolean handleMessage(Message msg) {
		// Codes 1 to 6 match the post and schedule methods, and unknown codes are ignored.
		// Returning false lets the Handler also run its own handleMessage, as Handler.Callback
		// defines.
		switch (msg.what) {
			case 1: {
				// Code 1 is sent only by scheduleHeartbeat, and this branch does not schedule the
				// next check.
				ImManager.getInstance().getCoreClient().checkTimeouts();
				break;
			}
			case 2: {
				notifyRequestsFailed(msg.arg1, (List<Request>) msg.obj);
				break;
			}
			case 5: {
				List items = (List) msg.obj;
				dispatchRtvList(msg.arg1, items);
				break;
			}
			case 4: {
				Notification2 notification = (Notification2) msg.obj;
				dispatchPush(notification);
				break;
			}
			case 3: {
				handleResponse((Response) msg.obj);
				break;
			}
			case 6: {
				Pair<String, String> token = (Pair<String, String>) msg.obj;
				ImEngine engine = ImManager.getInstance().getImEngine();
				engine.checkCertVersion(token.first, token.second);
				break;
			}
		}
		return false;
	}

	/*
	 * 批量接收分发
	 */
	private void dispatchRtvList(int cmd, List list) {
		// Each command id goes to a different client's listener: 87 to the sync client, 32 to the
		// upload client, and 15 to the login client's contact listener. Other ids, or a missing
		// listener, drop the list.
		if (cmd == 87) {
			PushListener2 pushListener = ImManager.getInstance().getSyncClient().getListener();
			if (pushListener != null) {
				pushListener.onBatch(list);
			}
		} else if (cmd == 32) {
			PushListener pushListener = ImManager.getInstance().getUploadClient().getListener();
			if (pushListener != null) {
				pushListener.onMessages(list);
			}
		} else if (cmd == 15) {
			ContactListener listener = ImManager.getInstance().getLoginClient().getContactListener();
			if (listener != null) {
				listener.onRelationsChanged(list);
			}
		}
	}

	/*
	 * 单个下行消息分发
	 */
	private void dispatchPush(Notification2 notification) {
		// Routes first by category and then by type within it, casting to the class that the type
		// implies. Category and type pairs not listed here are dropped without notice.
		if (notification.category == 3) {
			PushListener pushListener = ImManager.getInstance().getUploadClient().getListener();
			if (pushListener != null) {
				if (notification.type == 28) {
					pushListener.onNotify((NotifyMessage) notification);
				} else if (notification.type == 63) {
					pushListener.onRawMessage((RawPushMessage) notification);
				}
			}
		} else if (notification.category == 6) {
			PushListener2 pushListener = ImManager.getInstance().getSyncClient().getListener();
			if (pushListener != null) {
				if (notification.type == 85) {
					pushListener.onEvent((Event) notification);
				} else if (notification.type == 83) {
					pushListener.onNotify((Message2) notification);
				}
			}
		} else if (notification.category == 2) {
			ContactListener listener = ImManager.getInstance().getLoginClient().getContactListener();
			if (listener != null && notification.type == 13) {
				listener.onRelationChanged((ChatMessage2) notification);
			}
		} else if (notification.category == 1) {
			GroupListener listener = ImManager.getInstance().getLoginClient().getLoginAck();
			if (listener != null && notification.type == 62) {
				listener.onMessage((GroupEvent) notification);
			}
		}
	}

	/*
	 * 所有请求队列失败分发
	 */
	private void notifyRequestsFailed(int errorCode, List<Request> requestList) {
		// Code 10 gives "Socket Disconnected", and every other code, which from failPending can
		// only be 9, gives "Timeout". Each request builds its own failure response with that code
		// and text and is reported as unsuccessful; requests with no callback are skipped.
		String desc = errorCode == 10 ?
				"Socket Disconnected" : "Timeout";
		for (Request request : requestList) {
			ResponseCallback2 callback2 = request.getCallback();
			if (callback2 != null) {
				callback2.onResult(false, request, request.buildResponse(errorCode, desc));
			}
		}
	}

	/*
	 * 单个请求响应分发
	 */
	private void handleResponse(final Response response) {
		// Success is decided only by errorCode being 0. A response with no request has nowhere to
		// report and is dropped.
		final Request request = response.request;
		if (request != null) {
			ResponseCallback2 callback2 = request.getCallback();
			if (callback2 != null) {
				callback2.onResult(response.errorCode == 0, request, response);
			}
		}
	}
}
