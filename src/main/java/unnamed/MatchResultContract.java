/*
 * Pairs the match result view, which shows the matched user, a progress value, the chat and change
 * buttons, tips and started intents, with its presenter, which handles change and chat clicks,
 * stopping and RTV operations.
 */
package unnamed;

import android.content.Intent;

import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.app.randomcall.data.entity.MatchUserEntity;

/**
 * 约见结果契约类
 */
public class MatchResultContract {
    public interface MatchResultView extends BaseView<MatchResultPresenter> {
        void hideDialog();

        void showMatchUser(MatchUserEntity entity);

        void startIntent(Intent intent);

        void setChatButtonVisible(boolean visible);

        void showMatchingTip();

        /**
         * MatchResultFragment passes this value straight to its progress wheel.
         */
        void setProgress(float progress);
    }

    public interface MatchResultPresenter extends BasePresenter {
        void onChangeClicked();

        void onChatClicked();

        void stop();

        void handleRtvOperation(RtvOperationEntity rtvEntity);

    }

}
