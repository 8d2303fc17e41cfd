/*
 * Declares how effects for a category are loaded, either from local storage or from the server,
 * with results delivered through LoadCallback. It also covers updating download progress and state
 * by expression ID. EmptyLoadCallback implements both callbacks as no-ops for callers that ignore
 * the result.
 */
package unnamed;

import java.util.List;

/**
 * 画幅及表情指令列表数据处理接口类
 */

public interface PixarEffectModel {
    void loadLocal(int category, LoadCallback<Expression> callback);

    void updateProgress(long expressionID, int progress);

    void loadRemote(String accessToken, String unityVersion, int category, LoadCallback<Expression> callback);

    void markDownloaded(long expressionID, int state);

    class EmptyLoadCallback<T> implements LoadCallback<T> {
        @Override
        public void onSuccess(List<T> data) {
        }

        @Override
        public void onError(String error) {
        }
    }

    interface LoadCallback<T> {
        void onSuccess(List<T> data);

        void onError(String error);
    }
}
