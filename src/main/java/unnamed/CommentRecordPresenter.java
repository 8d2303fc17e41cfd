/*
 * Loads comment records on a worker task and deletes them on request, keeping the comment session
 * in step. loadData reads the records from MessageDispatcher2, passes them to the view and then
 * resets the comment unread count. deleteRecord removes the message from the database, drops the
 * row at the given position and updates the comment session.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.prirara.msg.message.entity.CommentRecordMessage;

public class CommentRecordPresenter implements CommentRecordContract.Presenter {

    private Context context;

    private CommentRecordContract.View2 view;

    public CommentRecordPresenter(Context context, CommentRecordContract.View2 view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Records are read and shown before the unread count is reset, and both steps run
                // on the same worker task.
                fetchAndShowRecords();
                syncRecords();
            }
        });
    }

    private void syncRecords() {
        SessionManager.getInstance().resetCommentUnread();
    }

    public void fetchAndShowRecords() {
        view.showRecords(MessageDispatcher2.getInstance().getCommentRecords());
    }

    @Override
    public void showPopupMenu(View anchorView, final CommentRecordMessage message, final int position) {
        view.showPopupMenu(anchorView, message, position);
    }

    @Override
    public void deleteRecord(CommentRecordMessage message, int position) {
        // Runs on the caller's thread: the database delete comes first, then the view row, then
        // the session update.
        DbManager.getInstance().deleteMessageById(message.getMsgId());
        view.removeItem(position);
        SessionManager.getInstance().updateCommentSession();
    }
}
