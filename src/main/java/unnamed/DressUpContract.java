package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AnyThread;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.dressup.view.DressUpView;

/**
 * Contract interface for dress up.
 */
public interface DressUpContract {

    /**
     * Presenter side of the dress-up screen. The thread annotations mark calls that must run on
     * the UI thread or on a worker thread.
     */
    interface DressUpPresenter extends BasePresenter {

        @UiThread
        void initTextures(Context context);

        /**
         * Runs off the UI thread. The bitmap may be null.
         */
        @WorkerThread
        void processBitmap(Context context, @Nullable final Bitmap bitmap);

        void downloadResource(Context context, String url);

        // 保存u形象
        void saveAvatar(UAvatarEntity avatar);

        void loadCategories();

        @UiThread
        void onResume();

        void onDestroy();

        // 处理返回操作
        void onBackPressed();
    }

    /**
     * View side of the screen, bound to a DressUpPresenter through BaseView.
     */
    interface DressUpView2 extends BaseView<DressUpPresenter> {

        DressUpView getDressUpView();

        /*** 显示材料列表*/
        void showMaterialList();

        /*** 隐藏材料列表*/
        void hideMaterialList();

        boolean isMaterialListShown();

        void clearSelection();

        void reset();

        void setSeekBarVisible(boolean visible);

        /*** 显示提示信息*/
        void showMessage(String message);

        void showToast(String message);

        /**
         * UI thread only.
         */
        @UiThread
        void setSaveEnabled(boolean enabled);

        /**
         * 重置界面
         */
        void resetView();

        /*** 显示遮罩*/
        void setCoverVisible(boolean showCover);

        // 直接关闭
        void finish();

        @UiThread
        void setLoading(boolean isLoading);

        void showNetworkError();

        void showLoading();

        /**
         * Callable from any thread, so an implementation cannot assume it runs on the UI thread.
         */
        @AnyThread
        void notifyDataChanged();
    }
}
