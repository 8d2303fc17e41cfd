/*
 * Declares the operations an animation store provides, with results delivered through Callback
 * rather than returned, so implementations can do the work on other threads.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

public interface AnimationDataSource {

    void setUser(UserEntity user);

    UserEntity getUser();

    void saveKeyValue(String key, long value);

    void loadAnimations(int arId, Callback<AnimationEntity> callback);

    void fetchAnimations(String tab, String type, int arId, Callback<AnimationEntity> callback);

    void updateAnimation(AnimationEntity entity);

    interface Callback<T> {

        void onError(String errorMessage);

        void onSuccess(List<T> dataList);

    }

    /**
     * No-op callback for callers that ignore the result.
     */
    class EmptyCallback<T> implements Callback<T> {

        @Override
        public void onError(String errorMessage) {

        }

        @Override
        public void onSuccess(List<T> dataList) {

        }
    }
}
