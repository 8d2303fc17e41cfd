package unnamed;

import android.view.View;

import com.prirara.msg.message.entity.CommentRecordMessage;

import java.util.List;

/**
 * Contract between the comment record screen and its presenter.
 */
public interface CommentRecordContract {
    interface View2 extends BaseView<Presenter> {
        void updateItem(View view, CommentRecordMessage message, int position);

        void showMessages(List<CommentRecordMessage> messages);

        /**
         * Receives the number of new messages.
         */
        void showCount(int newMessages);
    }

    interface Presenter extends BasePresenter {
        void onItemClick(View view, CommentRecordMessage message, int position);

        void onItemAction(CommentRecordMessage message, int position);

    }
}
