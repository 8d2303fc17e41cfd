/*
 * Declares the two sides of an effect list screen. The presenter loads effects, handles clicks and
 * retries, and receives download progress and state updates keyed by expression ID. The view shows
 * loading, errors, the list, per-item progress, toasts and intents. Methods marked @MainThread
 * must be called on the UI thread.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.MainThread;

import java.util.List;

/**
 * 画幅样式列表契约接口类
 */

public interface EffectListContract {
    interface EffectListPresenter extends BasePresenter {
        void loadEffects();

        void onEffectClicked(Expression effect);

        void onRetry();

        /**
         * Progress and state arrive by expression ID, not by list position.
         */
        void onProgressChanged(int expressionID, int progress);

        void onStateChanged(int expressionID, int state);
    }

    interface EffectListView extends BaseView<EffectListPresenter> {

        @MainThread
        void showLoading();

        @MainThread
        void hideLoading();

        void showError();

        void hideError();

        @MainThread
        void showEffects(List<Expression> effects);

        void showEffectDetail(Expression effect);

        void showDownloadFailed(Expression effect, String message);

        void showEffectProgress(Expression effect, int progress);

        void startIntent(Intent intent);

        void showToast(String message);

        void updateEffectProgress(Expression updateEffect, int progress);
    }
}
