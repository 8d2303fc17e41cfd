/*
 * Configures the ImManager singleton so that outgoing packages go to ServiceDispatchInterceptor
 * and pushes reach the app's managers. Pushed messages go to MessageDispatcher2, operations and
 * unread batches to CallApi, relation changes to ContactManager, and kick-outs to LoginManager2.
 * Unread sessions are fetched page by page: msgPushListener starts one GroupListCallback per
 * session, and msgUnreadListener queues the next page while the response reports more.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.List;

public class MainImManager {
    private Logger4 logger = LoggerFactory.getLogger("MainIM");

    /**
     * 接收新消息推送
     */
    private PushListener msgPushListener = new PushListener() {
        @Override
        public void onRawMessage(RawPushMessage event) {
            logger.logInfo("MainIM", "msgPushListener#pushEvent# ");
        }

        @Override
        public void onNotify(NotifyMessage e) {
            logger.logInfo("MainIM", "msgPushListener#pushMessage# ");
            MessageDispatcher2.getInstance().dispatch(e);
        }

        @Override
        public void onMessages(List<MessageQueueItem> list) {
            logger.logInfo("MainIM", "msgPushListener#pushUnreadSession# ");
            for (MessageQueueItem msg : list) {
                // Each session asks for up to 50 messages from time 0 up to its last message's
                // timestamp, with targetId passed for both id arguments.
                GroupListCallback callback = new GroupListCallback(msg.targetId, msg.targetId, 0, 0L, msg.lastMessage.timestamp, 50);
                callback.enqueue(msgUnreadListener);
            }
        }
    };

    private ResponseCallback2<GroupListCallback, GroupListOk> msgUnreadListener = new ResponseCallback2<GroupListCallback, GroupListOk>() {
        @Override
        public void onResult(boolean success, GroupListCallback req, GroupListOk resp) {
            List<NotifyMessage> notifyMessages = resp.messages;
            logger.logInfo("MainIM", "msgUnreadListener#onResponse " + notifyMessages);
            // Paged messages are replayed through onNotify, so they reach MessageDispatcher2 the
            // same way live pushes do.
            if (notifyMessages != null) {
                for (NotifyMessage notifyMessage : notifyMessages) {
                    msgPushListener.onNotify(notifyMessage);
                }
                // The next page starts 1 after the last message's timestamp and keeps the original
                // end. For example, a page ending at 1000 with end 5000 asks next for 1001 to
                // 5000.
                if (resp.hasMore) {
                    NotifyMessage last = notifyMessages.get(notifyMessages.size() - 1);
                    GroupListCallback callback = new GroupListCallback(req.targetId, req.targetId, 0, last.timestamp + 1L, req.endTimestamp, 50);
                    callback.enqueue(msgUnreadListener);
                }
            }
        }
    };

    /**
     * Operations and unread batches are forwarded to CallApi. Events are only logged.
     */
    private PushListener2 rtvPushListener = new PushListener2() {
        @Override
        public void onNotify(Message2 message) {
            logger.logInfo("MainIM", "rtvPushListener#pushOperation ");
            CallApi.getInstance().dispatchOperation(message);
        }

        @Override
        public void onEvent(Event message) {
            logger.logInfo("MainIM", "rtvPushListener#pushEvent ");
        }

        @Override
        public void onBatch(List<GroupMemberItem> list) {
            logger.logInfo("MainIM", "rtvPushListener#pushUnreadSession ");
            CallApi.getInstance().loadUnreadSessions(list);
        }
    };

    private GroupListener accountPushListener = new GroupListener() {
        @Override
        public void onMessage(GroupEvent event) {
            logger.logInfo("MainIM", "accountPushListener#kickout# " + event.ext);
            // LoginManager2 posts the kick-out states and clears the local uid, token and contact
            // data.
            LoginManager2.getInstance().onKickOut(event);
        }
    };

    /**
     * 接收来自服务器的关系链变更信息
     */
    private ContactListener relationListener = new ContactListener() {
        @Override
        public void onRelationChanged(ChatMessage2 message2) {
            FileLogger.debug("MainIM", "pushRelationInfo" + message2.fromUser.userId);
            ContactManager.getInstance().processMessage(message2);
        }

        @Override
        public void onRelationsChanged(List<UnreadSession> list) {
            FileLogger.debug("MainIM", "pushRelationInfo" + list.size());
            ContactManager.getInstance().setUnreadSessions(list);
        }
    };
    /**
     * socket连接事件监听
     */
    private ConnectionCallback socketListener = new ConnectionCallback() {
        // Connection changes are only logged in this setup; nothing is broadcast to other
        // processes.
        @Override
        public void onConnected() {
            logger.logInfo("MainIM", "socketListener#onSocketConnected# ");

        }

        @Override
        public void onDisconnected(@Nullable Throwable th) {
            logger.logInfo("MainIM", "socketListener#onSocketDisconnected# ");
        }
    };


    /**
     * Unlike BootImManager.init, this sets no SeqNumListener on the sender and starts no other
     * managers. The network timeout is 15 * 1000 ms, which is 15 seconds.
     */
    public void init(Context context, int retryThreshold, boolean isDebug, boolean appIsOpened) {
        ImManager.getInstance()
                // 设置消息发送引擎
                .setImEngine(new SocketPackageSender(context.getApplicationContext())
                        .setReceiveDispatcher(new PackageRouter()) // 设置服务器返回包分发器
                        .setSendInterceptor(new ServiceDispatchInterceptor()) // 设置发送包拦截器
                        .setRetryCount(retryThreshold)
                        .setDebug(isDebug))
                .setAppForeground(appIsOpened)
                .setGroupListener(accountPushListener)
                .setPushListener2(rtvPushListener)
                .setPushListener(msgPushListener) // 监听新消息通知
                .setContactListener(relationListener)
                .setConnectionCallback(socketListener)
                .setNetworkTimeout(15 * 1000L);
    }
}
