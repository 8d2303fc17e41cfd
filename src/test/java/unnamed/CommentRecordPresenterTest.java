package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The comment record screen as CommentRecordFragment drives it: loadData() lists the records of
 * the comment session (newest first) and resets its unread count; a long-press deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRecordPresenterTest {

    @After
    public void tearDown() {
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    @Test
    public void listsRecordsResetsUnreadAndDeletes() throws Exception {
        DbManager db = DbManager.getInstance();
        db.init(RuntimeEnvironment.getApplication(), 1001);
        String key = EntityChangeEngine.getSessionKey(1002L, 1002);
        db.saveMessage(new MessageEntity(null, 11L, 11L, 2002L, 1001L, 10L, 10L, key, 1029, 0,
                "{\"tags\":[\"funny\",\"kind\"]}", 1002, "{\"nick_name\":\"Bob\",\"avatar\":\"b.png\"}", null));
        db.saveMessage(new MessageEntity(null, 12L, 12L, 3003L, 1001L, 20L, 20L, key, 1029, 0,
                "{\"tags\":[\"cool\"]}", 1002, "{\"nick_name\":\"Carol\",\"avatar\":\"c.png\"}", null));
        db.saveSession(new SessionEntity(null, key, 1002L, 1002, 10L, 20L, 0, null, null, 0L, 2, null));
        SessionManager.getInstance().onRefresh();

        FakeView view = new FakeView();
        CommentRecordPresenter presenter = new CommentRecordPresenter(RuntimeEnvironment.getApplication(), view);
        assertTrue(view.presenter == presenter);
        presenter.loadData();
        for (int i = 0; i < 500 && (view.records == null || db.getSession(key).getUnReadCount() != 0); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, view.records.size());
        assertEquals("Carol", view.records.get(0).getNickName());
        assertEquals(3003L, view.records.get(0).getFromId());
        assertEquals("[funny, kind]", view.records.get(1).getTags().toString());
        assertEquals(0, db.getSession(key).getUnReadCount());
        assertEquals(0, SessionManager.getInstance().getCachedSession(key).getUnReadCount());

        // Deleting the newest record removes its row; the session stays for the one left.
        presenter.deleteRecord(view.records.get(0), 0);
        assertEquals(0, view.removed);
        assertEquals(1, MessageDispatcher2.getInstance().getCommentRecords().size());
        assertEquals(10L, SessionManager.getInstance().getCachedSession(key).getUpdated());
    }

    @Test
    public void listsRecordWhoseSenderHasNoAvatarWithNickNameAndTags() throws Exception {
        DbManager db = DbManager.getInstance();
        db.init(RuntimeEnvironment.getApplication(), 1001);
        String key = EntityChangeEngine.getSessionKey(1002L, 1002);
        // The sender has no avatar, so the sender info carries no "avatar" key at all.
        db.saveMessage(new MessageEntity(null, 11L, 11L, 2002L, 1001L, 10L, 10L, key, 1029, 0,
                "{\"tags\":[\"funny\",\"kind\"]}", 1002, "{\"nick_name\":\"Bob\"}", null));
        db.saveSession(new SessionEntity(null, key, 1002L, 1002, 10L, 10L, 0, null, null, 0L, 1, null));
        SessionManager.getInstance().onRefresh();

        FakeView view = new FakeView();
        CommentRecordPresenter presenter = new CommentRecordPresenter(RuntimeEnvironment.getApplication(), view);
        presenter.loadData();
        for (int i = 0; i < 500 && view.records == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, view.records.size());
        assertEquals("Bob", view.records.get(0).getNickName());
        assertEquals("[funny, kind]", String.valueOf(view.records.get(0).getTags()));
    }

    static class FakeView implements CommentRecordContract.View2 {
        CommentRecordContract.Presenter presenter;
        volatile List<CommentRecordMessage> records;
        int removed = -1;

        @Override
        public void setPresenter(CommentRecordContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void showRecords(List<CommentRecordMessage> messages) {
            records = new ArrayList<>(messages);
        }

        @Override
        public void showPopupMenu(View anchorView, CommentRecordMessage message, int position) {
        }

        @Override
        public void removeItem(int position) {
            removed = position;
        }
    }
}
