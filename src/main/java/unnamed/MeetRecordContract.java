/*
 * Pairs the meet record screen with its presenter. The presenter loads records, opens a popup menu
 * for a tapped record and deletes it. The view shows the list and the menu, and removes the row at
 * a position.
 */
package unnamed;


import com.prirara.msg.message.entity.MeetRecordMessage;

import java.util.List;

public interface MeetRecordContract {
    interface View2 extends BaseView<Presenter> {
        void showRecords(List<MeetRecordMessage> messages);

        void showPopupMenu(android.view.View anchorView, MeetRecordMessage message, int position);

        void removeItem(int position);
    }

    interface Presenter extends BasePresenter {
        void loadData();

        void showPopupMenu(android.view.View anchorView, MeetRecordMessage message, int position);

        void deleteRecord(MeetRecordMessage message, int position);
    }
}
