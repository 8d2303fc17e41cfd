package unnamed;

import static org.junit.Assert.assertEquals;

import com.renvozo.library.im.protobuf.base.PackageEntity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushed call operations become bus events: contact calls (type 0) and match calls (type 3) as
 * their own event classes, each subscriber hearing only its kind, and a repeated push only once.
 */
@RunWith(RobolectricTestRunner.class)
public class CallApiTest {
    final List<String> heard = new ArrayList<>();

    @Subscribe
    public void onContact(RtvOperationItem event) {
        heard.add("contact " + event.getType() + " " + event.getOperation().getSessionId()
                + " key " + event.getOperation().getChannelKey());
    }

    @Subscribe
    public void onMatch(MatchRtvEvent event) {
        heard.add("match " + event.getType() + " " + event.getOperation().getSessionId());
    }

    private static Message2 push(long msgId, int sessionType, int op, String callId) {
        Message2 m = new Message2(UserInfo.of(1001L, "", "Ann"), 5000L, sessionType, op, msgId, callId, 1002L,
                ProtoRtv.Operation.newBuilder().build(), "");
        m.rtvInfo = ImRtvProto.RtvInfo.newBuilder().setAgoraSenderId(101).setAgoraReceiverId(102)
                .setChannelKey("key-" + callId).build();
        return m;
    }

    @Test
    public void pushesBecomeContactOrMatchEventsOnce() {
        EventBus.getDefault().register(this);
        try {
            CallApi calls = CallApi.getInstance();
            // As MainImManager hands on the IM pushes.
            calls.dispatchOperation(push(81001L, 0, 1, "7001"));
            calls.dispatchOperation(push(81001L, 0, 1, "7001"));
            calls.dispatchOperation(push(81002L, 3, 1, "7002"));
            calls.dispatchOperation(push(81003L, 3, 6, "7002"));
            calls.dispatchOperation(push(81004L, 0, 6, "7001"));
            calls.dispatchOperation(push(81005L, 0, 3, "7001"));
            assertEquals("[contact 20 7001 key key-7001, match 20 7002, match 39 7002, contact 22 7001 key key-7001]",
                    heard.toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The main process's IM engine, connecting nowhere: the packages the app sends are kept in the
     * list returned (until setImEngine(null)).
     */
    static List<PackageEntity> keepSends() {
        final List<PackageEntity> sent = new ArrayList<>();
        ImManager.getInstance().setImEngine(new ImEngine(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void init(android.content.Context context) {
            }
        });
        ImManager.getInstance().setSendInterceptor(new PendingStore<PackageEntity>() {
            @Override public boolean onReceive(PackageEntity entity) { return false; }
            @Override public boolean onSend(PackageEntity entity) { synchronized (sent) { sent.add(entity); } return true; }
            @Override public List<PackageEntity> pollReceived(int limit) { return new ArrayList<>(); }
        });
        return sent;
    }

    /** A channel that could not be made is reported to the server as call event 1 (6/85). */
    @Test
    public void aCallEventIsSentToTheServer() throws Exception {
        final List<PackageEntity> sent = keepSends();
        try {
            // As VideoCallPresenter reports a failed channel create.
            CallApi.getInstance().onCallEvent(1001L, 1002L, 0, 1, "9", "7001");
            for (int i = 0; i < 100 && sent.isEmpty(); i++) {
                Thread.sleep(20);
            }
            synchronized (sent) {
                assertEquals(1, sent.size());
                assertEquals(6, sent.get(0).getBizHeader().getModule());
                assertEquals(85, sent.get(0).getBizHeader().getCommand());
                ImRtvProto.RtvEvent event = ImRtvProto.RtvEvent.parseFrom(sent.get(0).getBody());
                assertEquals(1, event.getEventType());
                assertEquals(1002L, event.getReceiverId());
                assertEquals(0, event.getSessionType());
            }
        } finally {
            ImManager.getInstance().setImEngine(null);
        }
    }
}
