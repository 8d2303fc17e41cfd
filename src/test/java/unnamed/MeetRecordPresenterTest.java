package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.message.entity.MeetRecordMessage;
import com.renvozo.uue.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The meet record screen as MeetRecordFragment drives it: a finished random call saves a record
 * (MatchVideoCallPresenter's saveMeetRecord; a new call with the same user replaces the old one),
 * loadData() lists them newest first, a row shows the call's duration, a long-press deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetRecordPresenterTest {

    @After
    public void tearDown() {
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    private static UserEntity user(long uid, String name) {
        UserEntity user = new UserEntity();
        user.setUserId(uid);
        user.setNickname(name);
        user.setPeerKey(name.toLowerCase() + ".png");
        return user;
    }

    @Test
    public void listsRecordsWithDurationAndDeletes() throws Exception {
        LoginManager2.getInstance().init(RuntimeEnvironment.getApplication());
        DbManager.getInstance().init(RuntimeEnvironment.getApplication(), 1001);
        MessageDispatcher2 dispatcher = MessageDispatcher2.getInstance();
        dispatcher.saveMeetRecord(user(2002, "Bob"), 10000L, 100L);
        dispatcher.saveMeetRecord(user(3003, "Carol"), 20000L, 200L);
        dispatcher.saveMeetRecord(user(2002, "Bob"), 65000L, 300L);

        FakeView view = new FakeView();
        MeetRecordPresenter presenter = new MeetRecordPresenter(RuntimeEnvironment.getApplication(), view);
        assertTrue(view.presenter == presenter);
        presenter.loadData();
        for (int i = 0; i < 500 && view.records == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, view.records.size());
        MeetRecordMessage newest = view.records.get(0);
        assertEquals("Bob", newest.getNickName());
        assertEquals(2002L, newest.getToId());
        assertEquals(65000L, newest.getDuration());
        assertEquals("Carol", view.records.get(1).getNickName());

        MeetRecordAdapter adapter = new MeetRecordAdapter(view.records);
        MeetRecordViewHolder holder = adapter.createItemViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindItem(holder, 0);
        assertEquals("Bob", ((TextView) holder.itemView.findViewById(R.id.meet_record_name_tv)).getText().toString());
        assertEquals("Call 01:05", ((TextView) holder.itemView.findViewById(R.id.meet_record_duration_tv)).getText().toString());

        presenter.deleteRecord(newest, 0);
        assertEquals(0, view.removed);
        List<MeetRecordMessage> left = dispatcher.getMeetRecords();
        assertEquals(1, left.size());
        assertEquals(3003L, left.get(0).getToId());
    }

    @Test
    public void aNewMeetRecordPutsItsSessionOnTop() throws Exception {
        LoginManager2.getInstance().init(RuntimeEnvironment.getApplication());
        DbManager.getInstance().init(RuntimeEnvironment.getApplication(), 1001);
        MessageDispatcher2 dispatcher = MessageDispatcher2.getInstance();
        dispatcher.saveMeetRecord(user(2002, "Bob"), 10000L, System.currentTimeMillis());
        // A new friend's session comes in after the first call, then a second call ends.
        SessionManager.getInstance().updateSessionFromUser(user(3003, "Carol"));
        Thread.sleep(5);
        dispatcher.saveMeetRecord(user(4004, "Dan"), 20000L, System.currentTimeMillis());
        assertEquals("Dan", SessionManager.getInstance().getSessions().get(0).getPeerName());
    }

    static class FakeView implements MeetRecordContract.View2 {
        MeetRecordContract.Presenter presenter;
        volatile List<MeetRecordMessage> records;
        int removed = -1;

        @Override
        public void setPresenter(MeetRecordContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void showRecords(List<MeetRecordMessage> messages) {
            records = new ArrayList<>(messages);
        }

        @Override
        public void showPopupMenu(View anchorView, MeetRecordMessage message, int position) {
        }

        @Override
        public void removeItem(int position) {
            removed = position;
        }
    }
}
