/*
 * Pairs a presenter that loads an avatar from a context and path with a view that shows progress,
 * errors and messages and can finish itself.
 */
package unnamed;

import android.content.Context;

public interface UAvatarModelingContract {
    interface ModelingPresenterContract extends BasePresenter {
        void loadAvatarFrom(Context context, String path);
    }

    interface ModelingViewContract extends BaseView<ModelingPresenterContract> {
        void showProgress();

        void showErrorMessage(String message);

        void finishView();

        void showMessage(String message);
    }
}
