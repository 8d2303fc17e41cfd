package unnamed;

import android.view.View;

import com.prirara.msg.message.entity.MeetRecordMessage;

import java.util.List;

/**
 * Contract between the meet record screen and its presenter.
 */
public interface MeetRecordContract {
    interface View2 extends BaseView<Presenter> {
        void updateItem(View view, MeetRecordMessage message, int position);

        void showMessages(List<MeetRecordMessage> messages);

        /**
         * Receives the number of new messages.
         */
        void showCount(int newMessages);
    }

    interface Presenter extends BasePresenter {
        void onItemClick(View view, MeetRecordMessage message, int position);

        void onItemAction(MeetRecordMessage message, int position);

    }
}
