/*
 * Declares two nested contracts for avatar editing, using the names as they stand: Presenter
 * extends BaseView typed on View2 and takes lifecycle, visibility, user, night-setting, save and
 * cancel calls, while View2 extends BasePresenter and takes display calls for the avatar, its
 * stickers, a preview, loading state, edit state and the save outcome.
 */
package unnamed;

import android.support.annotation.AnyThread;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

import java.util.List;

public interface AvatarContract {

    interface Presenter extends BaseView<AvatarContract.View2> {

        @AnyThread
        void init();

        void onUserChanged(UserEntity user);

        void onVisibilityChanged(boolean visible);

        void release();

        ///////////////////////////////////////////////////////////////////////////
        // 事件
        ///////////////////////////////////////////////////////////////////////////
        void onSettingChanged(boolean isNight);

        void onSaveClick();

        void onCancelClick();

        TextureContract.ModelingView getModelingView();

        void onResume();

        void onPause();

        boolean isReady();
    }

    interface View2 extends BasePresenter {

        ///////////////////////////////////////////////////////////////////////////
        // 显示
        ///////////////////////////////////////////////////////////////////////////
        void showAvatar(UAvatarEntity avatarEntity);

        void showStickers(List<StickerEntity> stickers);

        void setLoading(boolean isLoading);

        void hideLoading();

        void showAvatarPreview(UAvatarEntity avatarEntity);

        void setEditable(boolean canEdit);

        void onSaveSuccess();

        void onSaveFailed();

        void clearStickers();

        void resetView();

        void refreshView();

        void finishView();

        boolean canEdit();
    }
}
