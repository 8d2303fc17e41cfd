/*
 * Loads meet records on a worker task and deletes them on request. fetchAndShowRecords reads
 * MessageDispatcher2's meet records inside an executor task and passes them to the view.
 * deleteRecord removes the message from the database by its local id and then drops the row at the
 * given position, without any session update.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.prirara.msg.message.entity.MeetRecordMessage;

public class MeetRecordPresenter implements MeetRecordContract.Presenter {

    private Context context;

    private MeetRecordContract.View2 view;

    public MeetRecordPresenter(Context context, MeetRecordContract.View2 view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        fetchAndShowRecords();
    }

    public void fetchAndShowRecords() {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                view.showRecords(MessageDispatcher2.getInstance().getMeetRecords());
            }
        });
    }

    @Override
    public void showPopupMenu(View anchorView, final MeetRecordMessage message, final int position) {
        view.showPopupMenu(anchorView, message, position);
    }

    @Override
    public void deleteRecord(MeetRecordMessage message, int position) {
        // Runs on the caller's thread, with the database delete before the row removal.
        DbManager.getInstance().deleteMessageByLocalId(message.getLocalMsgId());
        view.removeItem(position);
    }
}
