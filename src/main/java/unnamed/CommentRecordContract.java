/*
 * Pairs the comment record screen with its presenter. The presenter loads records, opens a popup
 * menu for a tapped record and deletes it. The view shows the list and the menu, and removes the
 * row at a given position.
 */
package unnamed;


import com.prirara.msg.message.entity.CommentRecordMessage;

import java.util.List;

public interface CommentRecordContract {
    interface View2 extends BaseView<Presenter> {
        void showRecords(List<CommentRecordMessage> messages);

        void showPopupMenu(android.view.View anchorView, CommentRecordMessage message, int position);

        void removeItem(int position);
    }

    interface Presenter extends BasePresenter {
        void loadData();

        void showPopupMenu(android.view.View anchorView, CommentRecordMessage message, int position);

        void deleteRecord(CommentRecordMessage message, int position);
    }
}
