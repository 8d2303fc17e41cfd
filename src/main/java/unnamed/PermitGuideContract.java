package unnamed;

import android.content.Context;

/**
 * contract for notify permit guide page
 * <p>
 *
 */

public interface PermitGuideContract {

    /**
     * View2 is what the presenter drives: a loading dialog and error messages.
     */
    interface View2 extends BaseView<Presenter> {


        /**
         * 显示正在加载
         */
        void showLoading();


        /**
         * 显示错误提示
         */
        void showError(String message);

        /**
         * 隐藏正在加载
         */
        void dismissLoadingDialog();
    }

    /**
     * Each method is triggered by one row of the guide page. The doze row is hidden below Android
     * M.
     */
    interface Presenter extends BasePresenter {

        /**
         * 打开通知权限
         *
         * @param targetContext targetContext
         */
        void openNotificationSettings(final Context targetContext);

        /**
         * 打开自启动权限
         *
         * @param targetContext targetContext
         */
        void openAutostartSettings(final Context targetContext);

        /**
         * 打开后台管理权限
         *
         * @param targetContext targetContext
         */
        void openBackstageSettings(final Context targetContext);

        /**
         * 打开电池权限
         *
         * @param context context
         */
        void openDozeSettings(Context context);
    }
}
